/*
 * Last instruction step: the finish button opens FindDeviceHostLogin with devicePhoneNum, while
 * the return button and the back key both reopen step two with it. Every move finishes this
 * screen, so the steps never pile up on the back stack, and the number travels only through intent
 * extras.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalretra.g3eye.activity.R;

public class FindDeviceHostStepThreeActivity extends Activity implements View.OnClickListener {

	public Button finish_id;
	public Button return_btn;
	public String devicePhoneNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_devicehost_step3);
		finish_id = (Button) findViewById(R.id.finish_id);
		return_btn = (Button) findViewById(R.id.return_btn);
		finish_id.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			devicePhoneNum = intent.getStringExtra("devicePhoneNum");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.return_btn:
			// Step two is started fresh rather than resumed, so the number has to be passed again.
			Intent intent = new Intent(FindDeviceHostStepThreeActivity.this,FindDeviceHostStepTwoActivity.class);
			intent.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent);
			finish();
			break;
		case R.id.finish_id:
			Intent intent2 = new Intent(FindDeviceHostStepThreeActivity.this,FindDeviceHostLogin.class);
			intent2.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent2);
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the return button, and super.onKeyDown still runs after finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(FindDeviceHostStepThreeActivity.this,FindDeviceHostStepTwoActivity.class);
			intent.putExtra("devicePhoneNum", devicePhoneNum);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
