package com.dalretra.g3eye.view.picker;

/**
 * Scroll callbacks for a TimePicker wheel, one when a scroll starts and one when it finishes.
 */
public interface OnTimeScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param timePicker
	 *            the timepicker view whose state has changed
	 */
	void onScrollingStarted(TimePicker timePicker);
	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param timePicker
	 *            the timepicker view whose state has changed
	 */
	void onScrollingFinished(TimePicker timePicker);

}
