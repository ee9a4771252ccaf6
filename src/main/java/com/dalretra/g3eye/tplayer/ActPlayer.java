/*
 * Plays a live video stream for the channel passed in the launching intent, hosting a TMPCPlayer
 * on the layout's SurfaceView and reporting its progress and errors as the title of a TV or
 * monitor control panel. onCreate builds the control panel and surface callback and appends the
 * spid query to the URL. surfaceCreated then calls open, which calls Start, which calls ininPlayer
 * to create and prepare the player before starting it. The lifecycle stops playback in onPause and
 * restarts it in onResume. onError releases the player and sets isRelease so that reOpenPlayer
 * builds a fresh one. Leaving runs through a back-key dialog to ClosePlayer, which takes a silent
 * snapshot, stops and releases the player, and broadcasts the close.
 */
package com.dalretra.g3eye.tplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.android.player.TMPCPlayer.OnBufferingUpdateListener;
import com.dalretra.android.player.TMPCPlayer.OnCompletionListener;
import com.dalretra.android.player.TMPCPlayer.OnErrorListener;
import com.dalretra.android.player.TMPCPlayer.OnPreparedListener;
import com.dalretra.android.player.TMPCPlayer.OnSeekCompleteListener;
import com.dalretra.android.player.TMPCPlayer.OnVideoSizeChangedListener;
import com.dalretra.android.player.TMPCPlayer.OperationException;
import com.dalretra.android.player.TMPCPlayer.ParamaterFormatException;
import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.ChannelInfo;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.setting.DeviceSecurity;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.io.File;
import java.util.Calendar;

/**
 * The activity registers itself for every player callback and as the SurfaceHolder callback. For
 * monitor devices it also serves as the control panel's security-phone callback, so all events
 * come back to this one instance.
 */
@SuppressLint({ "ParserError", "ParserError", "ParserError", "ParserError",
		"ParserError" })
