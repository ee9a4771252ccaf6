package com.dalretra.g3eye.view.picker;

/**
 * DalretraTimePicker implements this, and TimePickerView forwards each wheel change to it with the
 * old and new value.
 */
public interface OnTimeChangedListener {
	
	
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param timePicker
	 *            the TimePicker view whose state has changed
	 * @param oldValue
	 *            the old value of item
	 * @param newValue
	 *            the new value of item
	 */
	void onChanged(TimePicker timePicker,int oldValue,int newValue);
	

}
