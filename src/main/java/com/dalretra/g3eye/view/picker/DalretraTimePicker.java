package com.dalretra.g3eye.view.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dalretra.g3eye.activity.R;

public class DalretraTimePicker extends AlertDialog implements DialogInterface.OnClickListener,OnTimeChangedListener {
	
	private TimePickerView mTimePicker;
	private OnTimeSetListener mCallback;
	boolean mIs24HourView;
	int mInitialHourOfDay;
	int mInitialMinute;
	
	/**
	 * Only the four-argument constructor inflates the picker and sets the callback. Instances
	 * built with these two have no mTimePicker.
	 */
	protected DalretraTimePicker(Context context, int theme) {
		super(context, theme);
	}

	protected DalretraTimePicker(Context context) {
		super(context);
	}
	
	public DalretraTimePicker(Context context,OnTimeSetListener callBack, int hourOfDay,
			int minute) {
		super(context);
		mCallback = callBack;
		mInitialHourOfDay = hourOfDay;
		mInitialMinute = minute;
		// BUTTON1 is "设置" and BUTTON2 is "取消". onClick maps them to cancel false and cancel true.
		setButton("设置", this);
		setButton2("取消", this);
		setIcon(R.drawable.icon);
		setTitle("时间设置\t\t");

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.time_picker_dialog, null);
		setView(view);
		mTimePicker = (TimePickerView) view.findViewById(R.id.timePicker);
		// initialize state
		mTimePicker.setCurrentHour(mInitialHourOfDay);
		mTimePicker.setCurrentMinute(mInitialMinute);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * Both buttons reach the callback with the current hour and minute, and only the cancel flag
	 * tells them apart. Any other which value leaves cancel false.
	 */
	public void onClick(DialogInterface dialog, int which) {
		boolean cancel=false;
		switch(which)
		{
		case DialogInterface.BUTTON2://取消
			cancel=true;
			break;
		case DialogInterface.BUTTON1://设置
			cancel=false;
			break;
		}
		if (mCallback != null) {
			mTimePicker.clearFocus();
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
					mTimePicker.getCurrentMinute(), cancel);
		}
	}

	/**
	 * The callback interface used to indicate the user clicked one of the
	 * dialog buttons.
	 */
	public interface OnTimeSetListener {

		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param hourOfDay
		 *            The hour that was set.
		 * @param minute
		 *            The minute that was set.
		 * @param cancel
		 *            Whether the dialog was canceled
		 */
		void onTimeSet(TimePickerView view, int hourOfDay, int minute, boolean cancel);
	}

	/**
	 * Wheel changes need no action here, because the values are read from mTimePicker when a
	 * button is pressed.
	 */
	@Override
	public void onChanged(TimePicker timePicker, int oldValue, int newValue) {
	}

}
