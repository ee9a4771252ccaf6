/*
 * Shows a fixed tip layout with no action except a back button that finishes the activity,
 * returning the user to the screen that opened it.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 故障检测结果：摄像头流量耗尽或欠费停机
 */
public class DeviceCostOverTipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_closednofare_tip);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
