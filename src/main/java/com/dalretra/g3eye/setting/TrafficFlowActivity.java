/*
 * Shows the used-traffic and time figures from the shared data manager's flow info, closes on the
 * back button, and keeps the manager's reconnect tip visible only while this screen is in the
 * foreground. It also has a helper that opens the SMS composer with a share-device message and
 * then closes the screen.
 */
package com.dalretra.g3eye.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.DataMananger;

public class TrafficFlowActivity  extends BaseActivity implements View.OnClickListener{

	private String TAG = "TrafficFlowActivity";
	private TextView mTraffic_flow_used,mTime;
	private Button mBackBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_flow_layout);
		init();
	}

	/**
	 * Runs after setContentView, so the views exist. Each text is the raw number followed by a
	 * string resource; for example, a Used value of 20 shows "20" then the flow_used text.
	 */
	private void init() {
		mTraffic_flow_used = (TextView)findViewById(R.id.flow_used);
		mTime = (TextView)findViewById(R.id.txt_time);
		mBackBtn = (Button)findViewById(R.id.back_btn_id);
		mBackBtn.setOnClickListener(this);
		MHomectrlParamater.GHomeFlowInfo trafficFlow = DataMananger.getInstance().getTrafficFlow();
		mTraffic_flow_used.setText(new StringBuilder().append(trafficFlow.Used+"").append(getString(R.string.flow_used)).toString());
		mTime.setText(new StringBuilder().append(trafficFlow.Time+"").append(getString(R.string.flow_time)).toString());
	}

	@Override
	protected void onResume() {
		// This is turned off again in onPause, so the tip only covers the time this screen is in
		// front.
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		   case R.id.back_btn_id:	
			   finish();
			   break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The body joins the head string, the user name, the end string and the password, in that
	 * order. The bare smsto: URI leaves the recipient to be picked in the composer.
	 */
	public void sendSMS_UserSharedDevice(String userName, String pwd){
	        String body = getResources().getString(R.string.share_device_sms_head)+
	        		userName+getResources().getString(R.string.share_device_sms_end)+pwd;
	        Uri smsToUri = Uri.parse("smsto:");
	        Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
	        mIntent.putExtra("sms_body", body);
	        startActivity(mIntent);
	        finish();
	 }
}
