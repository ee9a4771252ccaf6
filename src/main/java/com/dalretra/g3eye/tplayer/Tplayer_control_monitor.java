/*
 * Drives the on-screen controls for a live camera monitor inside an ActPlayer. Portrait and
 * landscape buttons, fling gestures and a fading landscape panel are turned into direction, image,
 * security and recording commands, all sent through the GhomeCommandControler singleton. Replies
 * come back through onErrorInfo and the DataMananger listeners, which post codes to ErrorHandler;
 * that handler shows toasts, toggles buttons and drives reconnection. The "remrecord" setting
 * picks one of two recording modes: local recording through the player with its own timer and
 * automatic stop, or remote recording with codes 15 and 16, whose confirmations run the same timer
 * runnables. Button tags, RecordingFlag and several booleans hold the recording state that the
 * click handlers, runnables and the STOPRECORDING broadcast receiver all read and change.
 */
package com.dalretra.g3eye.tplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.RecordConfig;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Casts its Context to ActPlayer throughout, so it must be built with an ActPlayer. The parent
 * class supplies the shared views, flags and button fields that this class looks up, fills in and
 * toggles.
 */
public class Tplayer_control_monitor extends Tplayer_control_parent implements View.OnClickListener, View.OnTouchListener, IUpdataError, IUpdataListener{
	private static final String TAG = "Tplayer_control_monitor";
	private static final int MAX_WAIT_TIME = 8000;
	/**
	 * Cached result of comparing DataMananger's authority string with R.string.authority. It is
	 * refreshed just before each use rather than trusted from an earlier check.
	 */
	private boolean isAuthority = true;
	/**
	 * Gate for the remote record button: a tap is accepted only while this is true, and the tap
	 * clears it. It goes back to true when the command fails to send, when playback is not
	 * running, when the start or stop runnable runs, or on any error reply except 220, which sets
	 * it false.
	 */
	private boolean RecordingFlag = true;

	/**
	 * Sensitivity read from DataMananger just before a security command and sent as a byte; it
	 * stays -1 until the first security button tap.
	 */
	private int sensitivityValue = -1;
	/**
	 * Arming value sent with the alarm info: 0 from the left security button, 1 from the right
	 * one.
	 */
	private int warning = 1;
	/**
	 * Public static; the security buttons set these to true and nothing in this class clears them.
	 */
	public static boolean RTL = false;
	public static boolean LTR = false;
	
	private LayoutInflater inflater;
    
	private RelativeLayout layout_control_portait;
	private RelativeLayout layout_control_landscape;
	private int height;
	private int width;
	
	/**
	 * True from a record-start tap until a stop tap; the STOPRECORDING receiver acts only while it
	 * is set.
	 */
	private boolean IsRecording=false;
	/**
	 * Set only once StartRecordToLocal has begun a player recording; StopRecordToLocal does
	 * nothing unless it is true.
	 */
	private boolean isRecordingToLocal = false;
	
	public ConfigManager mConfiguration = null;
	protected RecordConfig mRecordConfig = null;
	
	private GestureDetector gestureDetector;
	private Context mContext;
	private Handler mHandler;
	private Toast mToast;
	
	
	/**
	 * Last message text from onErrorInfo, shown by the COMMAND_FAILED and NO_CARD toasts.
	 */
	private String mStr;
	/**
	 * True from COMMAND_SUCCESS until COMMAND_ENABLEUI about 8 s later. While it is set, the
	 * recording timer keeps counting but leaves the title showing the command name.
	 */
	private boolean mIsCommanding = false;
	/**
	 * Title text chosen by commandControl for command codes 1 to 9 and shown by the
	 * COMMAND_SUCCESS branch.
	 */
	private String mTitleContent;
	private ImageButton mPorHorButton; 
	private ImageButton mPorVerButton; 
	private ImageButton mPorTurnButton; 
	private ImageButton mPorBackButton; 
	
	private AnimationDrawable recordAnimation;
	private AnimationDrawable recordAnimationLandscape;
	private AnimationDrawable recordAnimationRecord;
	private ImageButton recordFlag;
	private TextView recordText;
	private TextView refreshText;
	private TextView testText;
	private ReconnectHelper reconnectHelper;
	
	private Calendar mCalendar;
	/**
	 * Start time as yyyy-MM-dd HH:mm:ss and a 14-digit yyyyMMddHHmmss stamp. The stamp names the
	 * recording file and its snapshot. StartRecordToLocal sets both, and StopRecordToLocal reads
	 * them when it saves the record entry.
	 */
	private String startTime="default";
	private String picName="default";
	long timeIn = 0;
	
	private TMPCPlayer player = null;
	private String[] phoneNumber;
	MyReceiver receiver;
	

	/** 
	 * 淡出 START 
	 */
	AlphaAnimation alpha_Animation_show, alpha_Animation_dismiss;
	
	/**
	 * Once true, any pending FadingHandler message does nothing, so the 35 ms polling loop ends.
	 */
	boolean panelGone;
	/**
	 * Display time of the current landscape panel, plus the clock time at which callPanel showed
	 * it. panelFade compares their sum with the current time.
	 */
	long panelTime;
	long callPanelTime;
	
	/**
	 * Passing TIME_FOREVER to callPanel keeps the panel up with no fade polling; PANEL_TIME is the
	 * 5000 ms used for surface taps.
	 */
	private static final long TIME_FOREVER = -1L;
	private static final long PANEL_TIME = 5*1000;

	/**
	 * Bound to the main looper, so panelFade always touches views on the UI thread, whichever
	 * thread sends the message.
	 */
	private FadingHandler fadingHandler = new FadingHandler(Looper.getMainLooper());

	/**
	 * Runs one fade check per message. handleMessage skips the check once panelGone is set, which
	 * ends the loop that panelFade keeps alive through sleep.
	 */
	class FadingHandler extends Handler{

		public FadingHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// This check is what stops the loop: panelFade schedules one more message after hiding
			// the panel, and this test drops it.
			if(!panelGone){
				panelFade();
			}
		}

		/**
		 * 延时后再次检查面板是否需要淡出
		 * @param delayMillis
		 */
		public void sleep(long delayMillis){
			// Drops any queued check first, so at most one fade message is ever pending. Without
			// this removal, repeated callPanel calls would stack up parallel polling loops.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

	};
	
	long callInfoTime;
	
	/**
	 * Latches after the first proxy error. From then on, onErrorInfo only stores the message text
	 * and posts nothing more.
	 */
	private boolean isProxyErr = false;
	
	/**
	 * Order matters here. The portrait panel is inflated and attached before init() looks up its
	 * buttons, and mHandler is created before getDeviceSate, whose sendMsg posts to it.
	 */
	public Tplayer_control_monitor(Context context, int channelType, String mediaType) {
		super(context, channelType, mediaType);
		this.mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout_control_portait = (RelativeLayout) inflater.inflate(R.layout.control_pan, null);
		layout_controlPanel_portrait.addView(layout_control_portait);
		alpha_Animation_show = new AlphaAnimation(0.0f, 1.0f);
		alpha_Animation_show.setDuration(1000);
		alpha_Animation_dismiss = new AlphaAnimation(1.0f, 0.0f);
		alpha_Animation_dismiss.setDuration(1000);
		
    	// The security configuration query goes out before the handlers and listeners are set up.
    	// The event 5 branch of the sensitivity listener sends the same query again when arming is
    	// on.
    	Log.d(TAG, "###################### Tplayer_control_monitor");
		((ActPlayer)mContext).mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_SECURITY_CFG_QUERY);
		init();
		
        // Touches on the video surface go to onTouch, which passes every event to this detector
        // before its own ACTION_UP handling.
        gestureDetector = new GestureDetector(new MoveGesture());
    	surfaceView.setOnTouchListener(this);
    	mHandler=new ErrorHandler();
    	// Starts as four null slots, so the phone-number log lines, which read indices 0 to 3,
    	// have entries before DataMananger supplies any.
    	phoneNumber = new String[4];
    	
    	getDeviceSate();
    	getDeviceSensitivity();
    	mRecordConfig = new RecordConfig((ActPlayer)mContext);
    	
    	isFullScreen = false;
    	
