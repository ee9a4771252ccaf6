/*
 * Runs the overlay control bar for recorded-video playback, which plays, pauses and seeks, sets
 * volume, and shows or auto-hides itself. Button touches and volume drags call methods on the
 * hosting Context, which must be a RecordPlayer because every call casts it. The bar fades in on
 * demand and hides itself through a Runnable posted 6 or 12 seconds later, except while
 * isRecording is true. Error callbacks from DataMananger become Messages on mHandler, where
 * RecordHandler drives the proxy-error and reconnect dialogs, the reconnect animation and the
 * reconnect timeout.
 */
package com.dalretra.g3eye.tplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.reconnect.ReconnectHelper;

public class Tplayer_control_record implements IUpdataError  {
	
	private static final String PLAY = "play";
	private static final String PAUSE = "pause";
	
	private ImageView iv_quickback;
	private ImageView iv_playorpause;
	private ImageView iv_quickforward;
	private SeekBar progressbar;
	public int volumeProgress ;
	
	private RelativeLayout layout_control_parent;//视图layout的父容器
	private RelativeLayout layout_control;//视图layout,里面包含有所有组件
	private Context mContext;
	private LayoutInflater inflater;
	protected boolean isPopupWindowClicked = false;//窗口显示是否是点击事件.为true时设置窗口延时为12秒;否则为6秒
	protected boolean isRecording = false;      //是否正在录像，录像时控制栏不自动消失
	protected Handler handler_control;//控制视图显示时间的Handler
	protected Runnable runnable_control;//控制视图显示时间的Runnable
	private AlphaAnimation alpha_Animation_show;//控制视图layout显示的动画
	private AlphaAnimation alpha_Animation_dismiss;//控制视图layout消失的动画
	
	private TextView refreshText;
	
