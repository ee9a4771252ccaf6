/*
 * Two-wheel hour and minute picker inflated into this frame. Both wheels are cyclic. Hours run
 * 0–23; minutes run 0–59, shown zero-padded. Each wheel's change listener caches the new value in
 * a field and passes the change on to the owning DalretraTimePicker if one was set. The getters
 * return those cached fields, and setCurrentHour and setCurrentMinute update both the cache and
 * the wheel. This keeps the getters in step with the last programmatic set or wheel change,
 * whichever came later.
 */
package com.dalretra.g3eye.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalretra.g3eye.activity.R;

public class TimePickerView extends FrameLayout{
	private DalretraTimePicker mOnTimeChangedListener;
	
	private TimePicker mHourPicker;
	private TimePicker mMinutePicker;
	
	private int initialHourOfDay;
	private int initialMinute;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_picker, this,true);
		// Both sizes come from integer resources and are applied to both wheels alike.
		int textSize=new Integer(context.getResources().getInteger(R.integer.datepicker_textsize));
		int textSelectedSize=new Integer(context.getResources().getInteger(R.integer.datepicker_textselectsize));
		
		// hour
		mHourPicker = (TimePicker) view.findViewById(R.id.hour);
		// The range starts at 0, so item index and hour are the same. setCurrentHour relies on
		// this when it passes the hour straight to setCurrentItem.
		mHourPicker.setAdapter(new NumericAdapter(0, 23));
		mHourPicker.setLabel("时");
		mHourPicker.setCyclic(true);
		mHourPicker.setTextSize(textSize);
		mHourPicker.setSelectedTextSize(textSelectedSize);
		
		// minute
		mMinutePicker = (TimePicker) view.findViewById(R.id.mins);
		// "%02d" renders minute 5 as "05"; since the range starts at 0, item index equals minute,
		// as in the hour wheel.
		mMinutePicker.setAdapter(new NumericAdapter(0, 59, "%02d"));
		mMinutePicker.setLabel("分");
		mMinutePicker.setCyclic(true);
		mMinutePicker.setTextSize(textSize);
		mMinutePicker.setSelectedTextSize(textSelectedSize);

		OnTimeChangedListener wheelHourListener =new OnTimeChangedListener() {
			public void onChanged(TimePicker wheel, int oldValue, int newValue) 
			{
				// getCurrentHour reads this cached value, not the wheel, so the cache must be
				// updated before forwarding.
				TimePickerView.this.initialHourOfDay=newValue;
				if(mOnTimeChangedListener!= null) 
					mOnTimeChangedListener.onChanged(wheel, oldValue, initialHourOfDay);
			}
		};
		
		OnTimeChangedListener wheelMinListener =new OnTimeChangedListener() {
			public void onChanged(TimePicker wheel, int oldValue, int newValue) 
			{
				TimePickerView.this.initialMinute = newValue;
				if(mOnTimeChangedListener!=null) 
					mOnTimeChangedListener.onChanged(wheel, oldValue, newValue);
			}
		};
		
		mHourPicker.addChangingListener(wheelHourListener);
		mMinutePicker.addChangingListener(wheelMinListener);
	}
	
	
	
	/**
	 * The cache is written directly as well, so getCurrentHour is correct even before any wheel
	 * change fires.
	 */
	public void setCurrentHour(int mInitialHourOfDay) {
		this.initialHourOfDay = mInitialHourOfDay;
		mHourPicker.setCurrentItem(mInitialHourOfDay);
	}
	
	public void setCurrentMinute(int mInitialMinute) {
		this.initialMinute = mInitialMinute;
		mMinutePicker.setCurrentItem(mInitialMinute);
	}
	
	/**
	 * Takes the dialog type rather than the interface, so only a DalretraTimePicker can receive the
	 * forwarded changes.
	 */
	public void setOnTimeChangedListener(DalretraTimePicker onTimeChangedListener){
		mOnTimeChangedListener = onTimeChangedListener;
	}
	
	/**
	 * The dialog reads this on a button click after clearing focus; it returns the last value set
	 * or scrolled to.
	 */
	public int getCurrentHour() {
		return this.initialHourOfDay;
	}
	
	public int getCurrentMinute() {
		return this.initialMinute;
	}
}