public class ActPlayer extends BaseActivity implements
		SurfaceHolder.Callback, OnBufferingUpdateListener, OnCompletionListener,
		OnErrorListener, OnVideoSizeChangedListener, OnSeekCompleteListener,
		OnPreparedListener, IGetSecurityPhoneCallback
{
	public static boolean LogFlag = true;
	// Filled from the display metrics in onCreate. width / 2 is used as the vertical offset of
	// every toast shown here.
	public static int height, width;
	// Only ever set to true, in initUI, when the device type is "fentiji"; nothing here resets it.
	public static boolean IsTV = false;
	// Holds the same user object as mInfo, assigned in onCreate so other classes can reach it
	// statically.
	public static UserInfo userInfo;
	
	// 打开新链接时传入的地址，channleInfo的url字段
	private String mMediaURL;
	// 用户号码
	private String mMediaUserNumber;
	// 记录密码
	private String mMediaPassword;
	//通道类型
	private String mChannelType;
	//设备类型，电视或者摄像头
	private String mDeviceType;
	//设备名称
	public static String mDeviceName; 

	// Message codes for exitHandler. LOGOUT sends the logout command and schedules LOGOUT_OK one
	// second later, which finishes the activity.
	protected static final int LOGOUT = 0;
	protected static final int LOGOUT_OK = 1;
	/**
	 * 需要保存该变量以传播至各个类。
	 */
	public static ActPlayer self;
	protected boolean isFirstTimeShowUserTip_Portrait = true;
	protected boolean isFirstTimeShowUserTip_Landscape = true;
	public boolean securityPhoneTipIsShow = false; 
	
	// Holds the most recently built toast; each message replaces it.
	private Toast mToast;
	private static final String TAG = "ActPlayer";

	// Surface handed to open(). ininPlayer and reOpenPlayer render into this one, not directly
	// into mSurfaceHolder.
	private SurfaceHolder holder;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private int mScreenWidth, mSreenHeight;
	// Size taken from the SurfaceView's layout params at setup. mVideoHeight is what
	// onConfigurationChanged restores in portrait.
	private int mVideoWidth, mVideoHeight;
	// Stays false until the first onBufferingComplete. While false, buffering progress and the
	// loading text are written to the title. Timeout errors, reopening and exiting reset it.
	private boolean isFirstBuffer = false;
	// Set by onPause and cleared by onResume. onBufferingComplete reads it to stop a stream that
	// finished buffering while the screen was paused.
	public  boolean isOnPause = false;
	// Set on the first onBufferingBegin and not cleared anywhere in this class.
	private boolean isBeginBuffer = false;
	private boolean mIsFullScreen = false;
	// Passed to SetDisplayOutside in ininPlayer. When false, initSurfaseView also switches the
	// holder to push buffers.
	private boolean displayOutside = true;
	// When false, surfaceCreated does not open the stream automatically.
	public boolean isOneSelf = true;
	// True after onError has released the player. reOpenPlayer then creates a new player instead
	// of resetting the old one.
	public boolean isRelease = false;
	private TMPCPlayer player;
	private Tplayer_control_parent control_view;
	private ChannelInfo channelInfo;

	/**
	 * 构造函数将当前self付给静态类变量
	 */
	public ActPlayer()
	{
		// Each new instance overwrites the static self, so it always points at the most recently
		// constructed player screen.
		self = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 取得上个页面传来的值到info
		// 加载视频视图
		super.onCreate(savedInstanceState);
		Log.i("", "-------------------------------onCreate");
		setContentView(R.layout.control_panel);
		// Publishes the session user statically before any control panel is built.
		userInfo = mInfo;
		this.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		WindowManager mWindowManager = getWindowManager();
		mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		mSreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		Log.i("111", "---w:" + mScreenWidth + " h:" + mSreenHeight);

		// If the intent carries no extras, the URL, type and device fields are left unset.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null)
		{
			channelInfo = (ChannelInfo) bundle.getParcelable("channelInfo");
			mMediaURL = channelInfo.getUrl();
			mMediaType = channelInfo.getType();
			mChannelType = channelInfo.getChannelType();
			mDeviceType = channelInfo.getTitle();
			mDeviceName = channelInfo.getDesc();
			// Credentials come from the session user, not the channel. The password is later
			// passed to HomeCtrol_GetSPID.
			mMediaUserNumber = mInfo.getUserNumer();
			mMediaPassword = mInfo.getPassword();
		}

		Log.d(TAG, "mMediaURL = " + mMediaURL + "  mMediaType = " + mMediaType
				+ " mChannelType = " + mChannelType);
		Log.d(TAG, "mMediaUserNumber = " + mMediaUserNumber);

		// 读取设备的报警信息
		int warning=DataMananger.getInstance().getWarningstatus();
		Log.d(TAG, "###################################  warning: " +warning);
		
		// Order matters. initUI looks up mSurfaceView, which initSurfaseView then needs.
		// getMD5playURL must rewrite mMediaURL before surfaceCreated opens it.
		initUI();
		initSurfaseView();
		getMD5playURL(mMediaURL);
		// 每次open前，告诉service已经进入打开页面
		DataMananger.getInstance().getReconnectState().setPlaying(true);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 建立AudioManager对象
		// Hardware volume keys on this screen act on the music stream, the one setPlayerVolume
		// changes.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); // 设置音量控制键
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		int curvolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxvolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Converts the current volume to a percentage. For example, 7 of a maximum of 15 gives
		// round(46.67) = 47. A stored volume other than -1 takes precedence.
		int volumePercent = (int) Math.round(curvolume * 100.0 / maxvolume);

		if (DataMananger.getInstance().getVolume() != -1)
			volumePercent = DataMananger.getInstance().getVolume();

		Log.i("", "-------------------------------onCreate11");

	}

	private AudioManager audioManager;

	/**
	 * callback方法，当配置发生改变后被系统调用
	 * 
	 * @param newConfig
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only the existing layout params object is changed in place. Landscape fills the parent
		// in both directions, while portrait keeps full width and restores the height recorded in
		// initSurfaseView.
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams params = null;

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mIsFullScreen = true;
			// In landscape the window also goes full screen, and the control panel is told so it
			// can change its layout.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (control_view != null)
				control_view.setFullScreen(true);
			params = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			params.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
			params.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
			mSurfaceView.postInvalidate();
		}
		else
		{
			mIsFullScreen = false;
			if (control_view != null)
				control_view.setFullScreen(false);
			params = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			params.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
			params.height = mVideoHeight;
			mSurfaceView.postInvalidate();

		}
	}

	// Set by startReconnect. While true, initSurfaseView keeps the earlier recorded video size;
	// initReOpen clears it only after that call.
	private boolean isReconnect = false;
	private Handler actplayerHandler = new ActplayerHandler();
	// Moves the security-phone prompt onto the looper of the thread that built the activity, so
	// the dialog is created there even when the request comes from another thread.
	public class ActplayerHandler extends Handler
	{
		public static final int SHOW_SECURITY_PHONESET_TIP = 100;
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SHOW_SECURITY_PHONESET_TIP:
				showSecurityPhoneSettingTip();
				break;
			}
		}// end of handleMessage
	}// end of ActplayerHandler


	// Two paths. If the current player is intact, it is reset, rebound to the surface, prepared
	// synchronously and started. After onError has released it, a new player is built through
	// ininPlayer and Start. Exceptions are only printed.
	public void reOpenPlayer()
	{
		initReOpen();
		Log.i("", "---REOPEN--url--mMediaURL=" + mMediaURL);
		try
		{
			if (isRelease == false)
			{
				// reset must come before setDataSource so that the new URL from initReOpen
				// replaces the old source.
				player.reset();
				player.setDataSource(mMediaURL);
				player.setDisplay(holder);
				player.prepare();
				player.start();
			}else{
				// Clears the flag first so that a later reopen, without another error in between,
				// takes the reset path again.
				isRelease=false;
				if (player != null)
					player.release();
				ininPlayer();
				Start();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return;
	}
	
	// Creates the player for the package name, current URL and stored holder. The interface name
	// from the configuration is used when one exists. cacheValue is in seconds: for example, "3"
	// sets a buffer time of 3000 ms, and an empty string keeps the player's default.
	public void ininPlayer() throws ParamaterFormatException
	{
		String compName = getApplicationContext().getPackageName();
		TMPCPlayer.IS_DEBUG_MODE = true;
		TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
		String debugInfo ;
		debugInfo = null;
		if ( mConfiguration != null )
		{	
			debugInfo = mConfiguration.get("InterfaceName");
		}
		
		player = TMPCPlayer.createPlayer(compName, mMediaURL, (byte)0, debugInfo, holder);
		
		if(player==null){
			Log.e(TAG, "player is null");
		}
		String tempBuff;
		tempBuff = mConfiguration.get("cacheValue");
		Log.i("", "--------------tempBuff-----"+tempBuff);
		if(!tempBuff.equalsIgnoreCase("")){
			player.SetShouldBufferTime(Integer.parseInt(tempBuff)*1000);
		}
		
		
		player.setDisplay(holder);
		// Preparation starts asynchronously here, before the listeners below are attached; Start
		// calls player.start right after this method returns.
		player.prepareAsync();

		player.SetDisplayOutside(displayOutside);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnVideoSizeChangedListener(this);
		player.setScreenOnWhilePlaying(true);
		player.setOnSeekCompleteListener(this);
		player.setOnPreparedListener(this);
		player.SetRenderParam("JAVA_RENDER", "PUSH_BUFFER");
	}

	// Rebuilds the stream address from the channel's IP and the shared port. Type 0 always uses
	// the fixed tmes_224 path. Any other type uses Ghome_ followed by the channel id, so channel 7
	// ends in /Ghome_7.
	private String getReOpenURL()
	{	
		if( channelInfo.getType()== 0)
			return "tmss://" +channelInfo.getIPAddress()+ ":"+DataMananger.getInstance().getPort()+"/tmes_224";
		else{
			return "tmss://" +channelInfo.getIPAddress()+ ":"+DataMananger.getInstance().getPort()+"/Ghome_"+channelInfo.getId();
		}
	}

	private int mMediaType;

	// Regenerates the URL from the channel before appending the spid query, so repeated reopens do
	// not stack query strings. The control panel and surface callback are also built again.
	private void initReOpen()
	{
		// 根据通道信息重新生成播放地址
		mMediaURL = getReOpenURL();
		Log.w(TAG, "###################### mMediaURL1:"+mMediaURL);
		
		initUI();
		initSurfaseView();
		isFirstBuffer = false;
		isReconnect = false;
		getMD5playURL(mMediaURL);
		Log.w(TAG, "###################### mMediaURL2:"+mMediaURL);
		DataMananger.getInstance().getReconnectState().setPlaying(true);
	}
	

	// Overwrites mMediaURL with the given base URL plus the spid query and also returns it. The
	// base must not already carry the query, or it is appended twice.
	public String getMD5playURL(String iMediaURL)
	{	
		Log.w(TAG, "###################### getMD5playURL");
		String spid = mGhomeCommandControler.HomeCtrol_GetSPID("tmes_224", "user", mMediaPassword, "YOUR_SPID_KEY");
		Log.w(TAG, "###################### getMD5playURL 1");

		mMediaURL = iMediaURL + "?spid=" + spid + "&" + "mdspid=";

		Log.i(TAG, "mMediaUR = " + mMediaURL);
		return mMediaURL;
	}

	int[] buffer;


	private void initUI()
	{
		// A device type of "fentiji" selects the TV panel with activeTVorCam 0. Every other type
		// gets the monitor panel with value 1, and only the monitor panel receives this activity
		// as its security-phone callback. Each call builds a new panel object.
		if( mDeviceType.equalsIgnoreCase("fentiji") )
		{
			IsTV = true;
			mGhomeCommandControler.getParamater().activeTVorCam = 0;
			mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_VIDEO);
			control_view = new Tplayer_control_tv(this, mMediaType, mChannelType );
		}else{
			mGhomeCommandControler.getParamater().activeTVorCam = 1;
			mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_VIDEO);
			control_view = new Tplayer_control_monitor(this,mMediaType, mChannelType );
			control_view.securityPhoneCallback = this;
		}	
		// 加载surfaceview
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		// Setting a listener makes the surface clickable, so taps on the video are consumed here
		// and do nothing.
		mSurfaceView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View paramView) {
			}
		});

	}

	private void initSurfaseView()
	{
		if (displayOutside == false)
		{
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// addCallback runs on every init, so after initReOpen the holder has this activity
		// registered once more.
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);

		// On a normal start the layout's width and height are recorded. During a reconnect the
		// earlier values are kept.
		if (isReconnect == false)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
			mVideoWidth = lp.width;
			mVideoHeight = lp.height;
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
	{
		Log.i(TAG, "--> holder = " + surfaceholder + ";       width: " + j
				+ "; height: " + k);
	}

	/**
	 * Callback method called upon surface creating
	 * 
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 * @param holder
	 *            Surface holder
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{

		// Keeps the screen on while this surface exists, in addition to the window flag set in
		// onCreate.
		holder.setKeepScreenOn(true);

		Log.i(TAG, "surfaceCreated mMediaURL = " + mMediaURL);

		// Opening is tied to surface creation because the player needs a valid holder.
		if (isOneSelf)
		{
			open(mMediaURL, mSurfaceHolder);
		}

	}

	/**
	 * Callback method called upon surface destroying
	 * 
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 * @param surfaceholder
	 *            Surface holder
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{

	}

	/**
	 * 指定URL打开一个网络视频
	 * 
	 * @param path
	 *            网络视频的URL
	 */
	public void open(String path, SurfaceHolder sur)
	{
	
		Log.w(TAG, "###################### open  mMediaURL:"+path);
		holder = sur;
		if (path != null)
		{
			Log.i(TAG, "-----player.open00");

			if (player == null)
			{	
				Log.i(TAG, "-----player.open00 player is null......");
				try{
					
					Start();
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "open() --->start error:"+e.getMessage());
					setState(getString(R.string.player_err));
					
				}

			} else
			{
				
				Log.i(TAG, "open()......" + this.player.toString());

				player.setDisplay(sur);

			}
		}
	}

	// Creates the player only when none exists, then calls start. On resume this restarts a
	// stopped player without recreating it. Any exception becomes the player_err title.
	public void Start()
	{
		try
		{		
			Log.i(TAG, "Start()......player start().....begin");
			setState(getString(R.string.player_getting_info));
			if(this.player==null){
				ininPlayer();
			}
			player.start();						
			Log.i(TAG, "Start()......player start().....end");
		} catch (Exception e)
		{

			setState(getString(R.string.player_err));
		}

	}

	/**
	 * 接收缓冲开始时的回调方法
	 * 
	 * @param mediaPlayer
	 *            Player
	 */

	public void onBufferingBegin(TMPCPlayer mediaPlayer)
	{
		// Before the first complete buffer, the title shows the loading text. Later rebuffering
		// leaves the title alone.
		isBeginBuffer = true;
		if (!isFirstBuffer)
		{

			setState(getString(R.string.player_loading));
		}
	}

	/**
	 * 接收缓冲结束时的回调方法
	 * 
	 * @param mediaPlayer
	 *            Player
	 */

	public void onBufferingComplete(TMPCPlayer mediaPlayer)
	{
		Log.i(TAG, "onBufferingComplete");
		if (isOnPause && isBeginBuffer && player != null)
		{
			try
			{
				player.stop();
				Log.i(TAG, "onBufferingComplete  stop");
				setState(getString(R.string.tplayer_stop));
			} catch (OperationException e)
			{
				e.printStackTrace();
			}
		}

		if (!isFirstBuffer)
		{
			isFirstBuffer = true;
			setState(getString(R.string.player_playing));
		}
	}

	/**
	 * 接收缓冲状态时的回调方法
	 * 
	 * @see com.dalretra.android.player.TMPCPlayer.OnBufferingUpdateListener#onBufferingUpdate(com.dalretra.android.player.TMPCPlayer,
	 *      int)
	 * @param arg0
	 *            Player
	 * @param percent
	 *            缓冲百分比
	 */
	public void onBufferingUpdate(TMPCPlayer arg0, int percent)
	{

		if (!isFirstBuffer)
		{
			setState(getString(R.string.player_buffered) + ":" + percent + " " + "%");
		}
	}

	/**
	 * 接收播放一整个文件完成时的回调方法
	 * 若收到该消息，可退出播放器或者再次播放
	 * @see com.dalretra.android.player.TMPCPlayer.OnCompletionListener#onCompletion(com.dalretra.android.player.TMPCPlayer)
	 * @param arg0
	 *            Player
	 */
	public void onCompletion(TMPCPlayer arg0)
	{
		setState(getString(R.string.player_end));
	}

	
	/**
	 * 退出流程的handler
	 * */
	Handler exitHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOGOUT:
				mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_CLIENT_LOGOUT);
				DataMananger.getInstance().getReconnectState()
						.setReConnecting(false);
				DataMananger.getInstance().getReconnectState().setLogin(false);
				exitHandler.sendMessageDelayed(exitHandler.obtainMessage(LOGOUT_OK), 1000);
				break;
			case LOGOUT_OK:
				Log.i(TAG, "########### ---exitHandler--" + exitTime);
				exitTime++;
				overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_static);
				finish();
				break;
			}
		}
	};
	
	/**
	 * 显示退出
	 * 
	 */
	private void showExitDialog(boolean on)
	{
	    exitHandler.sendMessage(exitHandler.obtainMessage(LOGOUT));
	}

	private int exitTime = 0;

	/**
	 * 错误处理
	 * 
	 * @param tvplayer
	 *            Player
	 * @param what
	 *            错误码,分别为:
	 *            <ul>
	 *            <li>1 ：空间不足
	 *            <li>2 ：设备未打开
	 *            <li>3 ：文件未找到，网络文件地址不正确返回此错误
	 * 
	 *            <li>4 ：初始化失败
	 *            <li>5 ：网络错误
	 *            <li>6 ：无网络
	 *            <li>7 ：网络超时
	 * 
	 *            <li>8 ：未知格式
	 *            <li>9 ：格式不支持
	 * 
	 *            <li>10 ：未知错误
	 *            </ul>
	 * @param extra
	 *            用于补充文件资料
	 */
	public boolean onError(TMPCPlayer tvplayer, int what, int extra)
	{

		Log.i(TAG, "################　------------　onError:what--: " + what);
		String infoText = null;
		switch (what)
		{
		case 1:
			setState(getString(R.string.player_no_space));
			break;
		case 2:
			setState(getString(R.string.player_device_err));
			break;
		case 3:
			setState(getString(R.string.player_no_file));
			break;
		case 4:
			setState(getString(R.string.player_init_err));

			break;
		case 5:
			setState(getString(R.string.player_net_err));

			break;
		case 6:
			setState(getString(R.string.player_no_net));
			break;
		case 7:
			Log.i(TAG, "################　------------TMPC_ERROR_NETWORK_TIMEOUT===");
			infoText = getString(R.string.player_timeout);

			// On a timeout the player is released here. tvplayer is then set to null so that the
			// shared release after the switch skips it and the player is not released twice.
			isFirstBuffer = false;
			isRelease = true;
			tvplayer.release();
			if (player == tvplayer)
				player = null;
			tvplayer = null;

			setState(infoText);

			// Type 0 with channel type "tv" is treated as the TV panel and its controls are
			// disabled. Any other case is cast to the monitor panel and its controls are enabled.
			if( mMediaType == 0 && mChannelType.equalsIgnoreCase("tv") )
				((Tplayer_control_tv) control_view).enableControls(false);
			else
				((Tplayer_control_monitor) control_view).enableControls(true);

			Log.i(TAG, "################　------------TMPC_ERROR_NETWORK_TIMEOUT===");
			mToast = Toast.makeText(this,
				getResources().getString(R.string.err65283),
				Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, width / 2);	
			mToast.show();
			Log.i(TAG, "################　------------TMPC_ERROR_NETWORK_TIMEOUT=== out");
			break;

		case 8:
			setState(getString(R.string.player_format_err));

			break;
		case 9:
			setState(getString(R.string.player_no_support));
			break;
		case 10:
			setState(getString(R.string.player_unknown));
			break;
		default:
			break;
		}

		// For the non-timeout codes the reporting player is released here. If it was the current
		// player, the field is cleared and isRelease makes reOpenPlayer build a new one.
		if (tvplayer != null)
		{
			tvplayer.release();
			isRelease = true;
			if (player == tvplayer)
				player = null;
		}

		return true;
	}

	/**
	 * The OnVideoSizeChangedListener interface provides a method called by
	 * the player when the size of the video is known or updated.
	 * 
	 * @param mediaPlayer
	 *            Player which generate the event
	 * @param width
	 *            current video width
	 * @param height
	 *            current video height
	 */
	public void onVideoSizeChanged(TMPCPlayer mediaPlayer, int width,
			int height)
	{
	}

	public void onSeekComplete(TMPCPlayer arg0)
	{

	}

	// Only logs; playback is started by Start and does not wait for this callback.
	public void onPrepared(TMPCPlayer arg0)
	{
		

		Log.v(TAG, "########################################### onPrepared");
		Log.i(TAG, "onPrepared called");
	}

	// Stop failures are only logged. Release still happens, so the player is null afterwards
	// either way, and the title shows the stopped text.
	public void exitPlayer()
	{
		isFirstBuffer = false;
		DataMananger.getInstance().getReconnectState().setPlaying(false);
		isReconnect = false;
		try
		{
			if (player != null)
			{
				player.stop();
			}
		} catch (Exception e)
		{
			Log.e(TAG, "Stop error");
		}
		if (player != null)
		{
			player.release();
			player = null;
		}
		setState(getString(R.string.tplayer_stop));
	}

	/**
	 * 显示缓冲状态信息
	 * 
	 * @param state
	 *            缓冲状态消息
	 */
	public void setState(String state)
	{
		
		if( control_view != null ) 
		{
			control_view.setPlayerTitle(state);
		}

	}

	// Returns null before the first open and after any release.
	public TMPCPlayer getPlayer()
	{
		return player;
	}

	private void getDeviceSensitivity()
	{
		DataMananger tDM = DataMananger.getInstance();
		// Replaces the data manager's listener with one that only logs update indexes 3 and 5.
		tDM.setListener(new IUpdataListener()
		{
			
			@Override
			public void onUpdata(int msgIndex)
			{
				if(msgIndex == 3)
				{
					Log.v(TAG, "############################### ActPlayer--->getDeviceSensitivity  SECURITY "  + msgIndex);
				}else if(msgIndex == 5)
				{
					Log.v(TAG, "############################### ActPlayer--->getDeviceSensitivity  WARNING "  + msgIndex);
				}
			}
		});
	}

	// Each control panel type registered its own receiver, so the matching one is unregistered
	// before the panel is dropped. Later setState calls then do nothing.
	@Override
	protected void onDestroy()
	{
		Log.v(TAG, "########################################### onDestroy");
		
		
		// The control registered its stop-recording receiver on this screen.
		if (control_view instanceof Tplayer_control_tv) {
			unregisterReceiver(((Tplayer_control_tv) control_view).receiver);
		} else if (control_view instanceof Tplayer_control_monitor) {
			unregisterReceiver(((Tplayer_control_monitor) control_view).receiver);
		}
		control_view = null;
		
		if (player != null)
		{
			player.release();
			player = null;
		}
		
		
		// Announces the close to receivers of the REFRESH action after the player has been
		// released.
		Intent intent = new Intent("android.intent.action.REFRESH");
		intent.putExtra("msg", "close TPlayer.");
		sendBroadcast(intent);
		
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{	
		super.onResume();
		Log.v(TAG, "########################################### onResume");
		isOnPause = false;
		DataMananger.getInstance().getReconnectTip().setVisible(true);

		// Restarts only a player that still exists; Start will not create a new one here. A player
		// released by an error stays absent until reopened.
		if (player != null)
		{
			try
			{
				Log.v(TAG, "########################################### onResume() player.start() begin.....");
				Start();
				setState(getString(R.string.player_playing));
				Log.v(TAG, "########################################### onResume() player.start() end.....");
			} catch (Exception e)
			{
				Log.e(TAG, "onResume() player.start() exception:"+e.getMessage());
				e.printStackTrace();
			}
		}
		// When returning from the security settings flagged in MainActivity, the device security
		// configuration is queried again.
		if (MainActivity.instance.isFromDeviceSecurity && mGhomeCommandControler != null)
		{
			mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_SECURITY_CFG_QUERY);	
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.v(TAG, "########################################### onPause");
		isOnPause = true;
		// 暂停播放
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		// Stops rather than releases, so onResume can start the same player again.
		if (player != null)
		{
			try
			{
				Log.v(TAG, "########################################### onPause() stop() begin.....");
				player.stop();
				setState(getString(R.string.tplayer_stop));
				Log.v(TAG, "########################################### onPause() stop() end.....");
			} catch (OperationException e)
			{
				Log.d(TAG, "onPause OperationException");
				e.printStackTrace();
			}
		}
	}

	// Volume keys return false, so the volume change itself is left to default handling of the
	// music stream. For example, volume up at 15 of 15 stays at 15. Back opens the exit dialog
	// only when the control panel is not full screen. The camera key is consumed.
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean isHandler = false;
		Log.d(TAG, "##########################　>>>>>> onKeyDown");
		if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
		{
			int curvolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxvolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			curvolume = (curvolume - 1 < 0 ? 0 : (curvolume - 1));
			int volumePercent = (int) Math.round(curvolume * 100.0 / maxvolume);
		} else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode)
		{
			int curvolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxvolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			curvolume = (curvolume + 1 > maxvolume ? curvolume : curvolume + 1);
			int volumePercent = curvolume * 100 / maxvolume;
		}
		else if (KeyEvent.KEYCODE_BACK == keyCode && Tplayer_control_parent.isFullScreen== false )
		{   
			Log.v(TAG, "###################### captureImage >>> KEYCODE_BACK");
			final ExitCustomDialog exitDialog = new ExitCustomDialog(this, "", getString(R.string.logout_info), false);
			
			exitDialog.setYesListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View paramView)
				{	
					Log.d(TAG, "###################### onClick To player_back_btn");
					// Yes runs ClosePlayer; No only closes the dialog.
					ClosePlayer();
				}
			});
			exitDialog.setNoListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View paramView)
				{

				}
			});
        	exitDialog.show();
			
			
			isHandler = true;
		}
		else if (KeyEvent.KEYCODE_CAMERA == keyCode)
		{
			isHandler = true;
		}

		return isHandler;
	}

	// Clears the playing flag and the portrait tip flag. It then stops the player, ignoring
	// errors, and releases it; it does not finish the activity or send any broadcast.
	public void handleBack()
	{
		DataMananger.getInstance().getReconnectState().setPlaying(false);
		Resource.isFirstTimeShowUserTip_Portrait = false;

		try
		{
			if (player != null)
			{
				player.stop();
			}
		} catch (Exception e)
		{
			Log.i(TAG, "Stop error");
		}
		if (player != null)
		{
			player.release();
			player = null;
		}
	}

	/**
	 * 设置TMPCPlayer的音量,percent范围是0-100
	 * 
	 * @param percent
	 */
	public void setPlayerVolume(int percent)
	{

		int maxvolume = (int) Math.round(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent / 100.0);
		DataMananger.getInstance().setVolume(percent);
		audioManager
				.setStreamVolume(AudioManager.STREAM_MUSIC, maxvolume, 0); // 0为去除系统声音提示音
	}

	public void saveMyRecord(String usernumber, String picName)
	{
		// Nothing happens unless external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			StringBuffer filename = new StringBuffer();
			File sdCardDir = Environment.getExternalStorageDirectory();

			Log.i(TAG, "#################################   sdCardDir >>> in: "+sdCardDir.toString());
			
			Calendar c = Calendar.getInstance();
			filename.append(c.get(Calendar.YEAR));
			filename.append(c.get(Calendar.MONTH) + 1);
			filename.append(c.get(Calendar.DAY_OF_MONTH));
			filename.append(c.get(Calendar.HOUR));
			filename.append(c.get(Calendar.MINUTE));
			filename.append(c.get(Calendar.SECOND));
			
			// Creates the user's picture directory and the record directory. Recording starts only
			// when a player exists and is playing; exceptions are only printed.
			File dir = new File(sdCardDir.toString() + "/Pictures/GHome/"
					+ usernumber);
			dir.mkdirs();
			
			String RecPaht;
			isFolderExists(sdCardDir.toString() + "/Record/" + usernumber + "/");
			// The recording goes to Record/<user number>/<picName>.mp4 under external storage.
			RecPaht = sdCardDir.toString() + "/Record/" + usernumber
					+ File.separator + picName + ".mp4";


			Log.i(TAG, "#################################   RecordPath: "+RecPaht);
			
			if (player != null && player.isPlaying())
			{
				Log.i(TAG, "#################################   StartRecord");
				try
				{
					player.StartRecord(RecPaht, 365555);
				} catch (Exception e)
				{
					Log.i(TAG, "#################################   OperationException");
					e.printStackTrace();
				}
			}
		}
		
	}
	
	// Returns true if the folder already exists or was created, and false only when mkdirs fails.
	boolean isFolderExists(String strFolder)
	{
		File file = new File(strFolder);
		
		if (!file.exists())
		{
			if (file.mkdirs())
			{
				return true;
			} else
			{
				return false;
			}
		}
		return true;
	}

	public void recordToLocal(String picName)
	{
		Log.i(TAG, "########## ---------- >>>>>>>>>> recordToLocal");
		
		// Records under the session user's number, so files for different users go to separate
		// folders.
		saveMyRecord(mMediaUserNumber, picName);
	}
	
	
	// Takes a snapshot of the current frame. Missing SD card or no active playback shows a toast
	// and stops there. Otherwise the raw frame is read into an int array, wrapped in a bitmap of
	// the video size and saved under the user's number. For non-device pictures, toasts are shown
	// and the title returns to playing after 800 ms.
	public void captureImage(boolean isDevicePic, int which)
	{

		boolean isSDcardOn = Tools.isSDcardAvailable();

		if (!isSDcardOn)
		{
			Log.i(TAG, "########## ----------captureImage 1");
			mToast = Toast.makeText(this,
					getResources().getString(R.string.tplayer_capture_no_sdcard),
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, width / 2);	
			mToast.show();
			return;
		}

		//视频未播放不可以截图
		boolean isplaying = false;
		if (player != null)
			isplaying = player.isPlaying();
		
		Log.i(TAG, "########## ----------captureImage 2");
		if (isplaying == false)
		{
			Log.i(TAG, "######### ----------monitor record player isplaying?"
					+ isplaying);
			mToast = Toast.makeText(this,
					getResources().getString(R.string.tplayer_capture_isnotplaying),
					Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP, 0, width / 2);	
			mToast.show();
		}
		else
		{	

			Log.i(TAG, "########## ----------captureImage 2");
			
			if (isDevicePic == false)
			{
				Log.i(TAG, "########## ----------captureImage 3");
				setState(getResources().getString(R.string.tplayer_capture_iscapturing));
				
				mToast = Toast.makeText(
					this,
					getResources().getString(R.string.tplayer_capture_iscapturing),
					Toast.LENGTH_SHORT);
					
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				
			}
			if (player != null)
			{

				Log.i(TAG, "########## ----------captureImage 4");
				buffer = new int[player.getVideoHeight() * player.getVideoWidth() * 4];
				player.getRawPicture32(buffer);
				Log.i(TAG, "---buffer" + buffer.length + "  h/w:"
						+ player.getVideoHeight() + ","
						+ player.getVideoWidth());

				Bitmap b = Bitmap.createBitmap(buffer, player.getVideoWidth(),
						player.getVideoHeight(), Bitmap.Config.RGB_565);

				Tools.getInstance()
						.saveMyBitmap(mMediaUserNumber, isDevicePic, b, which, null);
				// Marks the local picture list as changed so the screen showing it can reload.
				LoginTab.localPictureUpdate = true;
			}

			if (isDevicePic == false)
			{
				mToast = Toast.makeText(
					this,
					getResources().getString(R.string.tplayer_capture_succeed),
					Toast.LENGTH_SHORT);
					
				mToast.setGravity(Gravity.TOP, 0, width / 2);
				mToast.show();
				
				new Handler().postDelayed(new Runnable(){

				public void run()
				{
					setState( getResources().getString(R.string.tplayer_playing) );
				}
					
				}, 800);
				
			}
		}

	}

	// Silent counterpart of captureImage, with no toasts; conditions that fail are only logged.
	// The bitmap is saved only when getRawPicture32 returns 1, and it is passed picName for the
	// file.
	public void captureImageAndQuit(boolean isDevicePic, int which, String picName)
	{

		boolean isSDcardOn = Tools.isSDcardAvailable();

		if (!isSDcardOn)
		{
			Log.i(TAG, "########## ----------captureImage 1");
		} else
		{
			// 视频未播放不可以截图
			boolean isplaying = false;
			if (player != null)
				isplaying = player.isPlaying();
			Log.i(TAG, "########## ----------captureImage 2");
			if (isplaying == false)
			{

				Log.i(TAG,
						"######### ----------monitor record player isplaying?"
								+ isplaying);
			} else
			{

				Log.i(TAG, "########## ----------captureImage 2");

				if (isDevicePic == false)
				{
					Log.i(TAG, "########## ----------captureImage 3");
				}
				if (player != null)
				{
					Log.i(TAG, "########## ----------captureImage 4");
					buffer = new int[player.getVideoHeight()
							* player.getVideoWidth() * 2];
					int success = player.getRawPicture32(buffer);
					Log.i(TAG, "---buffer" + buffer.length + "  h/w:"
							+ player.getVideoHeight() + ","
							+ player.getVideoWidth());
					if (success == 1)
					{
						Bitmap b = Bitmap.createBitmap(buffer,
								player.getVideoWidth(),
								player.getVideoHeight(),
								Bitmap.Config.RGB_565);
						// 截取不显示，无弹框

						Tools.getInstance().saveMyBitmap(mMediaUserNumber,
								isDevicePic, b, which, picName);
					}
				}
				if (isDevicePic == false)
				{
					new Handler().postDelayed(new Runnable(){

						public void run()
						{
							setState(getResources().getString(R.string.tplayer_playing));
						}
							
						}, 800);
				}
			}
		}
	
	}
	
	/**
	 * 准备重连：停止当前播放
	 * */
	public void startReconnect()
	{
		isReconnect = true;
		setState(getString(R.string.tplayer_stop));
		if (player != null)
		{
			try
			{
				player.stop();
			} catch (OperationException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void ClosePlayer()
	{
		Log.v(TAG, "###################### captureImage >>> ClosePlayer");
		// The snapshot must come first. handleBack releases the player, and the capture needs one
		// that is still playing.
		captureImageAndQuit(true, 1, null);
		handleBack();
		
		// Broadcasts CLOSETPLAYER; this method does not finish the activity itself.
		Intent intent = new Intent("android.intent.action.CLOSETPLAYER");
		intent.putExtra("msg", "close TPlayer.");
		sendBroadcast(intent);
		
	}
	

	// Returns true when no security contact is set: the list is null, empty or holds only null or
	// empty entries. For example, {"", null} gives true, while any non-empty entry gives false.
	private boolean checkSecurityPhone()
	{
		// 查询设置默认安全联系人
		String[] securityPhoneArr = DataMananger.getInstance().getPhoneNumber();
		Log.i(TAG, "checkSecurityPhone phoneNumber is null??:" + String.valueOf(securityPhoneArr == null));
		if (securityPhoneArr == null || securityPhoneArr.length == 0)
		{
			//列表为空，认为是未设置，转入设置页面
			return true;
		}else
		{
			for (int i = 0; i < securityPhoneArr.length; i++)
			{
				Log.i(TAG, "checkSecurityPhone--->phoneNum;" + securityPhoneArr[i]);
				// 有联系人不为空，认为是已经设置过，不提示
				if (securityPhoneArr[i] != null && !securityPhoneArr[i].equals(""))
				{
					return false;
				}
			}
		}

		//联系人全部为空字符串，认为是未设置
		return true;
	}
	
	
	// Shows the prompt only when all of these hold: the user has authority, the warning status is
	// 1, MainActivity has already queried the contacts, and checkSecurityPhone finds none set.
	// Accepting opens DeviceSecurity marked as coming from this screen.
	@SuppressLint("ParserError")
	public void showSecurityPhoneSettingTip()
	{
		// 无权限的用户不提示设置安全联系人
		if(DataMananger.getInstance().getAuthority().equalsIgnoreCase(getString(R.string.not_authority)))
		{
			return ;
		}
		
		int warningstate = DataMananger.getInstance().getWarningstatus();
		Log.v(TAG, "################################### OnCreate >>> warning: " +warningstate);
		if(warningstate != 1 )
		{
			//如果没有布防（启动）监测警报功能，不提示
		}else{// 布防警报打开
			boolean isQuerySecurityPhoneNum = MainActivity.instance.isQuerySecurityPhoneNum;
			Log.i(TAG, "showSecurityPhoneSettingTip --->isQuerySecurityPhoneNum:" + String.valueOf(isQuerySecurityPhoneNum));
			if(isQuerySecurityPhoneNum)  //表示已经获取到安全联系人
			{
				if (checkSecurityPhone())
				{

					// 提示安全联系人设置
					AlertDialog.Builder dialog = new AlertDialog.Builder(this)
							.setMessage(getString(R.string.safe_phone_setting_tip))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.safe_phone_setting_tip_btnOk), new DialogInterface.OnClickListener()
							{	@SuppressLint("ParserError")
								@Override
								public void onClick(DialogInterface dialogInterface, int which)
								{
									// 跳转设备安全联系人设置界面

									Intent intent = new Intent(ActPlayer.this, DeviceSecurity.class);
									intent.putExtra("fromActplayer", true);
									startActivity(intent);
								}
							}).setNegativeButton(getString(R.string.safe_phone_setting_tip_btnCancel), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									//对话框消失  
									dialog.dismiss();				
								}
							});  
					
					// The dialog cannot be dismissed with back or an outside tap, so the user must
					// pick a button.
					AlertDialog buildDialog = dialog.show();
					buildDialog.setCanceledOnTouchOutside(false);
				}

			}// end if
		} // end else

	}


	/**
	 * 通过handler在主线程弹出安全联系人设置提示
	 * */
	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	@Override
	public void showSecurityPhoneSetTip(boolean isReciver)
	{
		// Only a true argument posts the prompt request; false does nothing.
		if (isReciver == true)
		{
			actplayerHandler.sendEmptyMessage(ActplayerHandler.SHOW_SECURITY_PHONESET_TIP);
		}

	}


}