	private View.OnTouchListener listener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every event, so these buttons respond only to this listener.
			// Android calls an OnTouchListener only while its view is enabled, so
			// setEnabled(false) elsewhere turns a button off.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d("11111111111", "###################### ACTION_DOWN");
					setViewBackground(v, ImageView_State.Down);
					break;
				case MotionEvent.ACTION_UP:
					Log.d("11111111111", "###################### ACTION_UP");
					showTitleAndPopupWindow();
					switch (v.getId()) {
						case R.id.tplayer_quickback:
							((RecordPlayer) mContext).playQuickBack();
							break;
						case R.id.tplayer_play_and_pause:
							// The tag names the icon on show, not the playing state. A tag of PLAY
							// means playback is paused or finished, so a release resumes playback,
							// flips the tag to PAUSE and enables seeking.
							if (PLAY.equalsIgnoreCase((String) v.getTag())) {
								v.setTag(PAUSE);
								((RecordPlayer) mContext).playOrpause(true);
								updateQuickforwardAndBack(true);
							} else {
								v.setTag(PLAY);
								((RecordPlayer) mContext).playOrpause(false);
								updateQuickforwardAndBack(false);
							}
							break;
						case R.id.tplayer_quickforward:
							((RecordPlayer) mContext).playQuickForward();
							break;
					}
					// This runs after the tag flip, so the released play button shows the icon for
					// its new tag.
					setViewBackground(v, ImageView_State.UP);
					break;
			}
			return true;
		}
	};
	
	public Tplayer_control_record(Context context, RelativeLayout control_parent) {
		layout_control_parent = control_parent;
		layout_control_parent.setVisibility(View.INVISIBLE);
		alpha_Animation_show = new AlphaAnimation(0.0f, 1.0f);//视图显示的动画效果
		alpha_Animation_show.setDuration(1000);
		alpha_Animation_dismiss = new AlphaAnimation(1.0f, 0.0f);//视图消失的动画效果
		alpha_Animation_dismiss.setDuration(1000);
		// Both Handlers are created with no Looper, so the constructor must run on a thread that
		// has one, and their messages run on that thread.
		handler_control = new Handler();
		runnable_control = new Runnable() {
			@Override
			public void run() {
				dismissPopupWindow();
				isPopupWindowClicked = false;
			}
		};
		
		mContext = context;
		// mHandler is created before this object registers as the error listener, because
		// onErrorInfo posts to it.
		mHandler = new RecordHandler();
		// 初始化控制视图
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout_control = (RelativeLayout) inflater.inflate(
				R.layout.temobiplayer_control_record, null);
		control_parent.addView(layout_control);
		DataMananger.getInstance().setErrorListener(this);
		findView();
		setListener();
	}
	
	private void setListener() {//设置监听器
		
		layout_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitleAndPopupWindow();
			}
		});
		iv_quickback.setOnTouchListener(listener);
		iv_playorpause.setOnTouchListener(listener);
		iv_quickforward.setOnTouchListener(listener);
		
		progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			                              boolean fromUser) {
				// volumeProgress follows every change, including changes made in code. Only drags
				// by the user are passed to the player, so setPlayerVolume does not echo back into
				// setVolume.
				volumeProgress = progress;
				if (fromUser) {
					((RecordPlayer) mContext).setVolume(progress);
				}
			}
		});
	}
	
	private void findView() {
		iv_quickback = (ImageView) layout_control.findViewById(R.id.tplayer_quickback);
		iv_playorpause = (ImageView) layout_control.findViewById(R.id.tplayer_play_and_pause);
		iv_quickforward = (ImageView) layout_control.findViewById(R.id.tplayer_quickforward);

		refreshText = (TextView) layout_control.findViewById(R.id.textview_refresh);
		
		progressbar = (SeekBar) layout_control.findViewById(R.id.tplayer_progress);
		progressbar.setThumbOffset(1);
		// The PAUSE tag starts playback as running. All three buttons start disabled until
		// setPlayButtonEnable(true) is called, for example when a reconnect ends.
		iv_playorpause.setTag(PAUSE);
		setPlayButtonEnable(false);
	}

	/**
	 * Unlike updateQuickforwardAndBack, this also sets the play button, using the greyed _03 icon
	 * when disabled.
	 */
	public void setPlayButtonEnable(boolean isEnable) {
		Log.w("11111111111", "###################### setPlayButtonEnable");
		iv_quickback.setImageResource(isEnable ? R.drawable.tplayer_quickback_01
				: R.drawable.tplayer_quickback_03);
		iv_quickback.setEnabled(isEnable);
		iv_quickforward
				.setImageResource(isEnable ? R.drawable.tplayer_quickforward_01
						: R.drawable.tplayer_quickforward_03);
		iv_quickforward.setEnabled(isEnable);
		iv_playorpause.setImageResource(isEnable ? R.drawable.tplayer_pause_01
				: R.drawable.tplayer_pause_03);
		iv_playorpause.setEnabled(isEnable);
	}
	
	private void setViewBackground(View v, ImageView_State state) {//按钮点击状态图标设置
		// resId stays 0 for an id with no case, and for the play button in DisEnable state.
		// Passing 0 to setImageResource clears the image.
		int resId = 0;
		switch (v.getId()) {
			case R.id.tplayer_quickback:
				if (state == ImageView_State.Down) {
					resId = R.drawable.tplayer_quickback_02;
				} else {
					resId = R.drawable.tplayer_quickback_01;
				}
				break;
			case R.id.tplayer_play_and_pause:
				if (state == ImageView_State.Down) {
					if (PLAY.equalsIgnoreCase((String) v.getTag())) {
						resId = R.drawable.tplayer_play_02;
					} else {
						resId = R.drawable.tplayer_pause_02;
					}
				} else if (state == ImageView_State.UP) {
					if (PLAY.equalsIgnoreCase((String) v.getTag())) {
						resId = R.drawable.tplayer_play_01;
					} else {
						resId = R.drawable.tplayer_pause_01;
					}
				}
				break;
			case R.id.tplayer_quickforward:
				if (state == ImageView_State.Down) {
					resId = R.drawable.tplayer_quickforward_02;
				} else {
					resId = R.drawable.tplayer_quickforward_01;
				}
				break;
		}
		ImageView iv = (ImageView) v;
		iv.setImageResource(resId);
		iv.invalidate();
	}
	
	
	/**
	 * Setting the flag before showing picks the 12-second delay. runnable_control clears the flag
	 * once the bar has hidden.
	 */
	private void showTitleAndPopupWindow() {
		
		isPopupWindowClicked = true;
		showPopupWindow();
		((RecordPlayer) mContext).showTitleBar();
	}
	
	public void updateQuickforwardAndBack(boolean isEnable) {
		iv_quickback.setImageResource(isEnable ? R.drawable.tplayer_quickback_01
				: R.drawable.tplayer_quickback_03);
		iv_quickback.setEnabled(isEnable);
		iv_quickforward
				.setImageResource(isEnable ? R.drawable.tplayer_quickforward_01
						: R.drawable.tplayer_quickforward_03);
		iv_quickforward.setEnabled(isEnable);
	}
	
	/**
	 * Setting the tag to PLAY first makes setViewBackground pick the play_01 icon. The button is
	 * re-enabled so the user can restart playback.
	 */
	public void updatePlayIcononCompletion() {
		// 刷新播放器视频播放结束时界面
		iv_playorpause.setTag(PLAY);
		setViewBackground(iv_playorpause, ImageView_State.UP);
		iv_playorpause.setEnabled(true);
	}
	
	/**
	 * 返回预览音量大小
	 */
	public int getProgressBar_Volume() {
		// Returns 0 when the SeekBar was not found.
		int ret = 0;
		if (null != progressbar) {
			ret = progressbar.getProgress();
		}
		return ret;
		
	}
	
	public void showPopupWindow() {
		refreshText.setText("");
		// Removing the pending hide first means repeated calls restart the countdown instead of
		// queuing several hides. For example, a tap at 0 s and another at 5 s hides the bar at 17
		// s, not at 12 s.
		if (isVisible()) {
			if (null != handler_control && null != runnable_control) {
				Log.i("111111111", "################ DismissPopupWindow >>>>>> ");
				handler_control.removeCallbacks(runnable_control);
			}
		}
		
		// The fade-in plays only when the bar goes from hidden to shown, so a refresh does not
		// flicker.
		if (!isVisible()) {
			Log.i("111111111", "################ showPopupWindow >>>>>> ");
			layout_control_parent.startAnimation(alpha_Animation_show);
		}
		layout_control_parent.setVisibility(View.VISIBLE);// 显示控制面板
		//录像时控制栏不自动隐藏
		if(!isRecording){
			// A show triggered by a tap waits 12000 ms before hiding, and any other show waits
			// 6000 ms.
			if (isPopupWindowClicked) {
				handler_control.postDelayed(runnable_control, 12000);// 延迟12秒消失
			} else {
				handler_control.postDelayed(runnable_control, 6000);// 延迟6秒消失
			}
		}
	}
	
	/**
	 * Cancelling the pending Runnable first stops a later timer from firing on a bar that is
	 * already hidden. The fade-out plays only if the bar was visible.
	 */
	public void dismissPopupWindow() {
		refreshText.setText("");
		if (isVisible()) {
			if (null != handler_control && null != runnable_control) {
				handler_control.removeCallbacks(runnable_control);
			}
		}
		
		if (isVisible()) {
			layout_control_parent.startAnimation(alpha_Animation_dismiss);
		}
		layout_control_parent.setVisibility(View.INVISIBLE);// 隐藏控制面板
	}
	
	public boolean isVisible() {
		return layout_control_parent.getVisibility() == View.VISIBLE;
	}
	
	// 控制按钮的显示状态
	enum ImageView_State {
		Down, UP, DisEnable
	}

	/**
	 * Set in the constructor and used by onErrorInfo and by RecordHandler itself to post and
	 * cancel timeout messages.
	 */
	private Handler mHandler;

	@SuppressLint("HandlerLeak")
    class RecordHandler extends Handler{
		
		public static final int PROXY_ERROR = 1;// 代理错误

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROXY_ERROR :
				Log.i("", "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-" + msg.arg1);
				// Codes 1 to 4 show the proxy-error dialog and return after calling super. The
				// early return keeps super.handleMessage from running a second time at the end.
				// Any other code just breaks.
				switch (msg.arg1) {
				case 1:
				case 2:
				case 3:
				case 4:
					DataMananger
					.getInstance()
					.getReconnectHelper()
					.showReconnectDialog(mContext,
							mContext.getString(R.string.proxy_err_1));
					super.handleMessage(msg);
					return;
				}
				break;
			// Timeout posted 30 s after "reConnectStart". It is cancelled by "reConnectEnd" or by
			// RECONNECT_FAIL.
			case ReconnectHelper.RECONNECT_TIMEOUT:// 重连超时
				// Besides stopping the animation and showing the dialog, this clears the
				// reconnecting flag in DataMananger's reconnect state.
				reconnectHelper = DataMananger
						.getInstance().getReconnectHelper();
				reconnectHelper.stopReconnectAnim();
				DataMananger.getInstance().getReconnectState()
						.setReConnecting(false);
				DataMananger.getInstance().getReconnectHelper()
						.showReconnectDialog((RecordPlayer) mContext);
				break;
			case ReconnectHelper.RECONNECT_FAIL:
				// The failure cancels the pending timeout, so the reconnect dialog is shown once
				// and not again when the timeout fires.
				mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
				reconnectHelper = DataMananger
						.getInstance().getReconnectHelper();
				reconnectHelper.stopReconnectAnim();
				reconnectHelper
						.showReconnectDialog((RecordPlayer) mContext);
				break;
			case ReconnectHelper.RECONNECT:
				reconnectHelper = DataMananger
						.getInstance().getReconnectHelper();
				// obj is the text passed to onErrorInfo. sendMsg leaves obj null for empty text,
				// so neither branch matches and the message does nothing.
				if ("reConnectStart".equals(msg.obj)) {
					mHandler.sendMessageDelayed(mHandler
							.obtainMessage(ReconnectHelper.RECONNECT_TIMEOUT),
							ReconnectHelper.TIME_OUT);
					reconnectHelper.startReconnectAnim();
					((RecordPlayer) mContext).startReconnect();
					setPlayButtonEnable(false);
				} else if ("reConnectEnd".equals(msg.obj)) {
					// Cancelling the timeout before reopening stops a late RECONNECT_TIMEOUT from
					// showing a dialog after the reconnect has succeeded.
					mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
					reconnectHelper.stopReconnectAnim();
					reOpenRecord();
					setPlayButtonEnable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onErrorInfo(String msg, int stateCode, int cmdCode){
		// isProxyErr is only ever set to true, and nothing in this class resets it. After the
		// first proxy error, every later callback is ignored, including reconnect notices.
		if (!isProxyErr) {
			// A proxy error is chosen by cmdCode, and stateCode then travels in arg1 as the code
			// that RecordHandler switches on. Other commands are sorted by stateCode, and codes
			// other than the two reconnect codes are dropped.
			if (cmdCode == IHomeCommand.IOP_NETERR_PROXY_ERROR) {
				isProxyErr = true;
				Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-" + stateCode);
				sendMsg(RecordHandler.PROXY_ERROR, stateCode, msg);

			} else {
				switch (stateCode) {
				case ReconnectHelper.RECONNECT_FAIL_CODE:// 弹出重连对话框
					sendMsg(ReconnectHelper.RECONNECT_FAIL, stateCode,
							msg);
					break;
				case ReconnectHelper.RECONNECT_CODE:// 重连开始或结束的通知
					sendMsg(ReconnectHelper.RECONNECT,
							stateCode, msg);
					break;
				
				}
			}
		}
	}
	
	private void sendMsg(int msgID, int arg1, String msg) {
		Message message = new Message();
		message.arg1 = arg1;
		// obj stays null when msg is null or empty.
		if (!TextUtils.isEmpty(msg)) {
			message.obj = msg;
		}
		message.what = msgID;
		mHandler.sendMessage(message);
	}
	/**
	 * Fetched again from DataMananger inside each handled message rather than once at
	 * construction.
	 */
	private ReconnectHelper reconnectHelper;
	private boolean isProxyErr = false;

	private void reOpenRecord() {
		((RecordPlayer) mContext).reOpenPlayer();
	}

	public void setPlayerVolume(int volumePosition, boolean bExtNotify) {
		// Programmatic updates happen only when bExtNotify is false. The change still reaches
		// onProgressChanged with fromUser false, so volumeProgress updates without calling
		// setVolume.
		if (!bExtNotify){
			progressbar.setProgress(volumePosition);
		}
	}
}
