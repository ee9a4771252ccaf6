/*
 * Middle instruction step that moves between step one and step three, forwarding devicePhoneNum in
 * each intent and finishing itself, so only one step screen is alive at a time. The back key
 * reopens step one rather than dropping to whatever is below, because step one finished itself
 * when it opened this screen.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalretra.g3eye.activity.R;

public class FindDeviceHostStepTwoActivity extends Activity implements View.OnClickListener {

	public Button next_btn;
	public Button return_btn;
	public String devicePhoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_devicehost_step2);
		return_btn = (Button) findViewById(R.id.return_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		return_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			devicePhoneNum = intent.getStringExtra("devicePhoneNum");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			// Step one was finished on the way here, so going back means starting it again with
			// the number.
			Intent intent = new Intent(FindDeviceHostStepTwoActivity.this, FindDeviceHostStepOneActivity.class);
			intent.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent);
			finish();
			break;
		case R.id.next_btn:
			Intent intent2 = new Intent(FindDeviceHostStepTwoActivity.this, FindDeviceHostStepThreeActivity.class);
			intent2.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent2);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as return_btn, then lets super handle the key as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(FindDeviceHostStepTwoActivity.this, FindDeviceHostStepOneActivity.class);
			intent.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
