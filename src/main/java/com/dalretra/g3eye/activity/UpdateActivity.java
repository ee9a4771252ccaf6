/*
 * Downloads an update package on a background thread, shows its progress, and hands the finished
 * file to the system package installer. onCreate wires the views, registers a connectivity
 * receiver that shares this activity's handler, and starts a downloadhandler thread. That thread
 * drives a VersionUpdate with this activity as its callback, so progress returns through
 * setUpdateProgressValue, is posted as a message, and is drawn on the main thread. On success the
 * installer is launched and the activity finishes; on failure an error code is posted to the
 * handler, which hides the progress bar and offers a retry or cancel button.
 */
package com.dalretra.g3eye.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.NetCheckReceiver;
import com.dalretra.g3eye.net.RequestException;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.net.ClientUpdateResponseBean;
import com.dalretra.g3eye.net.IClientUpdateCallBack;
import com.dalretra.g3eye.net.VersionUpdate;

public class UpdateActivity extends BaseActivity implements IClientUpdateCallBack{
	private NetCheckReceiver receiver = null;
	/**
	 * Message codes posted to handler; they share the message code space with the RequestException
	 * codes matched in handleMessage.
	 */
	private static final int NO_SD_CARD = 2;
	private static final int NETWORK_ERROR = 6;
	/**
	 * Set in onCreate before the download thread starts, because the thread passes it to
	 * VersionUpdate as the progress callback.
	 */
	public static UpdateActivity instance;
	/**
	 * Set true whenever the user leaves the download, so a download that then fails posts no
	 * network error message; reset by onCreate and by the retry button.
	 */
	public static boolean stopFlag = false;
	Button close_button;
	Button again_button;
	TextView txtView;
	TextView textView_errorTip;
	private Button btn;
	int length;
	int downsize = 0;
	private ProgressBar downloadbar;
	private int percent;
	/**
	 * Holds only the first download thread; each retry starts a new thread that is not stored
	 * here.
	 */
	private Thread mThread = null;
	/**
	 * The leave-download confirmation dialog, kept so the download thread and onDestroy can
	 * dismiss it.
	 */
	public AlertDialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("", "--------G3Eye----UpdateActivity---onCreate");
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_update);
		instance = this;
		stopFlag = false;
		
		downloadbar = (ProgressBar) this.findViewById(R.id.downloadbar);
		// The extra is only logged; the download reads ClientUpdateResponseBean.updateRealUrl
		// instead.
		String url = getIntent().getStringExtra("url");
		Log.v("UpdateActivity", "################# OK  >>>>>> url: " +url);
		btn = (Button) findViewById(R.id.G3_updata_s);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				stopFlag = true;
				UpdateActivity.this.finish();
			}
		});
		// init must run before the thread starts, since handleMessage uses the views it looks up
		// and the thread may post at once.
		init();
		registerIntentReceivers();
		mThread = new Thread(new downloadhandler());
		mThread.start();
	}
	/**
	 * 设置进度数目
	 * 
	 * @param progressSize
	 */
	public void setProgressSize(int progressSize) {
		Log.v("UpdateActivity", "################# OK  >>>>>> setProgressSize");
		// Called from the download thread, so the value travels in a message (what 1, key "size")
		// and views are updated on the main thread.
		Message msg = new Message();
		msg.what = 1;
		msg.getData().putInt("size", progressSize);
		handler.sendMessage(msg);

	}

	/**
	 * 设置文件大小
	 * 
	 * @param maxSize
	 */
	public void setFileSize(int maxSize) {
		Log.v("UpdateActivity", "################# OK  >>>>>> setFileSize");
		// Sets the maximum directly instead of posting through handler.
		downloadbar.setMax(maxSize);
	}

	/**
	 * 升级线程
	 */
	class downloadhandler implements Runnable {

		public void run() {
			try {
				Log.v("UpdateActivity", "################# OK  >>>>>> downloadhandler");
				String number = null;
				// number stays null when no configuration exists, and is passed to VersionUpdate
				// as is.
				if (mConfiguration != null) {
					number = mConfiguration.get("phoneNumber");
				}
				// External storage must be mounted to write the package; otherwise the thread only
				// posts NO_SD_CARD.
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
				if (!sdCardExist) {
					handler.sendMessage(handler
							.obtainMessage(UpdateActivity.NO_SD_CARD));
				} else {
					VersionUpdate updata = new VersionUpdate(
							UpdateActivity.this, number, false);
					updata.updateCallback = instance;
					Log.v("UpdateActivity", "################# OK  >>>>>> updateRealUrl: " + ClientUpdateResponseBean.updateRealUrl);
					// A true result means the file is on disk at VersionUpdate.filepath.
					if (updata.downFile(ClientUpdateResponseBean.updateRealUrl,"")) {
						if(dialog!=null && dialog.isShowing())
							dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// A file URI with the APK MIME type makes ACTION_VIEW open the package
						// installer.
						intent.setDataAndType(
								Uri.parse("file://" + VersionUpdate.filepath),
								"application/vnd.android.package-archive");
						Log.v("UpdateActivity", "################# OK  >>>>>> filepath: " + VersionUpdate.filepath);
						UpdateActivity.this.startActivity(intent);
						DataMananger.getInstance().setUpdateFinish(true);
						UpdateActivity.this.finish();
					} else {
						if (!stopFlag) {
							handler.sendMessage(handler.obtainMessage(NETWORK_ERROR));
						}
					}
				}
			} catch (RequestException ex) {
				// The exception code becomes the message code; a code with no matching case leaves
				// the screen unchanged.
				handler.sendMessage(handler.obtainMessage(ex.getCode()));
			} catch (Exception e) {
				// Any other failure is reported as DOWNLOAD_FAILED.
				handler
						.sendMessage(handler
								.obtainMessage(RequestException.DOWNLOAD_FAILED));
			}
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there;
	 * NetCheckReceiver is given this same handler.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int size = msg.getData().getInt("size");
				// Clamps the bar, e.g. 120 becomes 100.
				if (size >= 100) {
					size = 100;
				}
				Log.v("UpdateActivity", "################# OK  >>>>>> setProgressSize: " +size);
				downloadbar.setProgress(size);
				Log.i("Downloading", "downloadbar.setProgress(size)----" + size);
				// percent is progress over max: with max 200 and progress 50 it is 25, while the
				// label shows the raw size 50.
				float temp = (float) downloadbar.getProgress()
						/ downloadbar.getMax();
				percent = (int) (temp * 100);
				txtView.setText(getString(R.string.loading) + size + "%");
				break;
			// Without storage a retry cannot succeed, so the cancel button, which finishes the
			// activity, is shown instead of retry.
			case NO_SD_CARD:
				textView_errorTip.setText(getString(R.string.no_SD));
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				btn.setText("取消升级");
				btn.setVisibility(android.view.View.VISIBLE);
				break;
			case NETWORK_ERROR:
				textView_errorTip.setText("网络连接失败！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			// Every RequestException code gets the same retry message and layout.
			case RequestException.NETWORK_CONNECT_EXCEPTION:
				textView_errorTip.setText("下载升级文件失败，请重试！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			case RequestException.GETFILESIZE_EXCEPTION:
				textView_errorTip.setText("下载升级文件失败，请重试！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			case RequestException.FILE_READ_EXCEPTION:
				textView_errorTip.setText("下载升级文件失败，请重试！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			case RequestException.URL_EXCEPTION:
				textView_errorTip.setText("下载升级文件失败，请重试！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			case RequestException.DOWNLOAD_FAILED:
				textView_errorTip.setText("下载升级文件失败，请重试！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			case RequestException.FILESTREAM_CLOSE_EXCEPTION:
				textView_errorTip.setText("下载升级文件失败，请重试！");
				txtView.setVisibility(android.view.View.GONE);
				downloadbar.setVisibility(android.view.View.GONE);
				again_button.setVisibility(android.view.View.VISIBLE);
				break;
			}

		}
	};

	/**
	 * Looks up the views and wires the leave and retry buttons; must run before any download
	 * message is handled.
	 */
	public void init() {
		close_button = (Button) this.findViewById(R.id.return_btn);
		close_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Not cancelable, so only the two buttons close it. Confirming stops the download
				// flow and finishes this activity, plus LoginTab when updatetype is 3.
				AlertDialog.Builder builderDialog = new AlertDialog.Builder(
						UpdateActivity.this).setMessage(
						getString(R.string.update_file_loading)).setCancelable(
						false).setPositiveButton(getString(R.string.str_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								stopFlag = true;
								UpdateActivity.this.finish();
								if(ClientUpdateResponseBean.updatetype==3){
									Log.v("UpdateActivity", "##################### MainActivity  onDestory;"+"LoginTab.instance==null?"+(LoginTab.instance == null));
									if(LoginTab.instance != null)
										LoginTab.instance.finish();
								}

							}
						}).setNegativeButton(getString(R.string.str_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog = builderDialog.show();
			}
		});

		again_button = (Button) this.findViewById(R.id.again_btn);
		again_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resets the flag and the UI, then starts a fresh thread, which builds a new
				// VersionUpdate.
				stopFlag=false;
				downloadbar.setVisibility(android.view.View.VISIBLE);
				downloadbar.setProgress(0);
				
				again_button.setVisibility(android.view.View.GONE);
				txtView.setVisibility(android.view.View.VISIBLE);
				txtView.setText(getString(R.string.loading));
				textView_errorTip.setText("");
				new Thread(new downloadhandler()).start();
			}
		});

		txtView = (TextView) this.findViewById(R.id.G3_updata);
		txtView.setText(getString(R.string.loading));

		textView_errorTip = (TextView) this.findViewById(R.id.textView_errorTip);
		textView_errorTip.setText("");
	}
	
	/**
	 * Back opens the same confirmation as the leave button and consumes the key by returning true;
	 * other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.v("UpdateActivity", "##################### MainActivity  onDestory ClientUpdateResponseBean.updatetype == 3" );
			AlertDialog.Builder builderDialog = new AlertDialog.Builder(UpdateActivity.this).setMessage(getString(R.string.update_file_loading))
			 .setCancelable(false).setPositiveButton(getString(R.string.str_ok),new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 stopFlag=true;
				 UpdateActivity.this.finish();
				 if(ClientUpdateResponseBean.updatetype==3){
					 Log.v("UpdateActivity", "##################### MainActivity  onDestory;"+"LoginTab.instance==null?"+(LoginTab.instance == null));
					 if(LoginTab.instance!=null){
						 LoginTab.instance.finish();
					 }
			 	 }
			 }
			 }).setNegativeButton(getString(R.string.str_cancel),
			 new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog,
					int which) {
					dialog.dismiss();					
				}
			 });
			 dialog = builderDialog.show();
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing before destruction avoids leaking the dialog's window.
		if(dialog!=null) dialog.dismiss();
		super.onDestroy();
		// Unregisters the receiver and drops pending handler messages so no view update runs after
		// destruction.
		if (receiver != null){
			
			unregisterReceiver(receiver);
			handler.removeCallbacksAndMessages(null);
		}
		Log.v("UpdateActivity", "##################### MainActivity  onDestroy" );
	}
	
	
	@Override
	public int setUpdateProgressValue(int progressValue) {
		setProgressSize(progressValue);
		return progressValue;
	}
	@Override
	public int onError(int errorCode) {
		return errorCode;
	}

	/**
	 * Listens for connectivity changes; the receiver is created once and given handler before
	 * registration.
	 */
	private void registerIntentReceivers() {
		Log.i("UpdateActivity", " registerIntentReceivers begin....");

		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);

		if (receiver == null) {
			receiver = new NetCheckReceiver();

			receiver.handler = handler;
		}
		registerReceiver(receiver, filter);

		Log.i("UpdateActivity", " registerIntentReceivers end....");
	}
}
