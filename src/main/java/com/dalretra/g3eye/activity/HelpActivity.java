/*
 * Runs a help screen whose list has three entries: an about panel, a help text panel and a version
 * check. List taps do not act directly; they post messages to handler, which swaps inflated panels
 * into helpLayout or starts a check. A check sets isQuery, shows a loading animation, arms a 30
 * second timeout on handler and asks an UpdateHelper to query, whose results arrive on
 * updateHandler. While isQuery is true, list taps are ignored and back actions open a confirmation
 * dialog instead of leaving. ViewManager's page flag records whether a detail panel is showing, so
 * back can return to the list.
 */
package com.dalretra.g3eye.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.update.UpdateHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 帮助类
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	protected final String TAG = "HelpActivity";
	private LinearLayout helpLayout,// 帮助总LinearLayout
		aboutLayout,// 关于布局LinearLayout
		helpInfo;// 帮助信息布局LinearLayout
	private RelativeLayout helptitle,  // 帮助标题RelativeLayout
		anim_layout;
	private ListView mListView;// 显示listview
	private ArrayList<Map<String, Object>> mList; // 数据集合
	private SimpleAdapter mSimpleAdapter;// 简单适配器
	private Message msg, message;
	private Button aboutback, // 关于返回按钮
			helpback, // 帮助返回按钮
			backBtn;// 整个按钮返回按钮
	private TextView helpTip,// 帮助信息
	aboutTip,// 关于信息
	tip;// 版本检测中请稍后……信息
	private ImageView img;// 加载动画ImageView
	private AnimationDrawable animDrawable;
	
	/**
	 * Created during activity construction, so it handles both the list actions and the query
	 * timeout on the UI thread.
	 */
	Handler handler = new Handler() {// 消息处理规则
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				/*
				 * 显示关于信息
				 */
				case ABOUT:
					helptitle.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					anim_layout.setVisibility(View.GONE);
					// The panel is added as a child while the list and title are only hidden, so
					// back handling must remove it again.
					helpLayout.addView(aboutLayout);
					String bizinfo_contents = mConfiguration
							.get("bizinfo_contents");
					if (bizinfo_contents != null && !"".equals(bizinfo_contents)) {
						aboutTip.setText(bizinfo_contents);
					}
					break;
				
				/*
				 * 显示帮助信息
				 */
				case HELP:
					helptitle.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					anim_layout.setVisibility(View.GONE);
					helpLayout.addView(helpInfo);
					helpTip.setText(R.string.str_help_info);
					break;
				
				/*
				 * 版本检测
				 */
				case CHECK:
					Log.i("", "---------------load check");
					checkVersion();
					break;
				// Reached 30 seconds after startQuery unless a NET_ERR or OK result removed it
				// first. Clearing showUpdate stops a late result from still opening the update
				// dialog.
				case QUERY_TIME_OUT:
					Toast.makeText(HelpActivity.this, R.string.timeout, Toast.LENGTH_LONG)
						.show();
					showUpdate = false;
					updateHelper.cancelUpdate();
					endQuery();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * These codes share handler with QUERY_TIME_OUT (5), so they must stay distinct from it.
	 */
	static final int ABOUT = 1;
	static final int HELP = 2;
	static final int CHECK = 3;
	
	private UpdateHelper updateHelper;
	/**
	 * Gates showUpdateDialog. It is set to true when a check starts and cleared when the user
	 * abandons the check or it times out.
	 */
	private boolean showUpdate = true;
	
	/*
	 * 生命周期函数 进入onCreate函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("", "--------PPP---HelpActivity---onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 帮助总布局获取
		helpLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.help, null);
		// 关于布局获取
		aboutLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.about, null);
		// 帮助信息布局获取
		helpInfo = (LinearLayout) getLayoutInflater().inflate(R.layout.helplayout, null);
		// 帮助标题部分获取
		helptitle = (RelativeLayout) helpLayout.findViewById(R.id.helptitle);
		// 文本内容信息
		helpTip = (TextView) helpInfo.findViewById(R.id.helpinfo);
		aboutTip = (TextView) aboutLayout.findViewById(R.id.aboutinfo);
		showUpdate = true;
		// 加载帮助总布局
		setContentView(helpLayout);
		
		// 文字提示
		tip = (TextView) findViewById(R.id.info_set);
		// 加载动画图片
		img = (ImageView) findViewById(R.id.rocket_image_set);
		anim_layout = (RelativeLayout) findViewById(R.id.anim_help);
		// 加载动画隐藏
		img.setVisibility(View.GONE);
		// 文字提示框隐藏
		tip.setVisibility(View.GONE);
		
		// 关于布局返回按钮
		aboutback = (Button) aboutLayout.findViewById(R.id.aboutback);
		
		// 帮助信息布局返回按钮
		helpback = (Button) helpInfo.findViewById(R.id.helpback);
		aboutback.setOnClickListener(this);
		// 帮助listview菜单
		mListView = (ListView) findViewById(R.id.fav_list_view);
		mListView.setVisibility(View.VISIBLE);
		// 总布局返回按钮
		backBtn = (Button) findViewById(R.id.helpbackbtn);
		backBtn.setOnClickListener(this);
		helpback.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		// Running this in onStart recreates the adapter and the item listener every time the
		// activity becomes visible.
		Log.i("", "--------PPP---HelpActivity---onStart");
		// 帮助信息主界面加载
		loadHelpDataLayout();
		super.onStart();
	}
	
	/**
	 * 帮助信息主界面加载
	 */
	private void loadHelpDataLayout() {
		Log.i("", "--------PPP---HelpActivity---loadHelpDataLayout");
		mList = getHelpList();
		if (mList != null && mList.size() != 0) {
			// 相关变量上面已经定义。
			mSimpleAdapter = new SimpleAdapter(this, mList, R.layout.list_items, new String[] {
					"title"
			}, new int[] {
					R.id.text_id
			});
			mListView.setAdapter(mSimpleAdapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("", "---------------position=" + position);
				// 设置当前界面，只给当前界面标识主要用于返回按钮用。
				if (!isQuery && (position == 0 || position == 1)) {
					ViewManager.getInstance().setPageflag(2, "HelpActivity");
				}
				switch (position) {
					case 0:
						Log.i("", "---------------load about");
						if (!isQuery) {
							sendMsg(ABOUT, 1);
						}
						break;
					case 1:
						Log.i("", "---------------load help");
						if (!isQuery) {
							sendMsg(HELP, 1); // 显示帮助信息
						}
						break;
					case 2:
						Log.i("", "---------------load check");
						if (!isQuery) {
							sendMsg(CHECK, 1);
						}
						break;
				}
			}
		});
	}
	
	// 定义主界面数据信息
	private ArrayList<Map<String, Object>> getHelpList() {
		Log.i("", "--------PPP---HelpActivity---getHelpList");
		// The array order fixes the positions the click switch relies on, so reordering titles
		// changes which action each row runs.
		String[] title = { getString(R.string.help_version),
				getString(R.string.help_helpNumber), getString(R.string.help_cheifNet) };
		ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < title.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("title", title[i]);
			arrayList.add(hashMap);
		}
		return arrayList;
	}
	
	/*
	 * 发送消息函数
	 */
	private void sendMsg(int what, long delayTime) {
		msg = handler.obtainMessage(what);
		handler.sendMessageDelayed(msg, delayTime);
	}
	
	/*
	 * 初始化更新，开始升级
	 */
	private void initUpdate() {
		// Each check creates a new helper, and the configured phone number is set before
		// startUpdate.
		updateHelper = UtilFactory.createUpdateHelper(HelpActivity.this);
		
		String number = mConfiguration.get("phoneNumber");
		updateHelper.setPhoneNumber(number);
		updateHelper.startUpdate();
		// Each Msg id from the helper is forwarded to updateHandler with a 1 ms delay, so results
		// are handled there, not inside the helper.
		updateHelper.setUpdateCallback(new UpdateHelper.CheckUpdateCallback() {
			@Override
			public void sendMsg(Msg msg) {
				sendMessage(msg.getMsgId(), 1);
			}
		});
	}
	
	/*
	 * 延时发送更新消息
	 */
	private void sendMessage(int what, long delayTime) {
		message = updateHandler.obtainMessage(what);
		updateHandler.sendMessageDelayed(message, delayTime);
	}
	
	/*
	 * 更新消息处理规则
	 */
	UpdateHandler updateHandler = new UpdateHandler();
	
	/**
	 * Both outcomes clear the pending timeout, end the query and dismiss cancelDialog if the user
	 * opened it meanwhile. NET_ERR also shows a failure toast and cancels the helper; OK opens the
	 * update dialog. Other ids are ignored.
	 */
	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UpdateHelper.UpdateInfo.NET_ERR:
					Toast.makeText(HelpActivity.this, R.string.ativatefailed, Toast.LENGTH_LONG)
						.show();
					if (cancelDialog != null) {
						cancelDialog.dismiss();
					}
					endQuery();
					handler.removeMessages(QUERY_TIME_OUT);
					updateHelper.cancelUpdate();
					break;
				case UpdateHelper.UpdateInfo.OK:
					handler.removeMessages(QUERY_TIME_OUT);
					endQuery();
					if (cancelDialog != null) {
						cancelDialog.dismiss();
					}
					showUpdateDialog();
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 更新弹出框
	 */
	public void showUpdateDialog() {
		// The choice rests on Resource.updatetype. With 2 there is only OK, which opens
		// UpdateActivity; with 1 the user can pick OK to update or Cancel; with 0 the default text
		// stays and OK just closes. Any other value shows nothing, and nothing shows while
		// showUpdate is false.
		String title = getString(R.string.updateinfo);
		String text = getString(R.string.newversiontip);
		
		if (Resource.updatetype == 2) {
			text = getString(R.string.oldversion_);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(text)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						toUpdate();
					}
				});
			
			if (showUpdate) {
				dialog.show();
			}
		} else if (Resource.updatetype == 1) {
			text = getString(R.string.newversion);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(text)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						toUpdate();
					}
				})
				
				.setNegativeButton(getString(R.string.str_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
			if (showUpdate) {
				dialog.show();
			}
		} else if (Resource.updatetype == 0) {
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(title)
				.setMessage(text)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.cancel();
					}
				});
			if (showUpdate) {
				dialog.show();
			}
		}
	}
	
	/**
	 * Equals the literal 5 passed to removeMessages elsewhere in this class, so both refer to this
	 * timeout.
	 */
	private final int QUERY_TIME_OUT = 5;
	/**
	 * True from startQuery until endQuery; blocks list actions and turns back actions into the
	 * cancel dialog.
	 */
	private boolean isQuery = false;

	/**
	 * 检测版本
	 */
	private void checkVersion() {
		// A CHECK message posted before a check began could run after one started, so the flag is
		// checked again here.
		if (!isQuery) {
			showUpdate = true;
			startQuery(getString(R.string.checkversion));
			initUpdate();
		}
	}
	
	/*
	 * 开始检测
	 */
	private void startQuery(String tip) {
		isQuery = true;
		startAnim(tip);
		// 30 * 1000 ms is 30 seconds before QUERY_TIME_OUT fires on handler.
		sendMsg(QUERY_TIME_OUT, 30 * 1000);
	}
	
	/*
	 * 停止检测
	 */
	private void endQuery() {
		// Only the image and tip are hidden; anim_layout stays visible.
		stopAnim();
		isQuery = false;
	}
	
	/*
	 * 版本更新
	 */
	private void toUpdate() {
		Intent mIntent = new Intent();
		mIntent.setClass(HelpActivity.this, UpdateActivity.class);
		startActivity(mIntent);
		finish();
	}
	
	/*
	 * 开始动画
	 */
	private void startAnim(final String tipText) {
		anim_layout.setVisibility(View.VISIBLE);
		Log.i("", "----------------startAnim");
		// This local handler shadows the field. It runs the animation setup 10 ms later, using
		// R.anim.loading as the image background.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.anim.loading);
				animDrawable = (AnimationDrawable) img.getBackground();
				animDrawable.setOneShot(false);
				animDrawable.setVisible(true, true);
				img.setBackgroundDrawable(animDrawable);
				if (animDrawable != null && !animDrawable.isRunning()) {
					animDrawable.start();
				}
				tip.setVisibility(View.VISIBLE);
				tip.setText(tipText);
			}
		}, 10);
	}
	
	/*
	 * 停止动画
	 */
	private void stopAnim() {
		tip.setVisibility(View.GONE);
		img.setVisibility(View.GONE);
		// animDrawable stays null until the first delayed start has run, so an earlier stop skips
		// it.
		if (animDrawable != null) {
			if (animDrawable.isRunning())
				animDrawable.stop();
		}
	}
	
	/*
	 * 键盘监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 检测在点击返回按钮时，verson还在检查
			if (isQuery) {
				showCancelDialog();
				return true;
			}
			// 返回按钮在详细界面点击，不是刚进入界面点击时。
			else if (ViewManager.getInstance().getPageflag() == 2) {
				ViewManager.getInstance()
					.setPageflag(1, "HelpActivity");
				helpLayout.removeView(aboutLayout);
				helpLayout.removeView(helpInfo);
				mListView.setVisibility(View.VISIBLE);
				helptitle.setVisibility(View.VISIBLE);
				anim_layout.setVisibility(View.VISIBLE);
			} else {
				// 5 is QUERY_TIME_OUT; removing it keeps a pending timeout from running after the
				// activity finishes.
				handler.removeMessages(5);
				finish(); // 结束该活动
			}
		}
		return false;
	}
	
	private ExitCustomDialog cancelDialog;
	
	/**
	 * Confirming abandons the check: showUpdate is cleared so no update dialog appears, the helper
	 * and the timeout are cancelled, and the activity finishes. Declining closes only the dialog,
	 * and the check continues.
	 */
	public void showCancelDialog() {
		
		cancelDialog = new ExitCustomDialog(this, "", getString(R.string.set_cancel_query), false);
		cancelDialog.setYesListener(new View.OnClickListener() {
			public void onClick(View v) {
				showUpdate = false;
				updateHelper.cancelUpdate();
				handler.removeMessages(5);
				finish();
			}
		});
		cancelDialog.setNoListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				cancelDialog.cancel();
				
			}
		});
		
		cancelDialog.show();
	}
	
	/*
	 * 点击事件监听，返回按钮
	 */
	@Override
	public void onClick(View v) {
		// The about and help back buttons return to the list like the back key does, but leave
		// anim_layout's visibility as it is.
		switch (v.getId()) {
			case R.id.aboutback:
			case R.id.helpback:
				Log.i("", "--------PPP---HelpActivity---onCreate---aboutback|helpback");
				ViewManager.getInstance()
					.setPageflag(1, "HelpActivity");
				helpLayout.removeView(aboutLayout);
				helpLayout.removeView(helpInfo);
				mListView.setVisibility(View.VISIBLE);
				helptitle.setVisibility(View.VISIBLE);
				break;
			// Follows the back key's top-level rule: confirm while checking, otherwise clear the
			// timeout and finish.
			case R.id.helpbackbtn:
				Log.i("", "--------PPP---HelpActivity---onCreate---backBtn");
				if (isQuery) {
					showCancelDialog();
				} else {
					handler.removeMessages(5);
					finish();
				}
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each configuration change inserts accelerometer_rotation = 0 into the system settings
		// provider, which turns automatic rotation off. Any exception is ignored, so the
		// superclass call still runs.
		Log.i(TAG, "----------onConfigurationChanged----------");
		try {
			ContentValues values = new ContentValues();
			ContentResolver cr = getContentResolver();
			Uri uri = Uri.parse("content://settings/system");
			String name = "accelerometer_rotation";
			// 0：关闭重力感应自动旋转
			int value = 0;
			values.put("name", name);
			values.put("value", Integer.toString(value));
			cr.insert(uri, values);
		} catch (Exception e) {}
		super.onConfigurationChanged(newConfig);
	}
}
