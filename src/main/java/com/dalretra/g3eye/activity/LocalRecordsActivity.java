/*
 * Lists saved video recordings read from mRecordConfig, or hides the list and shows a no-video
 * background when there are none. A tap plays the record through RecordPlayer, and a long press
 * offers view or delete. A confirmed delete removes the entry from the record config, requeries
 * the list, and then deletes the record's files when the SD card is available. Leaving by the back
 * button or back key also asks the main activity instance, when set, to reset its record info.
 */
package com.dalretra.g3eye.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.setting.adapter.CustomAdapter;
import com.dalretra.g3eye.tplayer.RecordPlayer;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalRecordsActivity extends BaseActivity implements
		OnItemClickListener, OnItemLongClickListener, OnClickListener {

	public static String TAG = "LocalRecordsActivity";

	private Button backBtn;

	/**
	 * Static, so it outlives the activity instance unless onDestroy clears it; each query replaces
	 * it.
	 */
	public static ArrayList<Map<String, Object>> recList = null;

	private CustomAdapter favListAdapter = null;

	private ListView recrodsListView = null;
	/**
	 * Record picked by the last long press, played by the menu's view item.
	 */
	private RecrodInfo recrodInfoLong;
	/**
	 * Record the delete confirmation acts on, set in onItemLongClick before the menu appears.
	 */
	private RecrodInfo recrodDeleteInfo;

	private RelativeLayout relativeLayout_ListViewContainer;

	private ExitCustomDialog cancelDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_records);

		backBtn = (Button) findViewById(R.id.player_back_btn);
		backBtn.setOnClickListener(this);

		recrodsListView = (ListView) findViewById(R.id.fav_list_view);
		recrodsListView.setOnItemClickListener(this);
		recrodsListView.setOnItemLongClickListener(this);

		relativeLayout_ListViewContainer = (RelativeLayout) findViewById(R.id.relativeLayout_ListViewContainer);

		queryLocalRecords();
	}

	/**
	 * Builds a new adapter from a fresh read of the record config on each call, so it serves both
	 * startup and the refresh after a deletion.
	 */
	public void queryLocalRecords() {
		recList = new ArrayList<Map<String, Object>>();
		recList = mRecordConfig.getReocrdList();
		Log.v(TAG, "##########################################  mmList.size: "
				+ recList.size());

		// Keys and view ids pair by array position: desc, date, picture, number and during fill
		// the five views of each row.
		favListAdapter = new CustomAdapter(this, recList, R.layout.recrods_items
				,new String[] { "desc", "date","picture","number","during"}
				,new int[]{R.id.records_name_id, R.id.records_date_id,R.id.items_icons_record_id,R.id.records_num_id,R.id.record_time_text_id});
		recrodsListView.setAdapter(favListAdapter);

		// recList must be non-null here; when it is empty the list is hidden and the no-video
		// background shows.
		if (recList.size() == 0) {
			recrodsListView.setVisibility(View.GONE);
			relativeLayout_ListViewContainer
					.setBackgroundResource(R.drawable.novideo_bg);
		} else {
			recrodsListView.setVisibility(View.VISIBLE);
			relativeLayout_ListViewContainer
					.setBackgroundResource(R.drawable.backbg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_back_btn:
			finish();
			if(G3EyeMoreMainActivity.moreMainActivityInstance != null){
				G3EyeMoreMainActivity.moreMainActivityInstance.resetRecInfo();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		RecrodInfo recrodInfo = (RecrodInfo) ((HashMap) favListAdapter
				.getItem(position)).get("recrodInfo");
		Log.i(TAG, "------------RecrodInfo onChanged----------"
				+ recrodInfo.getUrl());
		toRecordPlayer(recrodInfo);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		Log.i(TAG, "############ -DEL-RECORD-position=" + position + "-id=" + id);
		recrodDeleteInfo = (RecrodInfo) ((HashMap) favListAdapter.getItem(position)).get("recrodInfo");
		showLongClickList(position);
		return true;
	}

	public boolean showLongClickList(int position) {
		CharSequence[] items = { "查看", "删除" };
		// Reads the same row again, so the view and delete items both act on the pressed row.
		recrodInfoLong = (RecrodInfo) ((HashMap) favListAdapter.getItem(position)).get("recrodInfo");
		Log.i(TAG, "------------showLongClickList----------"
				+ recrodInfoLong.getUrl());
		new AlertDialog.Builder(this)
				.setTitle("您的操作")
				.setIcon(R.drawable.logo72)
				.setCancelable(true)
				.setItems(items,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									toRecordPlayer(recrodInfoLong);
									break;

								case 1:
									showCancelDialog();// 删除
									break;

								}
							}
						}).create().show();

		return false;
	}

	public void showCancelDialog() {
		cancelDialog = new ExitCustomDialog(this, "", "确认删除录像?", false);
		cancelDialog.setYesListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,
						"############ DELETE -position: "
								+ recrodDeleteInfo.getLocalNum());
				// The config entry is deleted and the list requeried before any file is touched,
				// so the row disappears even when the SD card is unavailable or file deletion
				// fails; that failure is only logged.
				mRecordConfig.deleteByNumber(recrodDeleteInfo.getLocalNum());
				queryLocalRecords();// 重新查询

				boolean isSdVisible = Tools.isSDcardAvailable();// 判断SDcard是否可用
				if (isSdVisible) {
					boolean isDel = Tools.deleteRecord(recrodDeleteInfo.getNumber(),recrodDeleteInfo.getLocalNum());
					if (!isDel) {
						Log.d(TAG, "###  remove picture-record failed");
					}
				}
			}
		});

		cancelDialog.setNoListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog.cancel();
			}
		});

		cancelDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		Log.v(TAG, "-------------------------------------------onKeyDown-");
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			if(G3EyeMoreMainActivity.moreMainActivityInstance != null){
				G3EyeMoreMainActivity.moreMainActivityInstance.resetRecInfo();
			}
		}
		// Only back is reported as handled; other keys go to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * The record travels as a Parcelable under the key recrodInfo; the player starts without a
	 * result callback, so nothing is requeried on return.
	 */
	private void toRecordPlayer(RecrodInfo recrodInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("recrodInfo", recrodInfo);
		Intent intent = new Intent(this, RecordPlayer.class);
		intent.putExtras(bundle);
		Log.i(TAG, "------------ toRecordPlayer ----------" + recrodInfo.getUrl());
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		if(recList != null)
		{
			recList.clear();
			recList = null;
		}
		System.gc();
		super.onDestroy();
	}
}
