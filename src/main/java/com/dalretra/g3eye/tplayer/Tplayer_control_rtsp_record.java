/*
 * Drives the playback control overlay for a recorded stream and turns connection error callbacks
 * into reconnect UI. The constructor inflates the control layout into the given parent and
 * registers the instance as the error listener of the shared DataMananger. Taps on the overlay or
 * buttons show the overlay and restart a timed auto-hide. Error callbacks are posted as messages
 * to RecordHandler, which runs the reconnect animation, a timeout and the dialogs. The context
 * passed in is cast to PlayerView throughout, so it must be a PlayerView.
 */
package com.dalretra.g3eye.tplayer;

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

public class Tplayer_control_rtsp_record implements IUpdataError{
	private RelativeLayout layout_control;
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Set by every tap and cleared when the auto-hide runnable runs; while set, showPopupWindow
	 * uses the longer 12000 ms delay instead of 6000 ms.
	 */
	protected boolean isPopupWindowClicked = false;
	private ImageView iv_quickback;//快退
	private ImageView iv_playorpause;//播放
	private ImageView iv_quickforward;//快进
	private SeekBar progressbar;//音量
	private RelativeLayout layout_control_parent;
	private LayoutInflater inflater;
	private TextView refreshText;
	
	/**
	 * Mirrors the seek bar value on every change, including programmatic ones from
	 * setPlayerVolume.
	 */
	public int volumeProgress;
	/**
	 * While true, showPopupWindow schedules no auto-hide, so the overlay stays until dismissed.
	 */
	protected boolean isRecording = false; // 表示回放正处在录相状态下
	private AlphaAnimation alpha_Animation_show;
	private AlphaAnimation alpha_Animation_dismiss;
	
	//自动隐藏时间
	private final static int PopupWindow_Show_Time_millis = 6000;
	private final static int PopupWindow_Show_Time_millis2 = 12000;
	
	private final static String PLAY = "play";
	private final static String PAUSE = "pause";
	protected Handler handler_control;
	/**
	 * Single shared runnable so showPopupWindow and dismissPopupWindow can cancel a pending hide
	 * with removeCallbacks before posting a new one.
	 */
	protected Runnable runnable_control;
	private ReconnectHelper reconnectHelper;

	public Tplayer_control_rtsp_record(Context context, RelativeLayout control_parent) {
		
		this.layout_control_parent = control_parent;
		layout_control_parent.setVisibility(View.INVISIBLE);
		this.alpha_Animation_show = new  AlphaAnimation(0.0f, 1.0f);
		this.alpha_Animation_show.setDuration(1000);  
		this.alpha_Animation_dismiss = new  AlphaAnimation(1.0f, 0.0f);
		this.alpha_Animation_dismiss.setDuration(1000);  
		
		// Both handlers are built on the constructing thread's looper, so the auto-hide and error
		// messages run on that thread.
		handler_control = new Handler();
		runnable_control = new Runnable() {
			@Override
			public void run() {
				dismissPopupWindow();
				isPopupWindowClicked = false;
			}
		};
		
		mContext = context;
		mHandler = new RecordHandler();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added by hand to control_parent, which starts invisible
		// until showPopupWindow runs.
		layout_control = (RelativeLayout) inflater.inflate(
				R.layout.temobiplayer_control_record, null);
		control_parent.addView(layout_control);
		DataMananger.getInstance().setErrorListener(this);
		// findView must run before setListener, because setListener attaches listeners to the
		// views that findView assigns.
		findView();
		setListener();

	}
	
