/*
 * Draws one month as a seven-column grid. Row 0 holds the weekday names starting on Sunday, and
 * each day of the month fills a Cell whose bounds initCells computes from the month and the cell
 * size. mRightNow holds both the shown month and the selected day. A tap changes that day and
 * notifies the listener, while nextMonth and previousMonth move the month and select day 1. Cell
 * sizes are set in onSizeChanged, and cells built before the first size change have zero-size
 * bounds.
 */
package com.dalretra.g3eye.view.dataWidget;

import java.util.ArrayList;
import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 月历：第一行为星期，下面每格一天，点击某天回调OnCellTouchListener
 */
public class CalendarView extends View {

	/** 点击日期回调*/
	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 当前显示的月份，日为选中的日期*/
	private Calendar mRightNow;
	private ArrayList<Cell> mCells = new ArrayList<Cell>();
	private OnCellTouchListener mOnCellTouchListener;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mSelectPaint = new Paint();
	private int mCellWidth;
	private int mCellHeight;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightNow = Calendar.getInstance();
		setBackgroundColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mSelectPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	/**
	 * 选中的日期
	 */
	public Calendar getDate() {
		return mRightNow;
	}

	public int getYear() {
		return mRightNow.get(Calendar.YEAR);
	}

	/**
	 * 当前月份，0为一月
	 */
	public int getMonth() {
		return mRightNow.get(Calendar.MONTH);
	}

	/**
	 * 下一个月，选中1日
	 */
	public void nextMonth() {
		// The selection resets to day 1 of the new month, and the grid is rebuilt and redrawn.
		mRightNow.set(Calendar.DAY_OF_MONTH, 1);
		mRightNow.add(Calendar.MONTH, 1);
		initCells();
		invalidate();
	}

	/**
	 * 上一个月，选中1日
	 */
	public void previousMonth() {
		mRightNow.set(Calendar.DAY_OF_MONTH, 1);
		mRightNow.add(Calendar.MONTH, -1);
		initCells();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height defaults to five sevenths of the width unless the parent sets it exactly, e.g.
		// 700 px wide gives 500 px tall.
		int height = width * 5 / 7;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellWidth = w / 7;
		// Height is split into seven rows, one for weekdays and up to six for weeks; e.g. 700 x
		// 500 gives 100 x 71 px cells.
		mCellHeight = h / 7;
		mTextPaint.setTextSize(mCellHeight * 0.5f);
		initCells();
	}

	/**
	 * 按当前月份排列每一天，第0行为星期
	 */
	private void initCells() {
		mCells.clear();
		Calendar first = (Calendar) mRightNow.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives day 1's
		// column with Sunday in column 0.
		int column = first.get(Calendar.DAY_OF_WEEK) - 1;
		int row = 1;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			Rect bound = new Rect(column * mCellWidth, row * mCellHeight,
					(column + 1) * mCellWidth, (row + 1) * mCellHeight);
			mCells.add(new Cell(day, bound));
			// After Saturday the column wraps to 0 and a new row begins; a 31-day month that
			// starts on a Saturday reaches row 6, the last of the seven.
			if (++column == 7) {
				column = 0;
				row++;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so half of descent plus ascent is the baseline shift that centres
		// text vertically; it is subtracted from each cell centre.
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], i * mCellWidth + mCellWidth / 2f,
					mCellHeight / 2f - textOffset, mTextPaint);
		}
		// The selected day gets a filled blue rectangle and white text; every other day is drawn
		// in black.
		int selected = mRightNow.get(Calendar.DAY_OF_MONTH);
		for (Cell cell : mCells) {
			if (cell.getDayOfMonth() == selected) {
				canvas.drawRect(cell.bound, mSelectPaint);
				mTextPaint.setColor(Color.WHITE);
			} else {
				mTextPaint.setColor(Color.BLACK);
			}
			canvas.drawText(String.valueOf(cell.getDayOfMonth()), cell.bound.exactCenterX(),
					cell.bound.exactCenterY() - textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts, and the first cell containing the point wins; taps on the weekday
		// row or on empty grid space change nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Cell cell : mCells) {
				if (cell.bound.contains((int) event.getX(), (int) event.getY())) {
					mRightNow.set(Calendar.DAY_OF_MONTH, cell.getDayOfMonth());
					invalidate();
					if (mOnCellTouchListener != null) {
						mOnCellTouchListener.onTouch(cell);
					}
					break;
				}
			}
		}
		// Returns true for every event, DOWN included, so this view keeps receiving the rest of
		// the gesture.
		return true;
	}
}
