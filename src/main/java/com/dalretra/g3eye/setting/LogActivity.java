/*
 * Builds the camera connection log screen. onCreate reads the client log held by the DataMananger
 * singleton and copies the non-null log strings of its first ucNum items into a list. It shows
 * that list through an ArrayAdapter and falls back to the recentlog view when the list is empty.
 * The shared reconnect tip is visible while this screen is resumed and hidden again on pause, and
 * the back button only finishes the activity.
 */
package com.dalretra.g3eye.setting;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dalretra.android.mhomectrl.GHomeLogItem;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.DataMananger;

/**
 * 摄像头连接日志：列出查询到的客户端日志
 */
public class LogActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_query);
		Button backBtn = (Button) findViewById(R.id.back_btn_id);
		backBtn.setOnClickListener(this);

		ArrayList<String> logs = new ArrayList<String>();
		MHomectrlParamater.GHomeClientLog clientLog = DataMananger.getInstance().getHomeClientLog();
		if (clientLog != null && clientLog.items != null) {
			// 只取前ucNum条
			for (int i = 0; i < clientLog.ucNum && i < clientLog.items.length; i++) {
				GHomeLogItem item = clientLog.items[i];
				if (item != null && item.log != null) {
					logs.add(item.log);
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.log_list_view);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.log_items, R.id.log_id, logs));
		listView.setEmptyView(findViewById(R.id.recentlog));
	}

	@Override
	protected void onResume() {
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