	private void setListener() {
		layout_control.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTitleAndPopupWindow();
			}
		});
		iv_quickback.setOnTouchListener(listener);
		iv_playorpause.setOnTouchListener(listener);
		iv_quickforward.setOnTouchListener(listener);
		progressbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						volumeProgress = progress;
						// Only user drags are pushed to the player, so setPlayerVolume's
						// setProgress call does not echo back into PlayerView.setVolume.
						if (fromUser) {
							((PlayerView) mContext).setVolume(progress);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
	}
	
	/**
	 * Returns true for every event, so the buttons consume their touches and the overlay's own
	 * click listener never sees them.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("11111111111",
						"###################### ACTION_DOWN");
				setViewBackground(v, ImageView_State.Down);
				break;
			case MotionEvent.ACTION_UP:
				Log.d("11111111111", "###################### ACTION_UP");
				showTitleAndPopupWindow();
				switch (v.getId()) {
				case R.id.tplayer_play_and_pause:
					// The tag names the icon shown. Example: tag "play", finger up → tag becomes
					// "pause", quick back and forward are enabled, and the UP image below picks
					// tplayer_pause_01.
					if (PLAY.equalsIgnoreCase((String) v.getTag())) {
						// 添加播放显示暂停
						v.setTag(PAUSE);
						updateQuickforwardAndBack(true);
					} else {
						v.setTag(PLAY);
						updateQuickforwardAndBack(false);
					}
					break;
				}
				// Runs after the tag toggle, so the released image already reflects the new tag.
				setViewBackground(v, ImageView_State.UP);
				break;
			}
			return true;
		}
	};
	

	private void findView() {
		iv_quickback = (ImageView) layout_control.findViewById(R.id.tplayer_quickback);
		iv_playorpause = (ImageView) layout_control.findViewById(R.id.tplayer_play_and_pause);
		iv_quickforward = (ImageView) layout_control.findViewById(R.id.tplayer_quickforward);
		refreshText = (TextView) layout_control.findViewById(R.id.textview_refresh);
		progressbar = (SeekBar) layout_control.findViewById(R.id.tplayer_progress);
		progressbar.setThumbOffset(1);
		// Initial tag "pause" together with disabled buttons, until setPlayButtonEnable(true) or a
		// reconnect end enables them.
		iv_playorpause.setTag(PAUSE);
		setPlayButtonEnable(false);
	}
	
	/**
	 * Unlike updateQuickforwardAndBack, this also sets the play/pause image and enabled state but
	 * leaves its tag unchanged.
	 */
	public void setPlayButtonEnable(boolean isEnable) {
		Log.w("11111111111", "###################### setPlayButtonEnable");
		iv_quickback
				.setImageResource(isEnable ? R.drawable.tplayer_quickback_01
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
	
	enum ImageView_State {
		Down, UP, DisEnable,
	}
	
	/**
	 * Picks the pressed (_02) or released (_01) drawable by view id; for play/pause the tag
	 * decides between the play and pause drawables.
	 */
	private void setViewBackground(View v, ImageView_State state) {
		int resId = 0;
		switch (v.getId()) {
		case R.id.tplayer_quickback:
			resId = state == ImageView_State.Down ? R.drawable.tplayer_quickback_02
					: R.drawable.tplayer_quickback_01;
			break;
		case R.id.tplayer_play_and_pause:
			if (state == ImageView_State.Down) {
				resId = PLAY.equalsIgnoreCase((String) v.getTag()) ? R.drawable.tplayer_play_02
						: R.drawable.tplayer_pause_02;
			} else if (state == ImageView_State.UP) {
				resId = PLAY.equalsIgnoreCase((String) v.getTag()) ? R.drawable.tplayer_play_01
						: R.drawable.tplayer_pause_01;
			}
			break;
		case R.id.tplayer_quickforward:
			resId = state == ImageView_State.Down ? R.drawable.tplayer_quickforward_02
					: R.drawable.tplayer_quickforward_01;
			break;
		}
		((ImageView) v).setImageResource(resId);
		v.invalidate();
	}
	
	/**
	 * Marks the show as tap-driven before showing, so the overlay gets the 12 s delay.
	 */
	private void showTitleAndPopupWindow() {
		isPopupWindowClicked = true;
		showPopupWindow();
		((PlayerView) mContext).showTitleBar();
	}

	/**
	 * 更新快进快退图片
	 */
	public void updateQuickforwardAndBack(boolean playing) {
		iv_quickback
				.setImageResource(playing ? R.drawable.tplayer_quickback_01
						: R.drawable.tplayer_quickback_03);
		iv_quickback.setEnabled(playing);
		iv_quickforward
				.setImageResource(playing ? R.drawable.tplayer_quickforward_01
						: R.drawable.tplayer_quickforward_03);
		iv_quickforward.setEnabled(playing);
	}
	
	/**
	 * Tag "play" plus the UP state yields tplayer_play_01, so the button offers to play again; the
	 * quick buttons are left as they were.
	 */
	public void updatePlayIcononCompletion() {
		iv_playorpause.setTag(PLAY);
		setViewBackground(iv_playorpause, ImageView_State.UP);
		iv_playorpause.setEnabled(true);
	}
	
	/**
	 * Returns 0 when the seek bar has not been looked up yet.
	 */
	public int getProgressBar_Volume(){
		int ret = 0;
		if(progressbar != null){
			ret = progressbar.getProgress();
		}
		return ret;
	}
	
	public void showPopupWindow() {
		refreshText.setText("");
		// When already visible, the pending hide is cancelled so the timer restarts rather than a
		// second runnable being queued.
		if (isVisible()) {
			if(handler_control != null && runnable_control != null){
				Log.i("111111111", "################ DismissPopupWindow >>>>>> ");
				handler_control.removeCallbacks(runnable_control);
			}
		}
		// Fades in only on an invisible-to-visible change, so repeated taps do not replay the
		// animation.
		if(!isVisible()){
			Log.i("111111111", "################ showPopupWindow >>>>>> ");
			layout_control_parent.startAnimation(alpha_Animation_show); 
		}
		layout_control_parent.setVisibility(View.VISIBLE);
		if(!isRecording){
			/*点击后12秒、否则6秒后隐藏控制器*/
			if(isPopupWindowClicked){
				handler_control.postDelayed(runnable_control, PopupWindow_Show_Time_millis2);
			} else {
				handler_control.postDelayed(runnable_control, PopupWindow_Show_Time_millis);
			}
			
		}
	}
	/**
	 * Cancels a pending hide and fades out only if the overlay is showing, then forces it
	 * invisible.
	 */
	public void dismissPopupWindow() {
		refreshText.setText("");
		if (isVisible()) {
			if(handler_control != null && runnable_control != null){
				handler_control.removeCallbacks(runnable_control);
			}
		}
		if(isVisible()){
			layout_control_parent.startAnimation(alpha_Animation_dismiss);
		}
		layout_control_parent.setVisibility(View.INVISIBLE);
	}
	public boolean isVisible() {
		return layout_control_parent.getVisibility() == View.VISIBLE;
	}
	/**
	 * Latches after the first proxy error; the shown code never clears it, so every later error
	 * callback on this instance is ignored.
	 */
	private boolean isProxyErr = false;
	@Override
	public void onErrorInfo(String sessionId,int cmdstate, int cmdCode) {
		if(!isProxyErr){
			// Proxy errors go out with what 1, which RecordHandler handles as PROXY_ERROR. Other
			// codes are routed only when cmdstate is a reconnect or reconnect-fail code.
			if(cmdCode == IHomeCommand.IOP_NETERR_PROXY_ERROR){
				isProxyErr = true;
				Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-"+cmdstate);
				sendMsg(1, cmdstate, sessionId);
			}else {
				switch (cmdstate) {
				case ReconnectHelper.RECONNECT_CODE:
					sendMsg(ReconnectHelper.RECONNECT, cmdstate, sessionId);
					break;
				case ReconnectHelper.RECONNECT_FAIL_CODE:
					sendMsg(ReconnectHelper.RECONNECT_FAIL, cmdstate, sessionId);
					break;
				
				}
			}			
		}
	}
	private void sendMsg(int what, int arg1, String sessionId){
		Message message = new Message();
		message.arg1 = arg1;
		// For RECONNECT the session id carries the "reConnectStart" or "reConnectEnd" marker; with an
		// empty id obj stays null and the RECONNECT case does nothing.
		if(!TextUtils.isEmpty(sessionId)){
			message.obj = sessionId;
		}
		message.what = what;
		mHandler.sendMessage(message);
	}
	
	class RecordHandler extends Handler{
		public static final int PROXY_ERROR = 1;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROXY_ERROR:
					Log.i("", "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"+msg.arg1);
					// Only states 1 to 4 open the proxy error dialog; any other state is just
					// logged.
					switch (msg.arg1) {
					case 1:
					case 2:
					case 3:
					case 4:
						DataMananger.getInstance().getReconnectHelper()
						.showReconnectDialog(mContext, mContext.getString(R.string.proxy_err_1));
						break;
					}
					super.handleMessage(msg);
					return;
				case ReconnectHelper.RECONNECT://重连中
					reconnectHelper = DataMananger.getInstance().getReconnectHelper();
					if("reConnectStart".equals(msg.obj)){
						// Starts a 30 s timeout; RECONNECT_TIMEOUT fires unless "reConnectEnd" or
						// RECONNECT_FAIL removes it first.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(ReconnectHelper.RECONNECT_TIMEOUT), ReconnectHelper.TIME_OUT);
						reconnectHelper.startReconnectAnim();
						((PlayerView)mContext).startReconnect();
						setPlayButtonEnable(false);
						break;
					}
					if("reConnectEnd".equals(msg.obj)){
						// Cancelling the timeout first keeps RECONNECT_TIMEOUT from opening a
						// dialog after a successful reconnect.
						mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
						reconnectHelper.stopReconnectAnim();
						reOpenRecord();
						setPlayButtonEnable(true);
						break;
					}
					break;
				case ReconnectHelper.RECONNECT_FAIL://重连失败
					// Removing the pending timeout keeps the reconnect dialog from being shown a
					// second time when the timeout would later fire.
					mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
					reconnectHelper = DataMananger.getInstance().getReconnectHelper();
					reconnectHelper.stopReconnectAnim();
					reconnectHelper.showReconnectDialog(((PlayerView)mContext));
					break;
				case ReconnectHelper.RECONNECT_TIMEOUT://重连超时
					reconnectHelper = DataMananger.getInstance().getReconnectHelper();
					reconnectHelper.stopReconnectAnim();
					// Clears the shared reconnecting flag before showing the dialog, because a
					// timeout ends the attempt without a reconnect end or fail message.
					DataMananger.getInstance().getReconnectState().setReConnecting(false);
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(((PlayerView)mContext));
					break;
			
				default:
					break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	private void reOpenRecord() {
	}
	
	/**
	 * Skips the update when hasDataError is true. Otherwise setProgress fires onProgressChanged
	 * with fromUser false, which updates volumeProgress without calling PlayerView.setVolume.
	 */
	public void setPlayerVolume(int volume, boolean hasDataError) {
		if (hasDataError == false) {
			progressbar.setProgress(volume);
		}
	}
}
