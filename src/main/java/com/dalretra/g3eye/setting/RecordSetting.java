/*
 * Hosts two tabs in a content FrameLayout: trigger recording on button1 and planned recording on
 * button2. Each click empties the content area, highlights the chosen tab, adds that tab's view
 * and refreshes it from DataMananger. The trigger tab is shown when the object is built. It also
 * sends the record schedule to the device through GhomeCommandControler and resets both tabs from
 * their stored data.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;

public class RecordSetting implements View.OnClickListener {

	private Activity mContext;
	private LinearLayout linearLayout1, linearLayout3;
	private FrameLayout contnetLayout;
	private Button button1, button2, button3, backBtn, saveBtn;

	private LinearLayout mlayout;
	
	public static String TAG = "RecordSetting";
	
	
	private PlanRecordSetting planRecordSetting;
	private TriggerRecord triggerRecord;

	public RecordSetting(Activity activity, LinearLayout layout, FrameLayout layoutview) {
		mContext = activity;
		mlayout = layout;
		button1 = (Button) mlayout.findViewById(R.id.button1);
		button2 = (Button) mlayout.findViewById(R.id.button2);

		backBtn = (Button) layout.findViewById(R.id.back_btn_id);

		// default set button1
		button1State(true);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

		backBtn.setOnClickListener(this);

		contnetLayout = (FrameLayout) mlayout.findViewById(R.id.content);

		linearLayout1 = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.records_settings_trigger_layout, null);

		// The trigger view is also the first content shown, so TriggerRecord works on the same
		// layout that is added at the end of the constructor.
		triggerRecord = new TriggerRecord(activity,linearLayout1);
		
		// Gets the outer host frame, not contnetLayout, because its detail panel is overlaid
		// there.
		planRecordSetting = new PlanRecordSetting(mContext,layoutview);

		linearLayout3 = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.records_settings_net_layout, null);

		contnetLayout.addView(linearLayout1);
		setUIEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so every click handled here empties the content area, the back
		// button included.
		contnetLayout.removeAllViews();
		switch (v.getId()) {
		case R.id.button1:
			button1State(true);
			button2State(false);
			contnetLayout.addView(linearLayout1);
			
			triggerRecord.updateTriggerUI();
			break;
			
		case R.id.button2:
			button1State(false);
			button2State(true);

			contnetLayout.addView(planRecordSetting.getView());
			
			// Registers this tab bar so PlanRecordSetting can disable button1 and button2 while
			// its detail panel is open.
			planRecordSetting.setRecordSetting(this);
			planRecordSetting.updateRecordPlanUI();
			break;
			
		default:
			break;
		}
	}

	public void saveRecord2Server(){
		// The OK flag is cleared before the schedule held by DataMananger is handed to the command
		// controller.
		DataMananger.getInstance().setRecordSetOK(false);
		GhomeCommandControler.getInstance().setRecordSche(DataMananger.getInstance().getRecordSetting());
	}

	private void button1State(boolean on) {
		if (on) {
			button1.setBackgroundDrawable(leftGradientDrawable());
		} else {
			button1.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void button2State(boolean on) {
		if (on) {
			button2.setBackgroundColor(0xFF1874CD);
		} else {
			button2.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void button3State(boolean on) {
		if (on) {
			button3.setBackgroundDrawable(rightGradientDrawable());
		} else {
			button3.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Corner radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. Radius
	 * 6 on the left corners and 1 on the right gives a tab rounded on its left edge.
	 * rightGradientDrawable mirrors this.
	 */
	private GradientDrawable leftGradientDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadii(new float[] { 6, 6, 1, 1, 1, 1, 6, 6 });
		gradientDrawable.setColor(0xFF1874CD);
	
		return gradientDrawable;
	}
	
	private GradientDrawable rightGradientDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadii(new float[] { 1, 1, 6, 6, 6, 6, 1, 1 });
		gradientDrawable.setColor(0xFF1874CD);
	
		return gradientDrawable;
	}
	
	public PlanRecordSetting getPlanRecordSetting(){
		return planRecordSetting;
	}
	
	public TriggerRecord getTriggerRecord(){
		return triggerRecord;
	}
	
	/**
	 * Each tab reloads its widgets from its own stored data. The null checks cover a call made
	 * before either tab exists.
	 */
	public void resetRecordSetting(){
		if(triggerRecord !=null)
			triggerRecord.resetTriggerUI();
		if(planRecordSetting != null)
			planRecordSetting.resetRecordPlanUI();
	}
	
	/**
	 * Only the two tab buttons are toggled; the back button stays active.
	 */
	public void setUIEnabled(boolean canEnable) {
		button1.setEnabled(canEnable);
		button2.setEnabled(canEnable);
	}
	
}