		player = ((ActPlayer)mContext).getPlayer();
		// Routes command replies and errors to onErrorInfo.
		DataMananger.getInstance().setErrorListener(this);
		// Listens for the STOPRECORDING broadcast, so recording can be stopped from outside this
		// panel.
		resisterMyRecerver();
		
	}
	
	/**
	 * Looks up every portrait and landscape control and attaches its handler. It needs
	 * layout_control_portait already inflated, and it uses the parent's layout_showTip,
	 * controlPanel_landscape and recordShow_landscape views.
	 */
	public void init() {
    	Log.d(TAG, "###################### init 0");
		// The three recording animations are loaded once here and reused; the start and stop
		// methods only swap them in and out of the buttons.
		recordAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.tplayer_recording_anim);
		recordAnimationLandscape = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.tplayer_recording_anim_landscape);
		recordAnimationRecord = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.tplayer_recording_anim_record);
		
		mPanControlButton = (ImageButton) layout_control_portait.findViewById(R.id.items_control);
		mPanControlButtonUnable = (ImageButton) layout_control_portait.findViewById(R.id.items_control_unable);
		//拍照
		mPanShotButton = (ImageButton) layout_control_portait.findViewById(R.id.items_shot);
		mPanShotButtonUnable = (ImageButton) layout_control_portait.findViewById(R.id.items_shot_unable);
		//录像
		mPanRecordButton = (ImageButton) layout_control_portait.findViewById(R.id.items_recording);
		mPanRecordUnableButton = (ImageButton) layout_control_portait.findViewById(R.id.items_recording_unable);
		//防盗
		mPanLeftBarButtonLeft = (ImageButton) layout_control_portait.findViewById(R.id.items_leftbar_left);
		mPanLeftBarButtonRight = (ImageButton) layout_control_portait.findViewById(R.id.items_leftbar_right);
		mPanLeftBarButtonLeftUnable = (ImageButton) layout_control_portait.findViewById(R.id.items_leftbar_left_unable);
		mPanLeftBarButtonRightUnable = (ImageButton) layout_control_portait.findViewById(R.id.items_leftbar_right_unable);
		//切换窗口
		mPanRightBarButtonLeft = (ImageButton) layout_control_portait.findViewById(R.id.items_rightbar_left);
		mPanRightBarButtonRight = (ImageButton) layout_control_portait.findViewById(R.id.items_rightbar_right);
		//方向键
		mPanUpButton = (ImageButton) layout_control_portait.findViewById(R.id.up_button);
		mPanDownButton = (ImageButton) layout_control_portait.findViewById(R.id.down_button);
		mPanLeftButton = (ImageButton) layout_control_portait.findViewById(R.id.left_button);
		mPanRightButton = (ImageButton) layout_control_portait.findViewById(R.id.right_button);
		mPanUpButtonUnable = (ImageButton) layout_control_portait.findViewById(R.id.up_button_unable);
		mPanDownButtonUnable = (ImageButton) layout_control_portait.findViewById(R.id.down_button_unable);
		mPanLeftButtonUnable = (ImageButton) layout_control_portait.findViewById(R.id.left_button_unable);
		mPanRightButtonUnable = (ImageButton) layout_control_portait.findViewById(R.id.right_button_unable);
		
		mPanControlButton.setOnClickListener(this);
		mPanControlButtonUnable.setOnClickListener(this);
		mPanShotButton.setOnClickListener(this);
		mPanRecordButton.setOnClickListener(this);
		// The button tag doubles as recording state: onClick compares it with "recording", and the
		// start and stop paths rewrite it.
		mPanRecordButton.setTag("not_recording");
		mPanLeftBarButtonLeft.setOnClickListener(this);
		mPanLeftBarButtonRight.setOnClickListener(this);
		mPanRightBarButtonLeft.setOnClickListener(this);
		mPanRightBarButtonRight.setOnClickListener(this);
		mPanUpButton.setOnClickListener(this);
		mPanDownButton.setOnClickListener(this);
		mPanLeftButton.setOnClickListener(this);
		mPanRightButton.setOnClickListener(this);
		
    	Log.d(TAG, "###################### init 1");
		// Initial arm state from DataMananger. The full set of visibilities comes later from
		// enableControls, when the authority check posted by getDeviceSate runs.
		int warningstate = DataMananger.getInstance().getWarningstatus();
		Log.v(TAG, "################################### OnCreate >>> warning: "+warningstate);
		if(warningstate==1)
			mPanLeftBarButtonLeft.setVisibility(View.VISIBLE);
		else
			mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
		
		// The tip-layer buttons reuse the landscape panel's codes: 5 and 6 match the horizontal
		// and vertical scan buttons, 7 matches the refresh button, and 28 goes to the image
		// control instead.
		mPorHorButton = (ImageButton) layout_showTip.findViewById(R.id.imageview3);
		mPorHorButton.setOnClickListener(new View.OnClickListener(){ 
		   @Override 
		   public void onClick(View v) { 
			Log.d("Tplayer_control_parent", "###################### onClick To mPorUpButton");
			sendCloudControlMsg(5);
		   } 
		});
		
		mPorVerButton = (ImageButton) layout_showTip.findViewById(R.id.imageview1);
		mPorVerButton.setOnClickListener(new View.OnClickListener(){ 
		   @Override 
		   public void onClick(View v) { 
			Log.d("Tplayer_control_parent", "###################### onClick To mPorUpButton");
			sendCloudControlMsg(6);
		   } 
		});
		
		mPorTurnButton = (ImageButton) layout_showTip.findViewById(R.id.imageview2);
		mPorTurnButton.setOnClickListener(new View.OnClickListener(){ 
		   @Override 
		   public void onClick(View v) { 
			Log.d("Tplayer_control_parent", "###################### onClick To mPorRevButton :28");
			sendImageControlMsg(28);
		   } 
		});
		
		mPorBackButton = (ImageButton) layout_showTip.findViewById(R.id.imageview4);
		mPorBackButton.setOnClickListener(new View.OnClickListener(){ 
		   @Override 
		   public void onClick(View v) { 
			Log.d("Tplayer_control_parent", "###################### onClick To mPorRecButton");
			sendCloudControlMsg(7);
		   } 
		});
		
		
		/**
		 * 横屏操作控制面板的按键
		 */
		mLanUpButton = (ImageButton)controlPanel_landscape.findViewById(R.id.up_lanbutton);
		mLanUpButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanUpButton");
				sendCloudControlMsg(3);
			   } 
			});
		
		mLanDownButton = (ImageButton)controlPanel_landscape.findViewById(R.id.down_lanbutton);
		mLanDownButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanDownButton");
				sendCloudControlMsg(4);
			   } 
			});
		
		
		mLanLeftButton = (ImageButton)controlPanel_landscape.findViewById(R.id.left_lanbutton);
		mLanLeftButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanLeftButton");
				sendCloudControlMsg(1);
			   } 
			});
		
		
		mLanRightButton = (ImageButton)controlPanel_landscape.findViewById(R.id.right_lanbutton);
		mLanRightButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanRightButton");
				sendCloudControlMsg(2);
			   } 
			});
		
		
		// Refresh sends code 7, the same code as the portrait tip-layer back button.
		mLanRefreshButton = (ImageButton)controlPanel_landscape.findViewById(R.id.refresh_lanbutton);
		mLanRefreshButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanRefreshButton");
				sendCloudControlMsg(7);
			   } 
			});
		
		mLanHorScanButton = (ImageButton)controlPanel_landscape.findViewById(R.id.hor_scan_id);
		mLanHorScanButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanHorScanButton");
				sendCloudControlMsg(5);
			   } 
			});
		
		mLanVerScanButton = (ImageButton)controlPanel_landscape.findViewById(R.id.ver_scan_id);
		mLanVerScanButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanVerScanButton");
				sendCloudControlMsg(6);
			   } 
			});
		
		// The mirror buttons go through ImageControl rather than the direction control, with codes
		// 8 and 9.
		mLanMirrorHorScanButton = (ImageButton)controlPanel_landscape.findViewById(R.id.hor_mirror_id);
		mLanMirrorHorScanButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanMirrorHorScanButton");
				sendImageControlMsg(8);
			   } 
			});
		
		mLanMirrorVerScanButton = (ImageButton)controlPanel_landscape.findViewById(R.id.ver_mirror_id);
		mLanMirrorVerScanButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanMirrorVerScanButton");
				sendImageControlMsg(9);
			   } 
			});

		// Same snapshot call as the portrait shot button.
		mLanShotButton = (ImageButton)controlPanel_landscape.findViewById(R.id.lan_shot_id);
		mLanShotButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanShotButton");
				((ActPlayer)mContext).captureImage(false,1);
			   } 
			});
		
		mLanRecoverButton = (ImageButton)controlPanel_landscape.findViewById(R.id.lan_recover_id);
		mLanRecoverButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d("Tplayer_control_parent", "###################### onClick To mLanRecoverButton");
				// Hides the landscape panel before starting the parent's landscape-to-portrait
				// runnable on a new thread.
				controlPanel_landscape.setVisibility(View.INVISIBLE);
				new Thread(runnable_LtoP).start();
			   } 
			});
		
		recordFlag = (ImageButton) recordShow_landscape.findViewById(R.id.record_flag);
		recordFlag.setOnClickListener(this);
		recordText = (TextView) recordShow_landscape.findViewById(R.id.record_text);
		testText = (TextView) layout_showTip.findViewById(R.id.test_text);
		refreshText = (TextView)controlPanel_landscape.findViewById(R.id.refresh_text);
		mLanRecordScanButton = (ImageButton) controlPanel_landscape.findViewById(R.id.lan_record_id);
		// The landscape button keeps its own tag values, "lanrecording" and "not_lanrecording",
		// separate from the portrait button's.
		mLanRecordScanButton.setTag("not_lanrecording");
		mLanRecordScanButton.setOnClickListener(new View.OnClickListener(){ 
			   @Override 
			   public void onClick(View v) { 
				Log.d(TAG, "###################### onClick To mLanRecordScanButton");
				// Same two recording paths as the portrait record button, but without the playing
				// check and, on the remote path, without the RecordingFlag gate.
				if (((ActPlayer)mContext).mConfiguration.getBoolean("remrecord")){
					if("lanrecording".equalsIgnoreCase((String) v.getTag())){
						IsRecording = false;
						StopRecordToLocal();
						mToast = Toast.makeText(mContext, R.string.tplayer_recording_stop, Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
						mToast.show(); 
						stopRecordAnimation();
						Log.i(TAG, "########## -----recording send stop record");
					}else{
						mToast = Toast.makeText(mContext, R.string.tplayer_recording_doing, Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
						mToast.show(); 
						recordText.setText("准备录制...");
						IsRecording = true;
						// Switches the portrait bar to record mode, so its buttons match the
						// recording started from landscape.
						mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
						mPanRightBarButtonRight.setVisibility(View.VISIBLE);
						mPanShotButton.setVisibility(View.INVISIBLE);
						mPanRecordButton.setVisibility(View.VISIBLE);
						
						// Record length in whole minutes for the device command. For example, a
						// 300000 ms timeout gives 300000 / 60000 = 5. It is written before the
						// start, so the request carries it.
						int recordTime = (int)(getRecordTimeOut()/(60*1000));
						GhomeCommandControler.getInstance().getParamater().homeRecordCtrl.minutes = recordTime;
						StartRecordToLocal();
						Log.i(TAG, "######### -----recording send start record");
					
					}

				}else{
					if("lanrecording".equalsIgnoreCase((String) v.getTag())){
						IsRecording = false;
						sendRecordingControlMsg(16);
						// This tap does not change RecordingFlag, so the stop toast shows only if
						// an earlier portrait tap or error 220 cleared the flag.
						if(!RecordingFlag){
							mToast = Toast.makeText(mContext, R.string.tplayer_recording_stop, Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
							mToast.show();
						}
						stopRecordAnimation();
						Log.i(TAG, "########## -----recording send stop record");
					}else{
						mToast = Toast.makeText(mContext, R.string.tplayer_recording_doing, Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
						mToast.show(); 
						recordText.setText("准备录制...");
						IsRecording = true;
						mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
						mPanRightBarButtonRight.setVisibility(View.VISIBLE);
						mPanShotButton.setVisibility(View.INVISIBLE);
						mPanRecordButton.setVisibility(View.VISIBLE);
						
						int recordTime = (int)(getRecordTimeOut()/(60*1000));
						GhomeCommandControler.getInstance().getParamater().homeRecordCtrl.minutes = recordTime;
						sendRecordingControlMsg(15);
						Log.i(TAG, "######### -----recording send start record");
					}
				}
			   } 
			});
		
	}
	
	/**
	 * Registers this object as the DataMananger listener and queues an authority check 100 ms
	 * later, so the buttons get enabled or disabled to match the current authority.
	 */
	public void getDeviceSate(){
		DataMananger.getInstance().setListener(this);
		sendMsg(ErrorHandler.AUTHORYTY_UPDATE, 100);
	}
	
	/**
	 * 抬起时：全屏下切换横屏控制面板，否则隐藏竖屏提示层
	 */
    public boolean onTouch(View v, MotionEvent event) {
    	// The detector sees every event first, for flings and taps. The method returns false, so
    	// it never consumes the event.
    	gestureDetector.onTouchEvent(event);
    	switch(event.getAction())
    	{
    		case MotionEvent.ACTION_UP:
    			Log.d(TAG, "###################### onClick To SurfaceView");
				// In full screen a tap toggles the landscape panel, and showing it starts the 5 s
				// fade. In portrait a tap only hides the tip layer, and only if items_control
				// opened it.
				if(isFullScreen) {
					if(panelHorShow){
						panelHorShow = false;
						controlPanel_landscape.setVisibility(View.INVISIBLE);
						layout_toptitle_landscape.setVisibility(View.INVISIBLE);
					} else {
						Log.d(TAG, "###################### onClick To callPanel");
						panelHorShow = true;
						callPanel(PANEL_TIME);
					}
				} else {
                    if(panelVerShow){
                    	Log.i(TAG, "################ showPopupWindow >>>>>> ");
                    	panelVerShow = false;
						layout_showTip.setVisibility(View.INVISIBLE);
						// Re-enables the control button only when the user has authority; nothing
						// here disables it when authority is missing.
						String auth = DataMananger.getInstance().getAuthority();
						isAuthority = auth.equalsIgnoreCase(mContext.getResources().getString(R.string.authority));
            			if (isAuthority) {
            				mPanControlButton.getBackground().setAlpha(255);
            				mPanControlButton.setEnabled(true);
            			}
                    }
				}
				break;
			default:
				break;
    	}
    	return false;
    }
    
	/**
	 * Resets the fade clock on every call, so each new tap gives the panel a fresh PANEL_TIME
	 * before panelFade hides it.
	 */
	private void callPanel(long time) {
		
		panelTime = time;
		callPanelTime = System.currentTimeMillis();
		controlPanel_landscape.startAnimation(alpha_Animation_show);
		refreshText.setText(" ");
		controlPanel_landscape.setVisibility(View.VISIBLE);
		controlPanel_landscape.bringToFront();
		layout_toptitle_landscape.setVisibility(View.VISIBLE);
		panelGone = false;
		panelFade();
	}
	
	/**
	 * Hides the panel once more than panelTime ms have passed since callPanel; otherwise it keeps
	 * polling every 35 ms. With 5000 ms, the first check after 5000 ms hides the panel, sets
	 * panelGone and clears panelHorShow. The one extra message it then schedules is ignored.
	 */
	private void panelFade() {
		if(panelTime==TIME_FOREVER){
			panelGone = true;
		}else{
			long fadeTime = System.currentTimeMillis();
			if(fadeTime - callPanelTime > panelTime){
				panelGone = true;
				// 4 is View.INVISIBLE.
				controlPanel_landscape.setVisibility(4);
				layout_toptitle_landscape.setVisibility(4);
				panelHorShow = false;
			}
			fadingHandler.sleep(35);
		}
	}
	
	/**
	 * Needs an array with at least four entries, since it logs indices 0 to 3 before storing the
	 * array.
	 */
	private void showPhoneNumber(String[] phoneNumber) {
		Log.i(TAG, "手机号码:"+phoneNumber[0]+"  "+phoneNumber[1]+"  "+phoneNumber[2]+"  "+phoneNumber[3]);
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * Reads the player from ActPlayer again on every click, so the playing checks below use the
	 * current one.
	 */
	public void onClick(View v) {
		Log.d("Tplayer_control_parent", "###################### >>> onClick ");
		player = ((ActPlayer)mContext).getPlayer();
		switch (v.getId()) 
		{
			//控制按钮
			case R.id.items_control:
				Log.d("Tplayer_control_parent", "###################### items_control ");
				// Opens the tip layer only when it is hidden. It closes itself after 5 s through a
				// Handler on the click thread, and panelVerShow lets a surface tap close it
				// earlier.
				if (layout_showTip.getVisibility() == View.INVISIBLE) {
                    Log.d("Tplayer_control_parent", "###################### items_control VISIBLE @@@@@@@");
					layout_showTip.startAnimation(alpha_Animation_show);
					testText.setText("");
					layout_showTip.setVisibility(View.VISIBLE);
					layout_showTip.bringToFront();
                    
                    new Handler().postDelayed(new Runnable() {
                            public void run() {
                            			Log.v("Tplayer_control_parent", "###################### layout_showTip INVISIBLE ");
                            			layout_showTip.setVisibility(View.INVISIBLE);
                            }
                    }, 5000);
                    panelVerShow = true;
				}
				
				break;
			case R.id.items_leftbar_left:
				Log.d("Tplayer_control_parent", "###################### items_leftbar_left ");
				// Left security button: swaps in the matching disabled-look buttons, then sends
				// the alarm info with warning 0 and the current sensitivity and phone numbers,
				// followed by the set command. getDeviceSensitivity reinstalls its listener before
				// that command goes out.
				mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRightUnable.setVisibility(View.VISIBLE);
				LTR = true;
				warning = 0;
				Log.d(TAG, "######################   Cancel security");
				sensitivityValue = DataMananger.getInstance().getSensitivity(); 
				Log.d(TAG, "###################### sensitivityValue： "+sensitivityValue);
				phoneNumber = DataMananger.getInstance().getPhoneNumber();
				// A null from DataMananger becomes four null slots, so the log line and
				// setDeviceAlarmInfo still get an array.
				if(phoneNumber == null)
					phoneNumber = new String[4];
				Log.d(TAG, "手机号码:"+phoneNumber[0]+"  "+phoneNumber[1]+"  "+phoneNumber[2]+"  "+phoneNumber[3]);
				getDeviceSensitivity();
				GhomeCommandControler.getInstance().setDeviceAlarmInfo(phoneNumber, (byte)sensitivityValue, (byte)warning);
				GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_SECURITY_STAT_SET);
				Log.d(TAG, "######################   set security 2");
				break;
			case R.id.items_leftbar_right:
				Log.d("Tplayer_control_parent", "###################### items_leftbar_right ");
				// Right security button: the mirror image of the left case, sending warning 1.
				mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonLeftUnable.setVisibility(View.VISIBLE);
				RTL = true;
				warning = 1;
				Log.d(TAG, "######################   set security");
				sensitivityValue = DataMananger.getInstance().getSensitivity();
				Log.d(TAG, "###################### sensitivityValue： "+sensitivityValue);
				phoneNumber = DataMananger.getInstance().getPhoneNumber();
				if(phoneNumber == null)
					phoneNumber = new String[4];
				
				getDeviceSensitivity();
				GhomeCommandControler.getInstance().setDeviceAlarmInfo(phoneNumber, (byte)sensitivityValue, (byte)warning);
				GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_SECURITY_STAT_SET);
				Log.d(TAG, "######################   set security 2");
				Log.d(TAG, "手机号码:"+phoneNumber[0]+"  "+phoneNumber[1]+"  "+phoneNumber[2]+"  "+phoneNumber[3]);
				
				break;
			case R.id.up_button:
				Log.d("Tplayer_control_parent", "###################### up_button ");
				sendCloudControlMsg(3);
				break;
			case R.id.down_button:
				Log.d("Tplayer_control_parent", "###################### down_button ");
				sendCloudControlMsg(4);
				break;
			case R.id.left_button:
				Log.d("Tplayer_control_parent", "###################### left_button ");
				sendCloudControlMsg(1);
				break;
			case R.id.right_button:
				Log.d("Tplayer_control_parent", "###################### right_button ");
				sendCloudControlMsg(2);
				break;
			//正常拍照
			case R.id.items_shot:	
				Log.d(TAG, "###################### items_shot ");
				((ActPlayer)mContext).captureImage(false,1);
				break;
			//录像
			case R.id.items_recording:
				Log.v(TAG, "###################### >>>>>>>>>>>>> items_recording RecordingFlag: "+RecordingFlag);

				
				// With "remrecord" on, recording happens locally through the player. Otherwise
				// start and stop are sent to the device as codes 15 and 16, and the timer only
				// starts when the reply reaches commandControl.
				if (((ActPlayer)mContext).mConfiguration.getBoolean("remrecord")){
					// The tag decides whether this tap stops or starts a recording.
					if("recording".equalsIgnoreCase((String) v.getTag())){
						IsRecording = false;
						StopRecordToLocal();
						mToast = Toast.makeText(mContext, R.string.tplayer_recording_stop, Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
						mToast.show(); 
						stopRecordAnimation();
						Log.i(TAG, "########## -----recording send stop record");
					}else{
						// A start needs live playback; a null player counts as not playing.
						boolean isplaying = false;
						if(player!=null){
							isplaying = player.isPlaying();
						}
						Log.i(TAG, "########## ----------captureImage 2");
						if(isplaying==false){
							mToast = Toast.makeText(mContext, mContext.getString(R.string.tplayer_recording_isnotplaying), Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
							mToast.show(); 
						} else {
							mToast = Toast.makeText(mContext, R.string.tplayer_recording_doing, Toast.LENGTH_LONG);
							mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
							mToast.show(); 
							recordText.setText("准备录制...");
							IsRecording = true;
							mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
							mPanRightBarButtonRight.setVisibility(View.VISIBLE);
							mPanShotButton.setVisibility(View.INVISIBLE);
							mPanRecordButton.setVisibility(View.VISIBLE);
							
							int recordTime = (int)(getRecordTimeOut()/(60*1000));
							GhomeCommandControler.getInstance().getParamater().homeRecordCtrl.minutes = recordTime;
							StartRecordToLocal();
							Log.i(TAG, "######### -----recording send start record");
						
						}
					
					}
					
				}else{
						
					// Taps are ignored while a remote request is still outstanding. The flag
					// cleared here is released by a send failure, the not-playing branch, the
					// start or stop runnable, or any error reply other than 220.
					if(RecordingFlag){
						RecordingFlag = false;
					
						if("recording".equalsIgnoreCase((String) v.getTag())){
							IsRecording = false;
							sendRecordingControlMsg(16);
							// RecordingFlag was cleared just above, so this toast always shows on
							// this path.
							if(!RecordingFlag){
								mToast = Toast.makeText(mContext, R.string.tplayer_recording_stop, Toast.LENGTH_SHORT);
								mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
								mToast.show();
							}
							stopRecordAnimation();
							Log.i(TAG, "########## -----recording send stop record");
						}else{
							boolean isplaying = false;
							if(player!=null){
								isplaying = player.isPlaying();
							}
							Log.i(TAG, "########## ----------captureImage 2");
							if(isplaying==false){
								// Releases the gate, because no command was sent.
								RecordingFlag = true;
								mToast = Toast.makeText(mContext, mContext.getString(R.string.tplayer_recording_isnotplaying), Toast.LENGTH_SHORT);
								mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
								mToast.show(); 
							} else {
								mToast = Toast.makeText(mContext, R.string.tplayer_recording_doing, Toast.LENGTH_LONG);
								mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
								mToast.show(); 
								recordText.setText("准备录制...");
								IsRecording = true;
								mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
								mPanRightBarButtonRight.setVisibility(View.VISIBLE);
								mPanShotButton.setVisibility(View.INVISIBLE);
								mPanRecordButton.setVisibility(View.VISIBLE);
								
								int recordTime = (int)(getRecordTimeOut()/(60*1000));
								GhomeCommandControler.getInstance().getParamater().homeRecordCtrl.minutes = recordTime;
								sendRecordingControlMsg(15);
								Log.i(TAG, "######### -----recording send start record");
							}
							
						}
					} else{
						Log.v(TAG, "###################### >>>>>>>>>>>>> RecordingFlag Can't Used ");
					}
				
				}
				break;
			// Switches the portrait bar from shot mode to record mode. The record button is usable
			// only with authority and while isBufferText matches one of the two playing strings;
			// otherwise its disabled copy shows.
			case R.id.items_rightbar_left:
				Log.d("Tplayer_control_parent", "###################### items_rightbar_left ");
				mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
				mPanRightBarButtonRight.setVisibility(View.VISIBLE);
				mPanShotButton.setVisibility(View.INVISIBLE);
				String auth = DataMananger.getInstance().getAuthority();
				isAuthority = auth.equalsIgnoreCase(mContext.getResources().getString(R.string.authority));
				if(isAuthority && (isBufferText.equalsIgnoreCase(mContext.getResources().getString(R.string.player_playing)) || isBufferText.equalsIgnoreCase(mContext.getResources().getString(R.string.tplayer_playing)))){
					mPanRecordButton.setVisibility(View.VISIBLE);
					mPanRecordUnableButton.setVisibility(View.INVISIBLE);
				}else{
					mPanRecordButton.setVisibility(View.INVISIBLE);
					mPanRecordUnableButton.setVisibility(View.VISIBLE);
				}
				break;
			// Back to shot mode: hides both record buttons and shows the shot button.
			case R.id.items_rightbar_right:
				Log.d("Tplayer_control_parent", "###################### items_leftbar_right ");
				mPanRightBarButtonRight.setVisibility(View.INVISIBLE);
				mPanRightBarButtonLeft.setVisibility(View.VISIBLE);
				mPanShotButton.setVisibility(View.VISIBLE);
				mPanRecordButton.setVisibility(View.INVISIBLE);
				mPanRecordUnableButton.setVisibility(View.INVISIBLE);
				break;
		}
	}
	
	/**
	 * Without an SD card, this only shows a toast and changes nothing. Otherwise it marks both
	 * buttons as recording, stamps the start time and asks ActPlayer to record to a file named by
	 * picName. It then schedules the first timer tick at 100 ms and an automatic stop after the
	 * configured timeout.
	 */
	private void StartRecordToLocal(){
		boolean isSDcardOn = Tools.isSDcardAvailable();
		if(!isSDcardOn){
			mToast = Toast.makeText(mContext, R.string.tplayer_not_recording, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
			mToast.show();
		}else{
			startRecordAnimation();
			Log.d("Tplayer_control_parent", "###################### StartRecordToLocal ");
			// The timer adds 1000 on each tick, so the first tick, 100 ms in, shows 00:00:01.
			seconds = 0;
			mLanRecordScanButton.setTag("lanrecording");
			mPanRecordButton.setTag("recording");
			
			Log.i(TAG, "########  -----------------CONFIG_IS_REM_RECORD");
			timeIn = System.currentTimeMillis();
			mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(timeIn);
			Date date = mCalendar.getTime();
			// picName and startTime are formatted from the same Date, so the file name, the
			// snapshot and the saved entry all agree.
			SimpleDateFormat picFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			picName = picFormat.format(date);
			
			Log.i(TAG, "########  -----------------picName: "+picName);

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			startTime = df.format(date);
			
			((ActPlayer)mContext).recordToLocal(picName);
			// Set before scheduling, so the auto-stop runnable, which calls StopRecordToLocal,
			// finds it true.
			isRecordingToLocal = true;
			mHandler.postDelayed(runnable_Recording_updateTime, 100);
			mHandler.postDelayed(runnable_stopRecordingToLocal, getRecordTimeOut());	
			
		}
	}
	
	/**
	 * Does nothing unless a local recording is running and the SD card is still available. If the
	 * card has gone, isRecordingToLocal stays true and the timer keeps ticking.
	 */
	private void StopRecordToLocal(){
        if(isRecordingToLocal){
        	boolean isSDcardOn = Tools.isSDcardAvailable();
        	if(isSDcardOn){
	    		if(runnable_Recording_updateTime!=null)
	        		mHandler.removeCallbacks(runnable_Recording_updateTime);
	    		Log.d("Tplayer_control_parent", "###################### StopRecordToLocal ");
				mPanRecordButton.setTag("not_recording");
				mLanRecordScanButton.setTag("not_lanrecording");
				stopRecordAnimation();
				seconds = 0;
				new Handler().postDelayed(new Runnable(){
					public void run() {
						setPlayerTitle(mContext.getResources().getString(R.string.tplayer_playing));
					}
				}, 1000);
				isRecordingToLocal=false;
				// Cancels the pending auto-stop, so a manual stop is not followed by a second one.
				mHandler.removeCallbacks(runnable_stopRecordingToLocal);
				if(player!=null){
					// Set before StopRecord, so the record list is flagged for reload even if
					// stopping throws. Any exception is printed, and the steps below still run.
					MainActivity.NeedToRefreshRecordList =true;
					try {
						
						player.StopRecord();
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					
				}
				
				// Next, a snapshot is captured under the same picName as the video.
				Log.d("Tplayer_control_parent", "###################### Stop Recording to CaptureImage");

				((ActPlayer)mContext).captureImageAndQuit(false,0,picName);
				mPanRightBarButtonRight.getBackground().setAlpha(255);
				mPanRightBarButtonRight.setEnabled(true);
				// Drops the first three characters of the timer text; for example, "00:01:05"
				// becomes "01:05".
				String timedistance = recordText.getText().toString().substring(3);
				// A size of 10 KB is kept when the file cannot be read. Otherwise the .mp4 under
				// Record/<user number>/ is measured with FileInputStream.available() and integer
				// division, so a 1536-byte file records as 1.
				int fileLen = 10;
				try
				{
					
					File sdCardDir = Environment.getExternalStorageDirectory();
					File recordFile = new File(sdCardDir.toString()+"/Record/"+ActPlayer.userInfo.getUserNumer()+"/"+picName+".mp4");
					Log.v(TAG, "########################################## file Path: "+sdCardDir.toString()+"/Record/"+ActPlayer.userInfo.getUserNumer()+picName+".mp4");
					FileInputStream fis = new FileInputStream(recordFile);
					fileLen = fis.available()/1024;
					fis.close();
					Log.v(TAG, "########################################## fileLen: "+fileLen);
				}
				catch(Exception e)
				{
					Log.v(TAG, "##################################### fileLen "+" Exception");
				}
				StringBuffer filename = new StringBuffer();
				Calendar c = Calendar.getInstance();
				// Date key built from unpadded parts: the year digits, then the month (Calendar
				// months are 0-based, hence +1), then the day. Month index 2 and day 7 append
				// "37".
				filename.append(c.get(Calendar.YEAR)).append(c.get(Calendar.MONTH)+1).append(c.get(Calendar.DATE));

				Log.v(TAG, "##########################################  RecordDate: "+filename.toString());
				
				// Saves the entry with start time, size, file stamp, date key and shortened
				// duration, under the user number and device name from ActPlayer.userInfo.
				mRecordConfig.saveRecordNumber(ActPlayer.userInfo.getUserNumer(), ActPlayer.userInfo.getDeviceName(), startTime,String.valueOf(fileLen),picName,filename.toString(),timedistance);
				
        	}
		}
	}
	
	/**
	 * 获取设防信息
	 */
	private void getDeviceSensitivity() {
		// Installs an anonymous DataMananger listener. Event 3 logs the stored phone numbers,
		// shows the phone-setting tip when numbers exist, then posts UI_UPDATA. Event 5 posts
		// SAVE_SUCESSS and queries the security configuration again if the warning state is 1.
		// Event 2 posts AUTHORYTY_UPDATE, as onUpdata does.
		DataMananger.getInstance().setListener(
						new IUpdataListener() {
							public void onUpdata(int event) {								
								Log.v(TAG, "############################### getDeviceSensitivity "+" 获取设备上的设防信息- "+event);
								if(event==3){
									Log.v(TAG, "############################### getDeviceSensitivity "+" SECURITY "+event);
									if (DataMananger.getInstance().getPhoneNumber() != null) {
										for (String phoneNum : DataMananger
												.getInstance().getPhoneNumber()) {
											Log.i(TAG,
													"DataMananger.getInstance().getPhoneNumber()--->"
															+ phoneNum);
										}
										Log.i(TAG,
												"securityPhoneCallback is null??? "
														+ " "
														+ String.valueOf(securityPhoneCallback == null));
										// !false is true, so the tip is always shown when a
										// callback is set.
										if (securityPhoneCallback != null) {
											securityPhoneCallback
													.showSecurityPhoneSetTip(!false);
										}
									} else {
										Log.i(TAG,
												"DataMananger.getInstance().getPhoneNumber() return null");
									}
									// UI_UPDATA has no branch of its own in ErrorHandler and only
									// reaches the default log line.
									sendMsg(ErrorHandler.UI_UPDATA, 10);
								}else if(event==5){
									Log.v(TAG, "############################### getDeviceSensitivity "+" WARNING "+event);
									sendMsg(ErrorHandler.SAVE_SUCESSS, 10);
									//设防状态是开的，则打开远程开机
									if(DataMananger.getInstance().getWarningstatus()==1){
										GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_SECURITY_CFG_QUERY);
										
									}
									
								} 
								else if(2==event){
									Log.v(TAG, "############################### getDeviceSensitivity "+" AUTHORYTY_UPDATE "+event);
									sendMsg(ErrorHandler.AUTHORYTY_UPDATE, 10);
								}
							}
					});
	}
	
	/**
	 * Called when a reconnect ends, to reopen the stream in ActPlayer.
	 */
	private void reOpenMonitor() {
		((ActPlayer)mContext).reOpenPlayer();
	}
	
	/**
	 * Shows either the working buttons or their disabled copies. In both modes the security pair
	 * follows DataMananger's warning state: 1 shows the left button or its disabled copy, any
	 * other value the right one. The shot button appears only while the bar is in shot mode.
	 */
	public void enableControls(boolean Flag) {
		int warningstate = DataMananger.getInstance().getWarningstatus();
		Log.v(TAG, "################################### OnCreate >>> warning: "+warningstate);
		if(Flag){
			Log.i(TAG, "################ enableControls  YES");
			mPanControlButtonUnable.setVisibility(View.INVISIBLE);
			mPanShotButtonUnable.setVisibility(View.INVISIBLE);
			mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
			mPanUpButtonUnable.setVisibility(View.INVISIBLE);
    		mPanDownButtonUnable.setVisibility(View.INVISIBLE);
    		mPanLeftButtonUnable.setVisibility(View.INVISIBLE);
    		mPanRightButtonUnable.setVisibility(View.INVISIBLE);
			mPanControlButton.setVisibility(View.VISIBLE);
			// A visible mPanRightBarButtonLeft means shot mode, as set by items_rightbar_right.
			if(mPanRightBarButtonLeft.getVisibility()==View.VISIBLE)
				mPanShotButton.setVisibility(View.VISIBLE);

			if(warningstate==1){
				mPanLeftBarButtonLeft.setVisibility(View.VISIBLE);
				mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
			}else{
				mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRight.setVisibility(View.VISIBLE);
			}
			mPanUpButton.setVisibility(View.VISIBLE);
    		mPanDownButton.setVisibility(View.VISIBLE);
    		mPanLeftButton.setVisibility(View.VISIBLE);
    		mPanRightButton.setVisibility(View.VISIBLE);	
		}else{
			Log.i(TAG, "################ enableControls  NoNONO");
			// The disabled view still shows the shot button in shot mode and hides every working
			// direction and control button.
			mPanControlButtonUnable.setVisibility(View.VISIBLE);
			mPanUpButtonUnable.setVisibility(View.VISIBLE);
    		mPanDownButtonUnable.setVisibility(View.VISIBLE);
    		mPanLeftButtonUnable.setVisibility(View.VISIBLE);
    		mPanRightButtonUnable.setVisibility(View.VISIBLE);	
			
			if(mPanRightBarButtonLeft.getVisibility()==View.VISIBLE)
    			mPanShotButton.setVisibility(View.VISIBLE);

			if(warningstate==1){
				mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonLeftUnable.setVisibility(View.VISIBLE);	
			}else{
				mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRightUnable.setVisibility(View.VISIBLE);
				mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
			}
			
			mPanControlButton.setVisibility(View.INVISIBLE);
			mPanUpButton.setVisibility(View.INVISIBLE);
    		mPanDownButton.setVisibility(View.INVISIBLE);
    		mPanLeftButton.setVisibility(View.INVISIBLE);
    		mPanRightButton.setVisibility(View.INVISIBLE);	

		}
		
	}
	
	/**
	 * Posts a bare code to mHandler after delaytime ms.
	 */
	private void sendMsg(int code, int delaytime){
		Message message = new Message();
		message.what=code;
		mHandler.sendMessageDelayed(message, delaytime);
	}
	
	/**
	 * 发送错误消息
	 * @param code
	 */
	private void sendMsg(int code,int errorcode,String str){
		// Posts at once, with the error code in arg1 and the text in obj. A null or empty text
		// leaves obj null, so neither string test in the RECONNECT branch matches.
		Message message = new Message();
		message.arg1=errorcode;
		if (!TextUtils.isEmpty(str)){
			message.obj = str;
		}
		message.what=code;
		mHandler.sendMessage(message);
	}
	
	/**
	 * Created with the looper of the thread that built this panel, so the views it updates are
	 * changed on that thread.
	 */
	class ErrorHandler extends Handler {
		static final int COMMAND_SUCCESS = 1;
		static final int COMMAND_FAILED = 2;
		static final int COMMAND_ENABLEUI = 3;
		static final int COMMAND_START_RECORD = 4;
		static final int COMMAND_STOP_RECORD = 5;
		static final int AUTHORYTY_UPDATE = 6;
		public static final int PROXY_ERROR = 7;
		static final int UI_UPDATA = 8;
		static final int SAVE_SUCESSS=9;
		static final int RECONNECT = 10;
		static final int RECONNECT_FAIL = 11;
		static final int RECONNECT_TIMEOUT = 12;
		static final int NO_CARD = 13;
		@Override  
		public void handleMessage(Message msg) {  
		
			// Every branch ends at the shared super.handleMessage call at the bottom, except the
			// PROXY_ERROR fallback, which calls super itself and returns.
			switch (msg.what) {
			// Disables the buttons while a direction or image command is in effect and shows its
			// name; COMMAND_ENABLEUI undoes this 8 s later.
			case COMMAND_SUCCESS:
				Log.d(TAG, "###################### COMMAND_SUCCESS ");
				ButtonIsAbleSeting(false);
				mIsCommanding = true;
				setPlayerTitle(mTitleContent);
				mToast = Toast.makeText(mContext, mTitleContent, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
				mToast.show();
				break;
			case COMMAND_FAILED:
				Log.d(TAG, "###################### >>>>>>>>> COMMAND_FAILED ");
				// Stops the recording animation and shows the stored message; the buttons come
				// back only if the user still has authority.
				stopRecordAnimation();
				mToast = Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
				mToast.show();
				String auth = DataMananger.getInstance().getAuthority();
				isAuthority = auth.equalsIgnoreCase(mContext.getResources().getString(R.string.authority));
				if(isAuthority)
					ButtonIsAbleSeting(true);
				break;
			case COMMAND_ENABLEUI:
				Log.d(TAG, "###################### >>>>>>>>> COMMAND_ENABLEUI ");
				ButtonIsAbleSeting(true);
				mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.command_ok), Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
				mToast.show();
				mIsCommanding = false;
				setPlayerTitle(mContext.getResources().getString(R.string.player_playing));

				break;
			case COMMAND_START_RECORD:
				Log.d(TAG, "###################### >>>>>>>>> COMMAND_START_RECORD ");
				startRecord();
				break;
			// Only the not_authority string disables the
			// controls; any other value enables them.
			case AUTHORYTY_UPDATE:
				String authority = DataMananger.getInstance().getAuthority(); 
				if(authority.equalsIgnoreCase(mContext.getResources().getString(R.string.not_authority))){
					Log.v(TAG, "###################### >>>>>>>>> AUTHORYTY_UPDATE(false) ");
					enableControls(false);
				}
				else{
					Log.v(TAG, "###################### >>>>>>>>> AUTHORYTY_UPDATE(true) ");
					enableControls(true);

				}
				break;
			// arg1 values 1 to 4 show the proxy toast and the reconnect dialog. Other values call
			// super and return, so super does not run a second time.
			case PROXY_ERROR:
				Log.i(TAG, "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"+msg.arg1);
				switch(msg.arg1){
				case 1:
				case 2:
				case 3:
				case 4:
					mToast = Toast.makeText(mContext, R.string.err65283, Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2); 
					mToast.show(); 
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(mContext,mContext.getString(R.string.proxy_err_1));
					break;
					default:
						super.handleMessage(msg);
						return;
				}
				break;
			// Confirms the saved security setting and re-enables the buttons.
			case SAVE_SUCESSS:
				mToast = Toast.makeText(mContext, mContext.getResources().getString(R.string.command_ok), Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
				mToast.show();
				ButtonIsAbleSeting(true);
				break;
			// obj selects the phase. Start shows the animation, begins reconnecting and disables
			// the controls. End cancels the timeout, reopens the stream and re-enables them. Any
			// other text does nothing.
			case RECONNECT:
				Log.d(TAG, "###################### >>>>>>>>> RECONNECT ");
				reconnectHelper = DataMananger.getInstance().getReconnectHelper();
				Log.d(TAG, "###################### >>>>>>>>> RECONNECT O ");
				if ("reConnectStart".equals(msg.obj)){
					Log.d(TAG, "###################### >>>>>>>>> RECONNECT 1 ");
					// The timeout is scheduled 30 s out and removed on reconnect end or failure.
					// If it does fire, it reaches the RECONNECT_TIMEOUT branch.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(ReconnectHelper.RECONNECT_TIMEOUT), ReconnectHelper.TIME_OUT);
					reconnectHelper.startReconnectAnim();
					((ActPlayer)mContext).startReconnect();
					enableControls(false);
				}else if ("reConnectEnd".equals(msg.obj)){
					Log.d(TAG, "###################### >>>>>>>>> RECONNECT 2 ");
					mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
					reconnectHelper.stopReconnectAnim();
					reOpenMonitor();
					enableControls(true);
				}

				break;
			// A failure also cancels the pending timeout, so the dialog does not appear a second
			// time.
			case RECONNECT_FAIL:
				mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
				reconnectHelper=DataMananger.getInstance().getReconnectHelper();
				reconnectHelper.stopReconnectAnim();
				reconnectHelper.showReconnectDialog((ActPlayer)mContext);
				break;
			// Both timeout codes share this branch. Case labels must be distinct, so
			// ReconnectHelper's constant, the one the RECONNECT branch schedules, is not 12. This
			// branch also clears the reconnecting flag.
			case ReconnectHelper.RECONNECT_TIMEOUT:
			case RECONNECT_TIMEOUT:
				reconnectHelper=DataMananger.getInstance().getReconnectHelper();
				reconnectHelper.stopReconnectAnim();
				DataMananger.getInstance().getReconnectState().setReConnecting(false);
				DataMananger.getInstance().getReconnectHelper().showReconnectDialog((ActPlayer)mContext);
				break;
			// Shows the stored message text.
			case NO_CARD:
				Log.d(TAG, "###################### >>>>>>>>> NO_CARD ");
				mToast = Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
				mToast.show();
				break;
				
			default:
				Log.v(TAG, "###################### >>>>>>>>> default");
			}
			
			super.handleMessage(msg);
		}  
	}

	/**
	 * Direction and scan commands, shared by the buttons and flings: 1 left, 2 right, 3 up, 4
	 * down, 5 and 6 scan, 7 reset. A false return is only logged.
	 */
	public static void sendCloudControlMsg(int code) {
		if (!GhomeCommandControler.getInstance().yuntaiControl(code)){
			Log.i("", "------control operation " + code + "failed");
		}
	}
	
	/**
	 * Image commands, such as the mirror codes 8 and 9; a failure is only logged.
	 */
	public static void sendImageControlMsg(int code) {
		if (!GhomeCommandControler.getInstance().ImageControl(code)){
			Log.i("", "------control operation " + code + "failed");
		}
	}
	
	/**
	 * A false return means the request was not sent, so RecordingFlag is released and the record
	 * button can be tapped again.
	 */
	public void sendRecordingControlMsg(int code) {
		Log.i(TAG, "################### >>>> sendRecordingControlMsg");
		if (!GhomeCommandControler.getInstance().recordControl(code)){
			Log.i(TAG, "------------recording failed, return false");
			RecordingFlag = true;
		}
	}

	/**
	 * Called for replies whose error code is 0. Codes 1 to 9 set the title text, post
	 * COMMAND_SUCCESS after 10 ms and COMMAND_ENABLEUI after 8000 ms. Code 15 starts the recording
	 * timer and schedules the automatic stop; 16 stops at once. Other codes are ignored.
	 */
	public void commandControl(int cmdCode){
		Log.i(TAG, "######################## >>>>>>>>>>> commandControl"+" cmdcode = "+cmdCode);
		switch(cmdCode){
		case 1: 
			mTitleContent = mContext.getString(R.string.tplayer_c_left);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 2:
			mTitleContent = mContext.getString(R.string.tplayer_c_right);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 4:
			mTitleContent = mContext.getString(R.string.tplayer_c_down);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 3:
			mTitleContent = mContext.getString(R.string.tplayer_c_up);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 5: 
			mTitleContent = mContext.getString(R.string.tplayer_c_scan_h );
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 6: 
			mTitleContent = mContext.getString(R.string.tplayer_c_scan_v);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 7: 
			mTitleContent = mContext.getString(R.string.tplayer_c_reset);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 8:  
			mTitleContent = mContext.getString(R.string.tplayer_pic_mirror);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 9:  
			mTitleContent = mContext.getString(R.string.tplayer_c_reserve);
			sendMsg(ErrorHandler.COMMAND_SUCCESS,10);
			sendMsg(ErrorHandler.COMMAND_ENABLEUI,8000);
			break;
		case 15:	
			Log.i(TAG, "-------start record---------");
			// The start runnable, the first tick and the timed stop are all posted to mHandler, so
			// they run in that order on its thread.
			mHandler.post(runnable_startRecording);
			mHandler.postDelayed(runnable_Recording_updateTime, 100);
			mHandler.postDelayed(runnable_stopRecording, getRecordTimeOut());
			break;
		case 16:
			Log.i(TAG, "-------stop record---------");
			mHandler.post(runnable_stopRecording);
			break;
			default :
				break;
		}
	}
	
	/**
	 * Marks both buttons as recording and shows the start title with a zero time before starting
	 * the animations.
	 */
	private void startRecord() {
		mPanRecordButton.setTag("recording");
		mLanRecordScanButton.setTag("recording");
		setPlayerTitle(new StringBuilder(mContext.getResources().getString(R.string.tplayer_recording_start)).append(": 00:00:00").toString());

		startRecordAnimation();
		showTitleAndPopupWindow();
	}
	
	/**
	 * Each animation is set on its button before it starts; a null drawable skips only that
	 * button.
	 */
	private void startRecordAnimation() {
		recordShow_landscape.setVisibility(View.VISIBLE);
		if(recordAnimationLandscape != null) {
			Log.i(TAG, "########  -----------------startRecordAnimation Landscape~~~");
			recordFlag.setImageDrawable(recordAnimationLandscape);
			recordAnimationLandscape.start();
    	}
		if(recordAnimationRecord != null) {
			Log.i(TAG, "########  -----------------startRecordAnimation record~~~");
			mLanRecordScanButton.setImageDrawable(recordAnimationRecord);
			recordAnimationRecord.start();
    	}
		if(recordAnimation != null) {
			Log.i(TAG, "########  -----------------startRecordAnimation portriat~~~");
			mPanRecordButton.setImageDrawable(recordAnimation);
			recordAnimation.start();
    	}
	}
	
	/**
	 * Stops all three animations, puts the still images back and hides the landscape recording
	 * badge.
	 */
	private void stopRecordAnimation() {
		recordAnimation.stop();
		mPanRecordButton.setImageResource(R.drawable.record_btn);
    	recordAnimationLandscape.stop();
    	mLanRecordScanButton.setImageResource(R.drawable.fscreen_record_nm);
    	recordAnimationRecord.stop();
    	recordFlag.setImageResource(R.drawable.flash1);
    	recordShow_landscape.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Reads "record_value" as whole minutes and converts it to ms; for example, "5" gives 5 * 60 *
	 * 1000 = 300000. The default applies only when mContext is null.
	 */
	private long getRecordTimeOut() {
		String recordTime = "3.1";
		if (mContext != null){
			ConfigManager config = ((ActPlayer)mContext).mConfiguration;
			recordTime = config.get("record_value");
		}
		long recordTimeOut = Integer.parseInt(recordTime) * 60 * 1000;
		Log.i("", "-----------------recordTimeOut="+recordTimeOut);
		return recordTimeOut;
	}
	
	/**
	 * Only sets the parent's isPopupWindowClicked flag.
	 */
	private void showTitleAndPopupWindow() {
		isPopupWindowClicked = true;
	}
	
	
	
	/**
	 * Elapsed recording time in milliseconds, whatever the name says; every start and stop resets
	 * it to 0.
	 */
	long seconds = 0;
	/**
	 * Runs when the device confirms a remote start. It resets the counter, sets both tags and
	 * releases RecordingFlag, so the next tap can stop.
	 */
	Runnable runnable_startRecording = new Runnable() {
		public void run() {
			Log.i(TAG, "########  -----------------runnable_startRecording~~~");
			seconds = 0;
    		mLanRecordScanButton.setTag("lanrecording");
    		mPanRecordButton.setTag("recording");
    		RecordingFlag = true;
		}
	};
	/**
	 * Adds one second per run and reposts itself every 1000 ms until a stop removes it; the clamp
	 * turns a negative count into 0. While mIsCommanding is set, the title and recordText are left
	 * alone, but the count still advances.
	 */
	Runnable runnable_Recording_updateTime = new Runnable() {
		public void run() {
			seconds+=1000;
			seconds = seconds >= 0 ? seconds : 0;
    		String str = getTimeStringByMSecord(seconds);
    		if(!mIsCommanding){
    			setPlayerTitle(new StringBuilder(mContext.getResources().getString(R.string.tplayer_recording)).append(str).toString());
	    		recordText.setText(str);
	    		
    		}
    		mHandler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Removing this runnable cancels the timed copy posted by commandControl(15) when a stop
	 * arrives first. It also cancels the timer, resets the tags and animations, restores the
	 * playing title after 1 s and releases RecordingFlag.
	 */
	Runnable runnable_stopRecording = new Runnable() {
		public void run() {
			Log.i(TAG, "########  -----------------runnable_stopRecording~~~");
			mHandler.removeCallbacks(this);
			if(runnable_Recording_updateTime!=null)
        		mHandler.removeCallbacks(runnable_Recording_updateTime);
			mPanRecordButton.setTag("not_recording");
			mLanRecordScanButton.setTag("not_lanrecording");
			stopRecordAnimation();
			seconds = 0;
			new Handler().postDelayed(new Runnable(){
				public void run() {
					setPlayerTitle(mContext.getResources().getString(R.string.tplayer_playing));
				}
			}, 1000);
			RecordingFlag = true;
		}
	};
	
	/**
	 * StartRecordToLocal schedules this as the automatic stop, and the broadcast receiver posts
	 * it; StopRecordToLocal ignores it unless a local recording is running.
	 */
	Runnable runnable_stopRecordingToLocal = new Runnable() {
		public void run() {
			Log.i(TAG, "########  -----------------runnable_stopRecordingToLocal~~~");
			StopRecordToLocal();
		}
	};
	
	/**
	 * Formats milliseconds as hh:mm:ss with two-digit padding. For example, 3725000 gives 3725 s,
	 * then 62 min 5 s, then 01:02:05. At 100 hours or more, the hour prints with three digits.
	 */
	private String getTimeStringByMSecord(long msecord) {
		int hour = 0;
		int minute = 0;
		int second = (int)msecord/1000;
		if(second >= 60) {
			minute = second/60;
			second = second % 60;
		}
		if(minute >= 60) {
			hour = minute/60;
			minute = minute % 60;
		}
		return new StringBuilder().append(hour < 10 ? "0" + hour : hour).append(":").append(minute < 10 ? "0" + minute : minute).append(":").append(second < 10 ? "0" + second : second).toString();
	}
	
	/**
	 * Entry point for all command replies. Proxy errors, flagged by the proxy command code or by
	 * 0xFF00, go to PROXY_ERROR once. Otherwise error code 0 means success and goes to
	 * commandControl, the reconnect codes post RECONNECT or RECONNECT_FAIL, 204 is ignored, and
	 * anything else reports COMMAND_FAILED.
	 */
	public void onErrorInfo(String str, int errorCode, int cmdCode){
		// Stored before the proxy check, so the latest text is kept even after the latch stops all
		// other handling.
		mStr = str;
		Log.i(TAG, "################### >>>>>  onErrorInfo"+"  errorCode = "+errorCode+" cmdCode = "+cmdCode);
		if(!isProxyErr){
			if(cmdCode==IHomeCommand.IOP_NETERR_PROXY_ERROR){
				isProxyErr = true;
				Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-"+errorCode);
				sendMsg(ErrorHandler.PROXY_ERROR, errorCode, str);
			}else if(cmdCode==0xFF00){
				isProxyErr = true;
				Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-"+errorCode);
				sendMsg(ErrorHandler.PROXY_ERROR, errorCode, str);
			}else{
				switch(errorCode){
				case 0:
					commandControl(cmdCode);
					break;
				case ReconnectHelper.RECONNECT_CODE:
					Log.i(TAG, "################### >>>>>  onErrorInfo RECONNECT_CODE");
					sendMsg(ErrorHandler.RECONNECT, errorCode, str);
					break;
				case 204:
					break;
				case ReconnectHelper.RECONNECT_FAIL_CODE:
					sendMsg(ErrorHandler.RECONNECT_FAIL, errorCode, str);
					break;
				// Error 220 clears RecordingFlag; every other error releases it. Both report
				// COMMAND_FAILED with the stored message.
				case 220:
					RecordingFlag=false;
					sendMsg(ErrorHandler.COMMAND_FAILED, 10);
					break;
				default:
					RecordingFlag = true;
					sendMsg(ErrorHandler.COMMAND_FAILED, 10);
					break;
				}
			}
			
		}
	}
	
	/**
	 * Only event 2, an authority change, matters here; it runs the authority check again 100 ms
	 * later.
	 */
	public void onUpdata(int event) {
		if(2==event)
			sendMsg(ErrorHandler.AUTHORYTY_UPDATE, 100);
	}
	
	/**
	 * Registers on mContext for the STOPRECORDING action and keeps the receiver in the receiver
	 * field.
	 */
	private void resisterMyRecerver() {
		Log.v(TAG, "########## ----- resisterMyRecerver");
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.STOPRECORDING");
        mContext.registerReceiver(receiver, filter);
		Log.v(TAG, "########## ----- resisterMyRecerver o");
  	}
	
	/**
	 * Stops whichever recording path is running. It sends remote stop code 16, posts the remote
	 * stop runnable and then the local one, which does nothing unless a local recording is
	 * running, and hides the landscape badge. The msg extra is only logged.
	 */
	public class MyReceiver extends BroadcastReceiver {
		private static final String TAG = "MyReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg="";
			msg=intent.getStringExtra("msg");
			Log.v(TAG, String.valueOf(msg));
			Log.v(TAG, "###################### BroadcastReceiver to StopRecording");
    		if(IsRecording){
				Log.i(TAG, "########## -----recording send stop record in");
				sendRecordingControlMsg(16);
				mHandler.post(runnable_stopRecording);
				mHandler.post(runnable_stopRecordingToLocal);
				recordShow_landscape.setVisibility(View.INVISIBLE);
				Log.i(TAG, "########## -----recording send stop record out");
			}
		}


	}
	
	/**
	 * Turns flings on the video into direction commands when mMediaType is 1.
	 */
	private class MoveGesture extends GestureDetector.SimpleOnGestureListener{
		/**
		 * Thresholds in pixels, with velocity in pixels per second.
		 */
		private final int MIN_DISTANCE = 80;
		private final int MAX_DISTANCE = 300;
		private final int MOVE_VELOICTY = 400;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Blocks the fling only when a player exists and is not playing; with no player the
			// fling is still handled.
			if(1 == mMediaType){
				player = ((ActPlayer)mContext).getPlayer();
				if(player!=null){
					if (!player.isPlaying()) {
						Log.i(TAG,"Not Playing state, do nothing, just return");
						mToast = Toast.makeText(mContext, R.string.operate_after_buffer, Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.TOP, 0, ActPlayer.width/2);
						mToast.show();
						return false;
					}else{
						Log.i(TAG,"is Playing");
					}
				
				}
				
				Log.i(TAG,"OnFling()"+"   velocityX = "+velocityX+"velocityY = "+velocityY);
				
				// The horizontal and vertical tests are independent, so a diagonal fling can send
				// both. For example, from (100,100) to (250,180) with velocityX 900, dy 80 is
				// within 300 and dx 150 exceeds 80, so code 2 is sent. The vertical test sends
				// nothing, since dy is not over 80.
				if(Math.abs(e1.getY() - e2.getY()) <= MAX_DISTANCE){
					Log.i(TAG,"Horison");
					if(e2.getX() - e1.getX() > MIN_DISTANCE && Math.abs(velocityX) > MOVE_VELOICTY) {
						sendCloudControlMsg(2);
						Log.i(TAG,"right()");
					}
					if(e1.getX() - e2.getX() > MIN_DISTANCE && Math.abs(velocityX) > MOVE_VELOICTY) {
						sendCloudControlMsg(1);
						Log.i(TAG,"left()");
					}
				}
				
				// This test uses a strict < 300, while the horizontal test also allows exactly
				// 300.
				if(Math.abs(e1.getX() - e2.getX()) < MAX_DISTANCE){
					Log.i(TAG,"Vertical");
					if(e2.getY() - e1.getY() > MIN_DISTANCE && Math.abs(velocityY) > MOVE_VELOICTY) {
						sendCloudControlMsg(4);
						Log.i(TAG,"down()");
					}
					if(e1.getY() - e2.getY() > MIN_DISTANCE && Math.abs(velocityY) > MOVE_VELOICTY) {
						sendCloudControlMsg(3);
						Log.i(TAG,"up()");
					}
				}
			}
			return false;
		}	
		
		@Override
		public boolean onSingleTapUp(MotionEvent e){
			if (e.getAction() == MotionEvent.ACTION_DOWN){
				Log.i(TAG,"ACTION_DOWN");
			}
			// In landscape, a single tap also opens the parent's title and second-level menu
			// popups.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (e.getAction() == MotionEvent.ACTION_UP){
					Log.i(TAG,"ACTION_UP");
					showPopupWindow(layout_toptitle_landscape);
					showPopupWindow(layout_secondLevelMenu_landscape);
				}
			}
			return super.onSingleTapUp(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap flips the orientation by starting the parent's portrait-to-landscape or
			// landscape-to-portrait runnable on a new thread.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				new Thread(runnable_PtoL).start();
			}else{
				new Thread(runnable_LtoP).start();
			}
			return super.onDoubleTap(e);
		}
	}
	
}
