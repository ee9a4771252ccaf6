/*
 * Plays a recorded or public video stream full screen through a TMPCPlayer drawn onto a
 * SurfaceView, with a fading title bar, a time and seek bar, and a control strip. onCreate reads
 * the record from the intent extras and builds the play URL. It then sets up the layout and
 * registers this activity as the surface callback, so playback only starts once surfaceCreated
 * calls open, which in turn calls initPlayer and Start. The player's buffering callbacks switch
 * the title between status text and the progress bar, and start a runnable that redraws the
 * position once a second. A network timeout releases the player and hands over to ReconnectHelper.
 * reOpenPlayer later either resets the same player or builds a new one, depending on isRelease.
 */
package com.dalretra.g3eye.tplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.net.PublicVideo;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.util.ArrayList;

/**
 * Acts as its own listener for the surface and for every player event it registers in initPlayer.
 */
public class RecordPlayer extends BaseActivity implements
     SurfaceHolder.Callback, TMPCPlayer.OnBufferingUpdateListener,
        TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener,
		TMPCPlayer.OnVideoSizeChangedListener,
		TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnPreparedListener {
	public static final String TAG = "RecordPlayer";

	/**
	 * Filled from the "pubvideo" extra only when the record's channel type is PUBLICVIDEO.
	 */
	private ArrayList<PublicVideo> videos;

	private LinearLayout ll_playrecord_progress;

	private TextView tv_playrecord_current, tv_playrecord_total;

	private SeekBar seekbar_play_progress;

	private RelativeLayout layout_control = null;

	private RelativeLayout layout_parent = null, layout_title;

	private SurfaceView videoView = null;

	private SurfaceHolder holder;

	/**
	 * Passed to SetDisplayOutside; when false, initSurfaceView also switches the holder to push
	 * buffers.
	 */
	private boolean displayOutside = true;

	/**
	 * True while the surface fills the screen height; the scale methods flip it and the scale
	 * button's touch handler reads it to choose icons.
	 */
	private boolean IsLargeVideo = true;

	private ImageView iv_scale, iv_close;

	private TextView tv_toptitle;

	/**
	 * Read once in onCreate and used only to centre the surface in the scale methods.
	 */
	private int screenWidth;
	private int screenHeight;

	private int videoWidth = 0;
	private int videoHeight = 0;

	private TMPCPlayer player;

	private Tplayer_control_record control_view;

	/**
	 * Set by onCompletion and cleared by onBufferingBegin; stopPlay and playOrpause read it to
	 * decide between the end text and the progress bar.
	 */
	private boolean isCompletion = false;

	private AlphaAnimation alpha_toptitle_dismiss, alpha_toptitle_show;

	/**
	 * Set when a seek drag ends so that the next buffering callbacks clear isFirstBuffer and show
	 * loading text again; onBufferingComplete clears it.
	 */
	private boolean isUserDrag = false;

	/**
	 * False until the first buffering completes; while false, the buffering callbacks write status
	 * text into the title. It is reset on a timeout, on destroy and on reopen.
	 */
	private boolean isFirstBuffer = false;

	private String addurl;

	private String password;

	/**
	 * Posts the delayed title hide that showTitleBar schedules and cancels.
	 */
	Handler handler_title = new Handler();
	Runnable runnable_title = new Runnable() {
		public void run() {
			dismissTitleBar();
		}
	};

	/**
	 * Used only for the public channel, where buffering completion posts r to show the playing
	 * text.
	 */
	Handler handler_public_video = new Handler();
	Runnable r = new Runnable() {

		public void run() {
			setState(getString(R.string.player_playing));

		}
	};

	/**
	 * Marks that onError released the player on a timeout, so reOpenPlayer must create a new one
	 * rather than reset it.
	 */
	private boolean isRelease = false;

	// 用户拖动进度条时不刷新进度
	private boolean isDrag_Seekbar_play_progress = true;

	Handler currentdurationHandler = new Handler();
	/**
	 * Shows the position and sets the thumb to position*100/duration, for example 45000 of 180000
	 * ms gives 25. It skips the thumb while duration is 0 or a drag is active. It keeps reposting
	 * itself until onCompletion, the timeout case of onError or onDestroy removes it.
	 */
	Runnable runnable_updateCurrentProgress = new Runnable() {

		public void run() {
			Log.i("", "------duration  update:" + player.getCurrentPosition()
					+ "/" + player.getDuration());
			if (null != player) {
				String s = getTimeStringByMSecord(player.getCurrentPosition());
				if (null != tv_playrecord_current) {
					tv_playrecord_current.setText(s);
				}
				if (null != seekbar_play_progress) {
					int temp = player.getDuration();
					if (temp != 0 && isDrag_Seekbar_play_progress) {
						seekbar_play_progress.setProgress(player
								.getCurrentPosition() * 100 / temp);
						Log.i("", "-----player1111"
								+ player.getCurrentPosition() * 100 / temp);
					}
				}
				currentdurationHandler.postDelayed(this, 1000);  // 每秒刷新播放进度
			}
		}
	};

	Handler handler_PhoneComing = new Handler();
	/**
	 * Pauses the player, ignoring an OperationException, and then refreshes the play icon.
	 */
	Runnable runnable_PhoneComing = new Runnable() {

		public void run() {
			try {
				if (null != player) {
					player.pause();
				}
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
			if (null != control_view) {
				control_view.updatePlayIcononCompletion();
			}
		}
	};
	
	private int mMediaType;
	/**
	 * Both are set only for the public channel; mChannelType otherwise stays null, and
	 * onBufferingComplete then takes the non-public branch.
	 */
	private String mChannelType;
	
	private RecrodInfo recordInfo;

	/**
	 * Step in milliseconds for playQuickBack and playQuickForward.
	 */
	private static final int quickoffset = 1000*30;  //播放器快进快退30秒

	private AudioManager audioManager;
	
	private Context mContext;
	private ExitCustomDialog customExitDialog;
	
	/**
	 * The steps run in a set order. The window feature is requested before setContentView, the URL
	 * is built before the surface exists, and the control strip is created only after
	 * loadSurfaceView has set the content view that holds its parent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		final Window win = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		Log.i(TAG, "---w:" + screenWidth + " h:" + screenHeight);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			recordInfo = bundle.getParcelable("recrodInfo");
			// The channel type decides which URL field is played; only public videos also carry a
			// media type and the video list.
			if("PUBLICVIDEO".equals(recordInfo.getPubChannelType())){   // 公共视频
				addurl = recordInfo.getPubURL();
				mMediaType  = recordInfo.getPubType();
				mChannelType=recordInfo.getPubChannelType();
				videos = bundle
						.getParcelableArrayList("pubvideo");
			}else
			{
				addurl= recordInfo.getUrl();
			}
			
			password = mInfo.getPassword();
		}
		Log.i("", "-----------password set:" + (password != null));
		Log.i(TAG, "playURL=" + addurl+"--type="+mMediaType+"--mChannelType="+mChannelType);
		// The result is stored in addurl as a side effect, which surfaceCreated later opens.
		getMD5playURL(addurl);

		setAnimationForTopTitle();
		loadSurfaceView();
		
		// Must follow loadSurfaceView, because it uses layout_parent and videoView found there.
		initSurfaceView();// 初始化surfaceview

		layout_control = (RelativeLayout) findViewById(R.id.control_monitor_parent);
		control_view = new Tplayer_control_record(this, layout_control);  // 添加录像控制条
		
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	public void setAnimationForTopTitle()
	{
		alpha_toptitle_show = new AlphaAnimation(0, 1);
		alpha_toptitle_show.setDuration(1000);
		alpha_toptitle_dismiss = new AlphaAnimation(1.0f, 0.0f);
		alpha_toptitle_dismiss.setDuration(1000);
	}
	
	/**
	 * Sets the content view, then wires the title bar buttons, the tap handlers and the seek bar.
	 * Taps on the parent or on the surface toggle the control popup and always show the title bar.
	 */
	public void loadSurfaceView() {

		setContentView(R.layout.temobiplayer_surfaceview);
		layout_parent = (RelativeLayout) findViewById(R.id.layout_SurfaceView);

		// Entry animation: over 300 ms the layout rotates from -90 degrees and slides up from 800
		// pixels below.
		AnimationSet anim_set = new AnimationSet(true);
		RotateAnimation rotateanim = new RotateAnimation(-90, 0);
		rotateanim.setDuration(300);
		anim_set.addAnimation(rotateanim);

		TranslateAnimation transanim = new TranslateAnimation(0, 0, 800, 0);
		transanim.setDuration(300);
		anim_set.addAnimation(transanim);

		layout_parent.startAnimation(anim_set);

		layout_parent.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				control_view.isPopupWindowClicked = false;

				if (null != control_view && control_view.isVisible()) {
					control_view.dismissPopupWindow();
				} else {
					showPopupWindow();
				}

				showTitleBar();
			}

		});

		layout_title = (RelativeLayout) layout_parent
				.findViewById(R.id.layout_toptitle);

		iv_scale = (ImageView) layout_title.findViewById(R.id.imageview_title_01);
		// Press shows the pressed icon and release toggles the scale, both only while the player
		// is playing. Returning true consumes the down event so that the up event arrives.
		iv_scale.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (null != player && player.isPlaying()) {
						if (IsLargeVideo) {
							iv_scale.setImageResource(R.drawable.to_small_u);
							iv_scale.invalidate(); 
						} else {
							iv_scale.setImageResource(R.drawable.to_large_u);
							iv_scale.invalidate(); 
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (null != player && player.isPlaying()) {
						Log.i(TAG, "############### ----------- press Scale:");
						
						if (IsLargeVideo) {
							iv_scale.setImageResource(R.drawable.to_large_p);
							iv_scale.invalidate(); 
							scaleSmall_SurfaceView();
						} else {
							iv_scale.setImageResource(R.drawable.to_small_p);
							iv_scale.invalidate(); 
							scaleLarge_SurfaceView();
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		iv_close = (ImageView) layout_title.findViewById(R.id.imageview_title_02);
		// Release restores the icon and leaves through handleBack, which stops and releases the
		// player.
		iv_close.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv_close.setImageResource(R.drawable.dalretra_player_close_02);
					iv_close.invalidate(); 
					break;
				case MotionEvent.ACTION_UP:
					Log.i(TAG, "############### ----------- press iv_close:");
					iv_close.setImageResource(R.drawable.dalretra_player_close_01);
					iv_close.invalidate(); 
					handleBack();
					break;
				default:
					break;
				}
				return true;
			}
		});

		videoView = (SurfaceView) findViewById(R.id.surfaceView);
		videoView
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {

						control_view.isPopupWindowClicked = false;

						if (null != control_view && control_view.isVisible()) {
							control_view.dismissPopupWindow();
						} else {
							showPopupWindow();
						}

						showTitleBar();
					}

				});
		tv_toptitle = (TextView) findViewById(R.id.textview_title);
		
		ll_playrecord_progress=(LinearLayout)layout_title.findViewById(R.id.layout_tplayer_play_time);
		ll_playrecord_progress.setVisibility(View.INVISIBLE);
		tv_toptitle.setVisibility(View.VISIBLE);
		tv_playrecord_current=(TextView)ll_playrecord_progress.findViewById(R.id.textview_currenttime);
		tv_playrecord_total=(TextView)ll_playrecord_progress.findViewById(R.id.textview_totaltime);
		seekbar_play_progress=(SeekBar)ll_playrecord_progress.findViewById(R.id.tplayer_playrecord_progress);
		seekbar_play_progress.setThumbOffset(1);
		seekbar_play_progress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// Both values are kept across callbacks so that the seek happens only once,
					// when the touch ends.
					private int mProgress;

					private boolean mFromUser;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mFromUser = fromUser;
						mProgress = progress;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						Log.i("PPP",
								"-----------onStartTrackingTouch11");
						isDrag_Seekbar_play_progress = false;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Log.i("PPP",
								"-----------onStopTrackingTouch22");
						isDrag_Seekbar_play_progress = true;
						isUserDrag = true;
						if (mFromUser && null != player) {
							try {
								Log.i("", "------------player.000"
										+ mProgress);
								// Converts the percent back to milliseconds; for example a
								// duration of 200000 at progress 40 seeks to 80000.
								player.seekTo(player.getDuration() * mProgress
										/ 100);
							} catch (TMPCPlayer.OperationException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}
	


	/**
	 * Shows the video at its native size, centred. For example a 320x240 video on an 800x480
	 * screen gets margins of 240 and 120.
	 */
	private void scaleSmall_SurfaceView() {

		Log.i("MediaPlayer", "################ scale_SurfaceView");

		videoWidth = player.getVideoWidth();
		videoHeight = player.getVideoHeight();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				videoWidth, videoHeight);
		rl.leftMargin = (screenWidth - videoWidth) / 2;
		rl.topMargin = (screenHeight - videoHeight) / 2;

		Log.v("MediaPlayer", "#### scaleSmall_SurfaceView videoWidth: "
				+ videoWidth + " videoHeight: " + videoHeight);
		Log.v("MediaPlayer",
				"#### scaleSmall_SurfaceView currentDisplay.getWidth(): "
						+ screenWidth + " currentDisplay.getHeight(): "
						+ screenHeight);

		videoView.setLayoutParams(rl);

		IsLargeVideo = false;
	}

	private void scaleLarge_SurfaceView() {

		Log.i("MediaPlayer", "################ scale_SurfaceView");

		videoWidth = player.getVideoWidth();
		videoHeight = player.getVideoHeight();

		int nowheight = screenHeight;
		// Fits the screen height and keeps the aspect ratio, e.g. a 640x480 video on a 480-high
		// screen becomes 640x480, and 320x240 becomes 640x480. With no video height yet it fills the screen.
		int nowwidth = videoHeight == 0 ? screenWidth : videoWidth * nowheight / videoHeight;

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				nowwidth, nowheight);
		rl.leftMargin = (screenWidth - nowwidth) / 2;
		rl.topMargin = (screenHeight - nowheight) / 2;

		Log.v("MediaPlayer", "#### scale_SurfaceView videoWidth: " + videoWidth
				+ " videoHeight: " + videoHeight);
		Log.v("MediaPlayer",
				"#### scale_SurfaceView currentDisplay.getWidth(): "
						+ screenWidth + " currentDisplay.getHeight(): "
						+ screenHeight);

		videoView.setLayoutParams(rl);

		IsLargeVideo = true;
	}

	/**
	 * Stops the player, swallowing any error, and then releases it and finishes. For the public
	 * channel it first flags DataMananger so that the caller knows playback came from a public
	 * video.
	 */
	private void handleBack() {
		Log.i(TAG, "############### ----------- finish");
		
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			Log.i(TAG, "Stop error");
		}
		
		if("PUBLICVIDEO".equals(recordInfo.getPubChannelType()))
		{
			DataMananger.getInstance().setFromPubVideo(true);
		}
		
		if(null!=player){
			player.release();
		}
		
		finish();
	}

	/**
	 * Does nothing until a player exists.
	 */
	public void showPopupWindow() {

		if (null == control_view || player == null)
			return;

		control_view.showPopupWindow();
	}

	public boolean getTitleBarVisible(){
		if(layout_title!=null&&layout_title.getVisibility()==View.VISIBLE)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Fades out and sets INVISIBLE, so the title keeps its layout space.
	 */
	public void dismissTitleBar()
	{
		if(layout_title!=null)
		{
			layout_title.startAnimation(alpha_toptitle_dismiss);
			layout_title.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A title bar that is already visible has its pending hide cancelled and is not faded in
	 * again. A new hide is scheduled only while the player is playing and the control strip is not
	 * recording; otherwise the title stays up.
	 */
	public void showTitleBar() {
		
		//标题栏已显示时取消定时关闭
		if(getTitleBarVisible())
		{
			if (null != handler_title && null != runnable_title) {
				handler_title.removeCallbacks(runnable_title);
			}
		}
		
		if (layout_title != null) {
			if(!getTitleBarVisible())
			{
				layout_title.startAnimation(alpha_toptitle_show);
			}
			layout_title.setVisibility(View.VISIBLE);
		}
		
		if (null != player && player.isPlaying()
				&& !control_view.isRecording) {
			Log.i("", "--------isPopupWindowClicked:" + control_view.isPopupWindowClicked);
			if (control_view.isPopupWindowClicked) {
				handler_title.postDelayed(runnable_title, 15 * 1000);  // 标题栏和控制条 自动消失 15秒
			} else  {
				handler_title.postDelayed(runnable_title, 6 * 1000);  // 标题栏自动消失 6秒
			}
		}
		
		
	}

	// 将视频显示到SurfaceView上
	public void initSurfaceView() {
		// The later setFixedSize call sets the surface buffer size, replacing the size taken from
		// the layout.
		layout_parent.setKeepScreenOn(true);

		if (!displayOutside)
			videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoView.getHolder().addCallback(this);

		videoView.getHolder().setSizeFromLayout();
		videoView.getHolder().setFixedSize(233, 120);

	}

	// SurfaceView回调函数
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "--> PlayerActivity.surfaceChanged to" + holder
				+ "; width: " + width + "; height: " + height);
	}

	/**
	 * Playback starts here rather than in onCreate, because the player needs a live surface.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		holder.setKeepScreenOn(true);
		Log.i(TAG, "--> PlayerActivity---in surfaceCreated");
		open(addurl, holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "--> PlayerActivity.surfaceDestroyed: " + holder);
	}

	/**
	 * On the first surface it creates and starts the player; if creation throws, it shows the
	 * error text and stops there. On a later surface it only rebinds the existing player to the
	 * new holder.
	 */
	public void open(String iURL, SurfaceHolder holder) {

		this.holder = holder;

		if (iURL != null) {
			Log.i(TAG, "-----player.open00");
			if (player == null) {
				try {
					initPlayer(iURL, holder);
				} catch (Exception e) {
					e.printStackTrace();
					setState(getString(R.string.player_err));
					return;
				}

				setState(getString(R.string.player_getting_info));

				Start();
			} else {
				player.setDisplay(holder);
				setState(getString(R.string.player_playing));
			}
		}
	}

	/**
	 * Reads the network interface name only when a configuration exists.
	 */
	private void initPlayer(String iURL, SurfaceHolder holder)
			throws TMPCPlayer.ParamaterFormatException {
		String packageName = getApplicationContext().getPackageName();
		TMPCPlayer.IS_DEBUG_MODE = true; // show player debug.
		TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;

		String interfaceName = null;
		if (null != mConfiguration) {
			interfaceName = mConfiguration.get("InterfaceName");
		}

		player = TMPCPlayer
				.createPlayer(packageName, iURL, (byte) 0, interfaceName, holder);
		// cacheValue is in seconds, so "5" becomes a 5000 ms buffer; an empty value keeps the
		// player's default.
		String tempBuff = mConfiguration.get("cacheValue");
		if (!tempBuff.equalsIgnoreCase("")) {
			player.SetShouldBufferTime(Integer.parseInt(tempBuff) * 1000);
		}

		player.setDisplay(holder);// 显示到surfaceView
		player.prepareAsync();// 准备流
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

	private void Start() {
		try {
			// URLs starting with "r" also pass through getMD5playURL unchanged; they get instant
			// mode and a fixed 3000 ms buffer.
			if (addurl.startsWith("r")) {
				Log.i(TAG, "---######################### SetInstantMode");
				player.SetInstantMode(true, 1);// 端到端模式
				player.SetShouldBufferTime(3000);
			}

			setState(getString(R.string.player_getting_info));

			if (null != player) {
				player.start();// 启动播放器开始播放
			}
		} catch (Exception e) {
			setState(getString(R.string.player_err));
		}
	}

	/**
	 * Hides the progress bar in favour of the status text, disables the play button and shows the
	 * title. The loading text appears only before the first buffer completes, or again after a
	 * user seek.
	 */
	@Override
	public void onBufferingBegin(TMPCPlayer arg0) {
		Log.i("PPP", "---onBufferingBegin-1");
		if (isUserDrag) {
			isFirstBuffer = false;
		}

		isCompletion = false;
		
		ll_playrecord_progress.setVisibility(View.INVISIBLE);
		tv_toptitle.setVisibility(View.VISIBLE);

		control_view.setPlayButtonEnable(false);
		
		// 取消定时关闭
		showTitleBar();

		Log.i("PPP", "---onBufferingBegin-2-" + isFirstBuffer);
		if (!isFirstBuffer) {
			Log.i("PPP", "---onBufferingBegin-3");
			setState(getString(R.string.player_loading));
		}
	}

	/**
	 * Ends a buffering phase. It shows the total time, starts the once-a-second position updates
	 * and applies the control strip's volume to the player.
	 */
	@Override
	public void onBufferingComplete(TMPCPlayer arg0) {
		Log.i("PPP", "---onBufferingComplete-1");
		if (isUserDrag) {
			isUserDrag = false;
			isFirstBuffer = false;
		}
		
		tv_toptitle.setVisibility(View.INVISIBLE);

		// Only non-public streams get the progress bar and the play button; public streams keep
		// the title text, and r sets it to the playing text.
		if (!"PUBLICVIDEO".equalsIgnoreCase(mChannelType)) {
			ll_playrecord_progress.setVisibility(View.VISIBLE);
	
			control_view.setPlayButtonEnable(true);
			
		} else {
			tv_toptitle.setVisibility(View.VISIBLE);
			handler_public_video.post(r);
		}
		
		if(null!=player){
		tv_playrecord_total.setText(getTimeStringByMSecord(player.getDuration()));
		}
		currentdurationHandler.post(runnable_updateCurrentProgress);
		

		showTitleBar();
		if (null != player && null != control_view) {
			player.setVolume(control_view.getProgressBar_Volume());
		}

		int mVideoWidth = arg0.getVideoWidth();
		int mVideoHeight = arg0.getVideoHeight();
		Log.d(TAG, "------***********mVideoWidth====="
				+ mVideoWidth + "==mVideoHeight===" + mVideoHeight);

		Log.i("PPP", "---onBufferingComplete-2-" + isFirstBuffer);
		// Shows the playing text only at the first completion after start, reopen or a seek, so
		// later rebuffers do not overwrite other status text.
		if (!isFirstBuffer) {
			isFirstBuffer = true;
			Log.i("PPP", "---onBufferingComplete-3");
			setState(getString(R.string.player_playing));
		}
	}

	/**
	 * Each update shows the buffered percent, but only before the first buffer completes or after
	 * a user seek.
	 */
	@Override
	public void onBufferingUpdate(TMPCPlayer arg0, int percent) {
		Log.i("PPP",
				"---onBufferingUpdate-1-" + isFirstBuffer);
		if (isUserDrag) {
			isFirstBuffer = false;
		}

		ll_playrecord_progress.setVisibility(View.INVISIBLE);
		tv_toptitle.setVisibility(View.VISIBLE);

		if (!isFirstBuffer) {
			Log.i("PPP", "---onBufferingUpdate-2");
			setState(getString(R.string.player_buffered) + percent + " %");
		}
	}

	/**
	 * handleBack runs first and finishes the activity; the UI steps after it only settle the
	 * views. The seek bar is set to 100 at once and reset to 0 with the time "00:00:00" after 500
	 * ms, and the title text returns after 800 ms.
	 */
	@Override
	public void onCompletion(TMPCPlayer arg0) {
		handleBack();
		isCompletion = true;
		setState(getString(R.string.player_end));
		
		if(null!=currentdurationHandler){
			Log.i("", "----------updateCurrentDuration00");
		currentdurationHandler.removeCallbacks(runnable_updateCurrentProgress);
		}
		
		
		if(null!=tv_playrecord_current&&null!=tv_playrecord_total){
			Log.i("", "------------"+tv_playrecord_current.getText());
			tv_playrecord_current.setText(tv_playrecord_total.getText());
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					tv_playrecord_current.setText("00:00:00");
					seekbar_play_progress.setProgress(0);
				}
			}, 500);
			
		}
		
		if(null!=seekbar_play_progress){
			seekbar_play_progress.setProgress(100);
		}
		
		
		
		
		// 设置播放控制图标
		if(null!=control_view){
			control_view.updatePlayIcononCompletion();
		}
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ll_playrecord_progress.setVisibility(View.INVISIBLE);
				tv_toptitle.setVisibility(View.VISIBLE);
			}
		}, 800);
		
		
	}

	/**
	 * Maps the player's error code to a status text and always returns true. Codes outside 1 to 10
	 * fall to the generic no-connection text.
	 */
	@Override
	public boolean onError(TMPCPlayer player, int arg1, int arg2) {
		Log.i(TAG,
				"########################### ----- Player 》》 onError: " + arg1);

		// Here `player` is the callback parameter, which shadows the field. In case 7, both it and
		// the field are nulled, so the release at 810 skips the player already released here.
		switch (arg1) {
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
		case 7: // 网络超时，释放播放器并等待重连
			Log.i("", "------------TMPC_ERROR_NETWORK_TIMEOUT===");
			final String infoText = getString(R.string.player_timeout);
			isRelease = true;
			isFirstBuffer = false;
			// The release and nulling happen before the reconnect request, so ReconnectHelper
			// starts from a released player, and isRelease tells reOpenPlayer to build a new one.
			player.release();
			player = null;
			this.player = null;
			currentdurationHandler.removeCallbacks(runnable_updateCurrentProgress);
			
			setState(infoText);
			
			control_view.setPlayButtonEnable(false);

			DataMananger.getInstance().getReconnectHelper().reInit(infoText,
					ReconnectHelper.RECONNECT_CODE,7);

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
			setState(getString(R.string.player_no_connect));
			break;
		}

		// For every code except 7, the player passed to the callback is released here.
		if (player != null) {
			player.release();
		}
		
		return true;
	}

	@Override
	public void onVideoSizeChanged(TMPCPlayer arg0, int arg1, int arg2) {
	}

	@Override
	public void onSeekComplete(TMPCPlayer arg0) {

	}

	@Override
	public void onPrepared(TMPCPlayer arg0) {
		Log.i(TAG, "onPrepared called");
		if (null != player) {
			int mVideoWidth = player.getVideoWidth();
			int mVideoHeight = player.getVideoHeight();
			Log.i(TAG, "----------mVideoWidth====="
					+ mVideoWidth + "==mVideoHeight===" + mVideoHeight);
		}
	}

	/**
	 * Every status message goes through the title text view.
	 */
	public void setState(String txt) {
		tv_toptitle.setText(txt.toCharArray(), 0, txt.length());// 显示状态
	}

	/**
	 * Cancels the position updates before stopping and releasing the player, so the runnable does
	 * not query it afterwards.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "#################################### onDestroy");
		
		isFirstBuffer = false;
		
		if(null!=currentdurationHandler&&null!=runnable_updateCurrentProgress){
			Log.i("", "----------updateCurrentDuration09");
			currentdurationHandler.removeCallbacks(runnable_updateCurrentProgress);
		}
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			Log.i(TAG, "Stop error");
		}

		if (player != null) {
			player.release();
		}

		
		control_view=null;
	}

	public void playOrpause(boolean shouldplaying) { // 播放或暂停

		// The local copy keeps the null check and the calls on one player reference.
		TMPCPlayer player = this.player;

		try {
			if (player != null) {
				if (shouldplaying) {

					Log.i("", "-----shouldplaying---player.start();");
					// 500 ms after starting, the status text gives way to the progress bar, unless
					// playback has already completed.
					player.start();

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							tv_toptitle.setVisibility(View.INVISIBLE);
							if(!isCompletion)
							{
								ll_playrecord_progress.setVisibility(View.VISIBLE);
							}
							
						}
					}, 500);

				} else {
					Log.i("", "-----shouldplaying---player.pause();");
					player.pause();
					
					setState(getString(R.string.player_pause));
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							ll_playrecord_progress.setVisibility(View.INVISIBLE);
							tv_toptitle.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
			}
		} catch (TMPCPlayer.OperationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clamps at zero: from 20000 it seeks to 0, from 90000 it seeks to 60000.
	 */
	public void playQuickBack() {// 快退
		if (null != player) {
			int temp = player
					.getCurrentPosition();
			try {
				player.seekTo(temp
						- quickoffset < 0 ? 0 : temp-quickoffset);
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Past the end it stops one second short: with a duration of 120000 and a position of 100000
	 * it seeks to 119000.
	 */
	public void playQuickForward() {// 快进
		if (null != player) {
			int temp = player.getCurrentPosition();

			try {
				player.seekTo(temp + quickoffset > player
						.getDuration() ? player.getDuration() - 1000
						: temp + quickoffset);
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
		}
	}

	// 非本地且非"r"开头的URL需附加spid参数
	public String getMD5playURL(String url) {
		// Local paths starting with "/" and URLs starting with "r" are stored as given. Any other
		// URL gets an spid query built from the base class controller and the password.
		if (url.startsWith("/") || url.startsWith("r")) {
			addurl = url;
		} else {
			String spid = null;
			if(mGhomeCommandControler != null)  // 获取设备登陆后返回的委托spid
			{
			 spid = mGhomeCommandControler.HomeCtrol_GetSPID(
					"YOUR_SP_ID", "user", password, "YOUR_SP_KEY");
			}

			addurl = url + "?spid=" + spid + "&mdspid=";
			Log.i(TAG, "######## addURL:" + addurl);
		}
		return addurl;
	}
	
	/**
	 * For example 3725000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min, so "01:02:05". Each
	 * part is zero-padded to two digits, and hours above 99 print in full.
	 */
	private String getTimeStringByMSecord(int msecord){
		int sec=msecord/1000;
		int min=0;
		int hour=0;
		
		if(sec>=60){
			min=sec/60;
			sec=sec%60;
		} 
		if(min>=60){
			hour=min/60;
			min=min%60;
		}
			
		
		return (hour<10?"0"+hour:hour)+":"+(min<10?"0"+min:min)+":"+( sec<10?"0"+sec:sec);
	}
	
	/**
	 * x is a 0 to 100 percent; the system music volume becomes max*x/100, for example 60 of 15
	 * gives 9. The flag 0 shows no system volume UI.
	 */
	public void setVolume(int x) { // 设置音量
		if (null != player) {
			player.setVolume(x); // 直接播放器播放视频音量控制
		}

		int cur = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * x / 100;
		// 获取系统最大音量

		audioManager.setStreamVolume(
				AudioManager.STREAM_MUSIC, cur, 0);
		// 根据模拟音频音量条的值设置系统音频大小
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "#################################### onResume");
		
		if(DataMananger.getInstance().getReconnectTip()!=null)
		{
			DataMananger.getInstance().getReconnectTip().setVisible(true);
		}
		
		super.onResume();
		// A player that exists but is paused gets its status text set 500 ms later by stopPlay.
		if (null != player && !player.isPlaying()) {
			Log.i("", "-------------systemState.isRecordBuffering()=true");
			handler.postDelayed(stopPlay, 500);
		}
		if (null != player) {
			control_view.updatePlayIcononCompletion();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "------------onSaveInstanceState--------");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "------------onRestoreInstanceState--------");
		super.onRestoreInstanceState(savedInstanceState);
	}

	Handler handler = new Handler();
	/**
	 * Chooses the end text after completion and the pause text otherwise.
	 */
	Runnable stopPlay = new Runnable() {

		@Override
		public void run() {
			if (isCompletion) {
				setState(getString(R.string.player_end));
			} else {
				setState(getString(R.string.player_pause));
			}
		}
	};

	/**
	 * Hides the reconnect tip and pauses playback, then updates the quick seek buttons and the
	 * play icon on the control strip.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "#################################### onPause");
		
		if(DataMananger.getInstance().getReconnectTip()!=null)
		{
			DataMananger.getInstance().getReconnectTip().setVisible(false);
		}
		
		super.onPause();
		if (null != player) {
			try {
				player.pause();
				
				control_view.updateQuickforwardAndBack(false); 
				
				if(control_view!=null){
				control_view.updatePlayIcononCompletion();
				}
				
			} catch (TMPCPlayer.OperationException e) {
				e.printStackTrace();
			}
			
			
			
		}
		
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "----------onConfigurationChanged----------");
		if (null != videoView) {
			videoView.postInvalidate();
		}

		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(TAG,
					"----------onConfigurationChanged------ORIENTATION_LANDSCAPE----");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG,
					"----------onConfigurationChanged------ORIENTATION_PORTRAIT----");
		}

	}

	/**
	 * Volume keys turn the next system step into a percent for the control strip. Returning false
	 * leaves every key unconsumed, so the platform's default handling still runs after this code.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
			int curvolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxvolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// One step down, floored at 0; for example current 5 of max 15 gives 4*100/15 = 26.
			int temp = (curvolume - 1 < 0 ? 0 : curvolume - 1) * 100
					/ maxvolume;
			if (control_view != null) {
				control_view.setPlayerVolume(temp, false);
			}
		} else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
			int curvolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxvolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// One step up, capped at the maximum; for example 15 of 15 stays at 15 and gives 100.
			curvolume = curvolume + 1 <= maxvolume ? curvolume + 1 : curvolume;
			int temp = curvolume * 100 / maxvolume;
			if (control_view != null) {
				control_view.setPlayerVolume(temp, false);
			}
		} else if (KeyEvent.KEYCODE_MENU == keyCode) {
			// 菜单键不处理
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			
				handleBack();
			
		}
		return false;
	}
	
	
	
	/**
	 * Yes finishes the activity; no only closes the dialog.
	 */
	public void showExitPlayerDialog()
	{
		customExitDialog = new ExitCustomDialog(mContext,
				"", mContext.getString(R.string.player_exit_confirm), false);
		customExitDialog.setYesListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecordPlayer.this.finish();
			}
		});
		customExitDialog.setNoListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customExitDialog.cancel();
			}
		});
		customExitDialog.show();
	}
	
	
	/**
	 * Rebuilds the URL and marks the reconnect state as playing. Without a prior timeout release
	 * it reuses the stopped player synchronously; after one it creates a new player through
	 * initPlayer and Start. Failures are only printed.
	 */
	public void reOpenPlayer() {
		
		initReOpen();
		Log.i("", "---REOPEN--RECORD-url--mMediaURL="+addurl);
		try {
			if(!isRelease){
			player.reset();
			player.setDataSource(addurl);
			player.setDisplay(holder);
			player.prepare();
			player.start();
			}else
			{
				isRelease = false;
				if (null != player) {
					player.release();
				}

				initPlayer(addurl, holder);
				Start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
	/**
	 * Chooses between the public and the record URL with the same rule as onCreate.
	 */
	private String getReOpenURL(){
		if ("PUBLICVIDEO".equals(recordInfo.getPubChannelType())) {
			return recordInfo.getPubURL();
		}
		return recordInfo.getUrl();
	}
	
	private void initReOpen(){
		// Reloads the public video URL or recordInfo.getUrl(), as onCreate does, then applies the
		// same spid rule as onCreate.
		addurl=getReOpenURL();
		initSurfaceView();// 初始化surfaceview

		isFirstBuffer = false;// 重置否则同一视频第二次播放不显示”播放“
		getMD5playURL(addurl);
		
		// Tells the shared reconnect state that record playback is active again.
		DataMananger.getInstance().getReconnectState().setPlaying(true);
		DataMananger.getInstance().getReconnectState().setRecordPlaying(true);
		
	}
	
	
	/**
	 * Stops without releasing, so a later reOpenPlayer can reset and reuse the same player.
	 */
	public void startReconnect(){
		if(null!=player){
			try {
				player.stop();
			} catch (TMPCPlayer.OperationException e) {
				
				e.printStackTrace();
			}
		}
	}
}
