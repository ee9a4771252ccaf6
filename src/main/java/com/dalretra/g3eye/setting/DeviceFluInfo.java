/*
 * Shows the camera's plan total, remaining data and remaining viewing time for the user number
 * from the inherited login info. The stored values appear at once. A background thread then asks
 * the server for fresh figures and posts the result to the main thread, which saves it and
 * redraws. Both the back button and the Back key reopen MainActivity on its settings tab.
 */
package com.dalretra.g3eye.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.FluInfo;

/**
 * 摄像头流量统计：套餐总流量、剩余流量、剩余可观看时间。
 * 先显示本地保存的流量，再到服务器查询最新流量并保存。
 */
public class DeviceFluInfo extends BaseActivity implements View.OnClickListener {

	private TextView totalText;
	private TextView leftText;
	private TextView timeText;
	private String number;
	/**
	 * Created while the activity is built on the main thread, so runnables posted through it run
	 * there and may touch views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_information);
		Button backBtn = (Button) findViewById(R.id.back_btn_id);
		backBtn.setOnClickListener(this);
		totalText = (TextView) findViewById(R.id.total_size);
		leftText = (TextView) findViewById(R.id.left_size);
		timeText = (TextView) findViewById(R.id.video_left_time);
		number = mInfo.getUserNumer();
		showFlux();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final FluInfo info = mFavoriteConfig.getDeviceFluxInfo(number);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure only a toast appears, and the values already on screen stay
						// as they were.
						if (info == null) {
							Toast.makeText(DeviceFluInfo.this, "查询流量失败，请稍后再试", Toast.LENGTH_SHORT).show();
							return;
						}
						mFavoriteConfig.saveDeviceFluxInfo(number, info);
						mFavoriteConfig.saveQueryedDeviceFluxInfoToConfig(number);
						showFlux();
					}
				});
			}
		}).start();
	}

	private void showFlux() {
		// Keys are the user number followed by a fixed suffix, so number N reads
		// "Ndevice_total_flux".
		totalText.setText(mConfiguration.get(number + "device_total_flux"));
		leftText.setText(mConfiguration.get(number + "device_current_flux"));
		timeText.setText(mConfiguration.get(number + "device_allow_time"));
	}

	@Override
	protected void onResume() {
		// The reconnect tip is visible only while this screen is in the foreground.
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
			backToSetting();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToSetting();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置页已随本页打开而关闭，返回时重新打开主界面的设置页
	 */
	private void backToSetting() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("TAB_FLAG", "advance");
		startActivity(intent);
		finish();
	}
}
