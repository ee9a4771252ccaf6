/*
 * Shows the camera's total storage, free storage and remaining recording time, read once from the
 * DataMananger singleton when the screen is created. Later changes do not appear until the screen
 * is reopened. The back button finishes it, returning to the activity beneath.
 */
package com.dalretra.g3eye.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.DataMananger;

/**
 * 摄像头录像容量：总空间、剩余空间、剩余录像时间
 */
public class DeviceStorageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_storage_layout);
		Button backBtn = (Button) findViewById(R.id.back_btn_id);
		backBtn.setOnClickListener(this);
		DataMananger dataMananger = DataMananger.getInstance();
		((TextView) findViewById(R.id.total_size)).setText(String.valueOf(dataMananger.getDeviceTotalSize()));
		((TextView) findViewById(R.id.left_size)).setText(String.valueOf(dataMananger.getDeviceLeftSize()));
		((TextView) findViewById(R.id.video_left_time)).setText(String.valueOf(dataMananger.getDeviceVideoLeftTime()));
	}

	@Override
	protected void onResume() {
		// Shows the reconnect tip while this screen is in front; onPause hides it again.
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
		}
	}
}
