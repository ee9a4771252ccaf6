/*
 * Shows the result that the camera's APN setting is wrong and offers two ways out. Back closes the
 * screen, and repair opens DeviceApnRepairActivity.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 故障检测结果：摄像头APN错误，可进入自动修复
 */
public class DeviceApnDiagnostTipActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_apn_diagnostic);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		Button repairBtn = (Button) findViewById(R.id.button_repair);
		repairBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.button_repair:
			// 进入摄像头APN自动修复
			Intent intent = new Intent(this, DeviceApnRepairActivity.class);
			startActivity(intent);
			// Finishing after starting the repair screen takes this tip off the back stack, so
			// Back from the repair screen does not come back to this diagnosis.
			finish();
			break;
		}
	}
}
