/*
 * Shows a fixed success layout whose only button finishes the activity, which returns the user to
 * whatever activity lies beneath it.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 摄像头APN修复成功
 */
public class DeviceApnRepairResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_apn_repair_result);
		Button finishBtn = (Button) findViewById(R.id.button_finish);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
