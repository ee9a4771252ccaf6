/*
 * Draws a vertical scroll wheel of items from a DateAdapter. The selected item sits centred on a
 * shaded band with two neighbours above and below, and an optional label follows the selected
 * text. Dragging adds to scrollOffset, and each time the offset passes half an item height the
 * selection steps by one through setCurrentItem. setCurrentItem wraps when cyclic, ignores
 * out-of-range indices otherwise, and notifies each registered OnTimeChangedListener of the old
 * and new index. Lifting the finger drops any leftover offset, so the wheel snaps back to the
 * selected row.
 */
package com.dalretra.g3eye.view.picker;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：上下拖动选择一项，中间一行为选中项
 */
public class TimePicker extends View {

	/** 可见的行数*/
	private static final int VISIBLE_ITEMS = 5;

	private DateAdapter adapter;
	private String label;
	/**
	 * When true, indices wrap at both ends, so the item after the last is the first.
	 */
	private boolean isCyclic = false;
	private int currentItem = 0;
	private float textSize;
	private float selectedTextSize;
	/** 拖动中偏离选中行的距离*/
	private float scrollOffset = 0;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bandPaint = new Paint();
	private ArrayList<OnTimeChangedListener> changingListeners = new ArrayList<OnTimeChangedListener>();

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.rgb(0xcc, 0xe5, 0xff));
		// The setters convert sp to pixels with the display metrics; the defaults here are 18 and
		// 22 sp.
		setTextSize(18);
		setSelectedTextSize(22);
	}

	public void setAdapter(DateAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	/**
	 * 选中项后面显示的文字，如"时"
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * @param size 字号(sp)
	 */
	public void setTextSize(int size) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		requestLayout();
		invalidate();
	}

	/**
	 * @param size 选中项字号(sp)
	 */
	public void setSelectedTextSize(int size) {
		selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnTimeChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 选中第index项，选中项改变时通知监听者
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// The double modulo keeps negative indices in range, e.g. with 24 items −1 becomes 23
			// and 25 becomes 1.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			// Without cycling, an out-of-range request is ignored: currentItem stays and no
			// listener fires.
			return;
		}
		// Listeners fire only on a real change, after currentItem is updated, in the order they
		// were added.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnTimeChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private float getItemHeight() {
		// Every row is 1.8 times the larger font size, so selected and plain rows share one pitch.
		return Math.max(textSize, selectedTextSize) * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
		int labelLength = label != null ? label.length() : 0;
		// Width covers the longest item, twice the label length and two more characters, each
		// counted as selectedTextSize wide; e.g. 22 px text, 2-character items and a 1-character
		// label give 22 × 6 = 132 px.
		int width = (int) (selectedTextSize * (maxLength + labelLength * 2 + 2));
		int height = (int) (getItemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Runs from −3 to 3, one row beyond the five visible on each side, so rows sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			boolean selected = i == 0;
			paint.setTextSize(selected ? selectedTextSize : textSize);
			paint.setColor(selected ? Color.BLACK : Color.GRAY);
			// Each row sits i item heights from the centre, is shifted by the drag offset, and is
			// centred vertically on its baseline.
			float y = centerY + i * itemHeight + scrollOffset
					- (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
			if (selected && label != null) {
				paint.setTextAlign(Paint.Align.LEFT);
				// The label is drawn left-aligned 4 px after the right edge of the centred
				// selected text, then the alignment is restored for the next rows.
				canvas.drawText(label, centerX + paint.measureText(text) / 2 + 4, y, paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		float itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// 拖动滚轮时不让外层滚动
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动显示前一项，向上拖动显示后一项
			while (scrollOffset > itemHeight / 2) {
				int old = currentItem;
				setCurrentItem(currentItem - 1);
				scrollOffset = old == currentItem ? 0 : scrollOffset - itemHeight;
			}
			while (scrollOffset < -itemHeight / 2) {
				int old = currentItem;
				setCurrentItem(currentItem + 1);
				scrollOffset = old == currentItem ? 0 : scrollOffset + itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no fling or settle animation; the selected row just snaps back to centre.
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Consumes every event while enabled with an adapter, so the whole gesture comes here.
		return true;
	}
}
