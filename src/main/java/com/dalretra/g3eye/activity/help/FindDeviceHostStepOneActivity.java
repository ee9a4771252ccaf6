/*
 * First of three instruction screens for finding a device host; it only carries devicePhoneNum
 * forward. Return just closes it, while next opens step two with the same number and closes this
 * one, so each step replaces the one before it.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalretra.g3eye.activity.R;

public class FindDeviceHostStepOneActivity extends Activity implements View.OnClickListener {

	public Button return_btn;
	public Button next_btn;
	public String devicePhoneNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_device_host_step1);
		return_btn = (Button) findViewById(R.id.return_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		return_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// This is null if the caller sent no number, and it is passed on unchanged.
			devicePhoneNum = intent.getStringExtra("devicePhoneNum");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.return_btn:
			finish();
			break;
		case R.id.next_btn:
			Intent intent = new Intent(FindDeviceHostStepOneActivity.this,FindDeviceHostStepTwoActivity.class);
			intent.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent);
			finish();
			break;
		}
	}
}
