/*
 * Adds pull-to-refresh to a ListView through a header row built in code, holding a spinner, a
 * prompt and a last-updated line. The header starts hidden by a negative top padding equal to its
 * measured height. onTouchEvent tracks a downward drag from the top of the list and reveals the
 * header by the drag distance divided by RATIO. changeState moves between DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING. A release past the header height calls onRefresh, and the
 * header stays open until the caller invokes onRefreshComplete.
 */
package com.dalretra.g3eye.view;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新列表，列表头(位置0)为刷新提示
 */
public class CustomListView extends ListView {

	/** 下拉刷新回调*/
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与列表头移动距离之比*/
	private static final int RATIO = 2;

	private LinearLayout headView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Natural height of the header, measured once in the constructor; it sets the hiding padding
	 * and the drag distance needed to arm a refresh.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * True once the start of the current drag has been recorded with the list at its top; reset on
	 * up or cancel.
	 */
	private boolean isRecored = false;
	private int startY;
	private OnRefreshListener refreshListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		tipsTextview = new TextView(context);
		tipsTextview.setText("下拉刷新");
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setText("最近更新：" + now());
		headView.addView(progressBar);
		headView.addView(tipsTextview);
		headView.addView(lastUpdatedTextView);
		headView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring with UNSPECIFIED specs gives the header's wanted height before any layout
		// pass, so the hiding padding can be set at once.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// As a non-selectable header it stays at position 0, which the first-visible-position
		// checks rely on.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成，收起列表头
	 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新：" + now());
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener, or while a refresh runs, the drag logic is skipped, so a second
		// refresh cannot start until onRefreshComplete.
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower down starts being tracked once the header row is
				// visible, so startY is taken mid-gesture.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = (int) event.getY();
				}
				if (isRecored) {
					// Example with headHeight 60: a finger 150 px below startY gives offset 75,
					// RELEASE_TO_REFRESH and padding 15. At 80 px the offset is 40, the state is
					// PULL_TO_REFRESH and the padding is −20.
					int offset = ((int) event.getY() - startY) / RATIO;
					if (offset > 0) {
						changeState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headView.setPadding(0, offset - headHeight, 0, 0);
						// Keeps the list pinned to its top while the header grows.
						setSelection(0);
					} else if (state != DONE) {
						changeState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release in RELEASE_TO_REFRESH enters REFRESHING, which sets the padding to 0,
				// before the listener runs; a shorter pull just collapses the header.
				if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeState(DONE);
				}
				isRecored = false;
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling keeps working alongside the
		// header logic.
		return super.onTouchEvent(event);
	}

	private void changeState(int newState) {
		// DONE, and any value other than the three named states, hides the header and the spinner.
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
