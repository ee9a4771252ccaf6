/*
 * Full-screen Android activity that plays a stream URL with MediaPlayer onto a SurfaceView.
 * onCreate reads the URL from the intent's RecrodInfo extra, using the public URL when the channel
 * type is "PUBLICVIDEO" and the plain URL otherwise. It then builds the title bar and control
 * overlay and registers itself as the surface callback. Once the surface exists, play() registers
 * this activity as each player listener it implements, sets the data source and calls
 * prepareAsync. onPrepared then sizes the surface to the display height at the video's aspect
 * ratio and starts playback. Taps on the surface toggle the control popup and show a title bar
 * that hides itself after a delay, and onDestroy stops and releases the player.
 */
package com.dalretra.g3eye.tplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.RecrodInfo;
import com.dalretra.g3eye.net.PublicVideo;
import com.dalretra.g3eye.view.ExitCustomDialog;

import java.io.IOException;
import java.util.ArrayList;

public class PlayerView extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, MediaController.MediaPlayerControl {
	
	public final String TAG = "PlayerView";
	/**
	 * Created lazily by play() on the first surface creation; stop() releases it and sets it back
	 * to null.
	 */
	MediaPlayer mediaPlayer = null;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Button playButton;
	
	/**
	 * Set just before play() in surfaceCreated, so a re-created surface does not start a second
	 * playback; onDestroy clears it.
	 */
	boolean isPlaying = false;
	String rtspUrl;
	
	/**
	 * Refreshed from the player on each resize or scale step; both stay zero until the player
	 * reports a size.
	 */
	int videoWidth = 0;
	int videoHeight = 0;
	
	/**
	 * Overlay controller built at the end of onCreate around layout_control; its visibility and
	 * its isPopupWindowClicked and isRecording flags drive the tap and title-bar logic.
	 */
	private Tplayer_control_rtsp_record control_view;
	private RelativeLayout layout_control = null;
	private RelativeLayout layout_parent = null;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Only when this is false does initSurfaceView set the push-buffer surface type again;
	 * onCreate sets that type unconditionally.
	 */
	private boolean displayOutside = true;
	private LinearLayout ll_playrecord_progress;
	

	private boolean isCompletion = false;
	
	private boolean isUserDrag = false;
	
	private boolean isFirstBuffer = false;
	
	/**
	 * True when the surface fills the display height (set by onPrepared, onVideoSizeChanged and
	 * scaleLarge_SurfaceView), false after scaleSmall_SurfaceView; the scale button picks its icon
	 * and its next action from it.
	 */
	private boolean IsLargeVideo = false;
	
	private boolean isDrag_Seekbar_play_progress = true;	//isNowDraging seekbar_play_progress
	
	private static final int quickoffset = 30000;
	
	boolean readyToPlay = false;

	private TextView tv_toptitle, tv_playrecord_current, tv_playrecord_total;
	private SeekBar seekbar_play_progress;


	private ImageView iv_scale, iv_close;
	
	private RecrodInfo recordInfo;
	
	MediaController controller;
	private AudioManager audioManager;
	/**
	 * Filled from the "pubvideo" extra only in the PUBLICVIDEO branch of onCreate.
	 */
	private ArrayList<PublicVideo> videos;
	private int mMediaType;
	private String mChannelType;

	/**
	 * Both fades last one second and are reused on every show and dismiss of layout_title.
	 */
	private AlphaAnimation alpha_toptitle_show, alpha_toptitle_dismiss;
	private RelativeLayout layout_title;
	/**
	 * showTitleBar posts runnable_title here after 6 s or 15 s; when the bar is already visible
	 * the pending hide is removed first, so a repeated tap restarts the countdown instead of
	 * stacking a second hide.
	 */
	Handler handler_title = new Handler();
	Runnable runnable_title = new Runnable(){
		@Override
		public void run() {
			dismissTitleBar();
		}
		
	};
	private Context mContext;
	private String addurl;
	private String password;
	private ExitCustomDialog customExitDialog;
	/**
	 * Each message calls freshTime; sleep() drops any pending message of what 0 before posting a
	 * new one, so it never leaves more than one such refresh queued.
	 */
	class TimingHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			freshTime();
		}
		
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	 
	
	private TimingHandler timingHandler = new TimingHandler();

	View mainView;
	Display currentDisplay;
	public static final String PLAY_URL = "url";

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        // Set up the window layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above and the fullscreen flag are both applied before
        // setContentView, which Android requires for requestWindowFeature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final WindowManager mWM = getWindowManager();
		// Screen size is read once here; later sizing code reads currentDisplay instead.
		screenWidth = mWM.getDefaultDisplay().getWidth();
		screenHeight = mWM.getDefaultDisplay().getHeight();
        Log.i(TAG, "---w:" + screenWidth + " h:" + screenHeight); 
        setContentView(R.layout.playerview);
        // Without extras, addurl, mMediaType and mChannelType keep their defaults of null, 0 and
        // null.
        Bundle b = getIntent().getExtras();
		if(b!=null){
			recordInfo = (RecrodInfo) b.getParcelable("recrodInfo");
			// Putting the literal first tolerates a null channel type, which falls through to the
			// plain URL branch.
			if("PUBLICVIDEO".equals(recordInfo.getPubChannelType())){
				addurl = recordInfo.getPubURL();
				mMediaType = recordInfo.getPubType();
				mChannelType = recordInfo.getPubChannelType();
				videos = b.getParcelableArrayList("pubvideo");
			}else{
				addurl = recordInfo.getUrl();
			}
			
			password = mInfo.getPassword();
		}
        // Logs only whether a password exists, never its value.
        Log.i(TAG, "############### -----------password set:"+(password != null));
		Log.i(TAG, "####### addurl="+addurl+"--type="+mMediaType+"--mChannelType="+mChannelType);
        mainView = findViewById(R.id.layout_SurfaceView);

        // Prepare Video display Surface
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Registering this activity makes surfaceCreated start playback once the surface exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        setTitle("MediaPlayer DataSource Set");
        currentDisplay = getWindowManager().getDefaultDisplay();
        // loadSurfaceView must run before initSurfaceView, because it looks up layout_parent,
        // which initSurfaceView uses at once.
        setAnimationForTopTitle();
        loadSurfaceView();
        initSurfaceView();
        layout_control = (RelativeLayout) findViewById(R.id.control_monitor_parent);
		// The listeners attached in loadSurfaceView read control_view only when tapped, so
		// creating it last is enough once onCreate has returned.
		control_view = new Tplayer_control_rtsp_record(this, layout_control);
        // Used only by setVolume to scale the music stream.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
}

	/**
	 * Keeps the screen on while this layout is shown and registers the surface callback; the
	 * on-screen size of the surface is set separately through layout params.
	 */
	public void initSurfaceView(){
		layout_parent.setKeepScreenOn(true);
		
        if(!displayOutside) {
        	surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setSizeFromLayout();
        // Called after setSizeFromLayout, so the buffer is fixed at 533 x 320 pixels rather than
        // following the layout size.
        surfaceView.getHolder().setFixedSize(533, 320);
	}
	
	public void setAnimationForTopTitle() {
		//top title动画
		alpha_toptitle_show = new AlphaAnimation(0, 1);
		alpha_toptitle_show.setDuration(1000);
		//toptitle消失动画
		alpha_toptitle_dismiss = new AlphaAnimation(1, 0);
		alpha_toptitle_dismiss.setDuration(1000);

	}

	/**
	 * Looks up the title bar, its scale and close buttons and the progress views, and wires their
	 * handlers; the parent layout enters with a 300 ms animation that rotates from -90 degrees
	 * while sliding up 800 px.
	 */
	public void loadSurfaceView() {
		layout_parent = (RelativeLayout) findViewById(R.id.layout_SurfaceView);
		
		// Passing true makes both child animations share the set's interpolator, so they run in
		// step.
		AnimationSet anim_set = new AnimationSet(true);
		RotateAnimation rotateAnim = new RotateAnimation(-90, 0);
		rotateAnim.setDuration(300);
		anim_set.addAnimation(rotateAnim);
		TranslateAnimation trans_anim = new TranslateAnimation(0, 0, 800, 0);

		trans_anim.setDuration(300);
		anim_set.addAnimation(trans_anim);

		layout_parent.startAnimation(anim_set);
		layout_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the flag makes the following showTitleBar choose the 6 s hide delay;
				// the tap dismisses the popup when it is visible and shows it otherwise.
				control_view.isPopupWindowClicked = false;
				if(control_view != null && control_view.isVisible())
				{
					control_view.dismissPopupWindow();
				}
				else
				{
					showPopupWindow();
				}
				showTitleBar();
			}
		});

		layout_title = (RelativeLayout) layout_parent.findViewById(R.id.layout_toptitle);
		iv_scale = (ImageView) layout_title.findViewById(R.id.imageview_title_01);
		iv_scale.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press only the icon changes to its pressed variant; the resize happens on
				// release, which flips the icon to the opposite action. Nothing changes unless the
				// player is playing, and returning true consumes the gesture so no click is
				// raised.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mediaPlayer.isPlaying())
					{
						if(IsLargeVideo)
						{
							iv_scale.setImageResource(R.drawable.to_small_u);
							iv_scale.invalidate();
						}
						else
						{
							iv_scale.setImageResource(R.drawable.to_large_u);
							iv_scale.invalidate();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(mediaPlayer.isPlaying())
					{
						if(IsLargeVideo)
						{
							iv_scale.setImageResource(R.drawable.to_large_p);
							iv_scale.invalidate();
							scaleSmall_SurfaceView();
						}
						else
						{
							iv_scale.setImageResource(R.drawable.to_small_p);
							iv_scale.invalidate();
							scaleLarge_SurfaceView();
						}
					}
					break;
				}
				return true;
				
			}
		});
		iv_close = (ImageView) layout_title.findViewById(R.id.imageview_title_02);
		// Press swaps to the pressed close icon; release restores it and finishes the activity
		// through handleBack.
		iv_close.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv_close.setImageResource(R.drawable.dalretra_player_close_02);
					iv_close.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					iv_close.setImageResource(R.drawable.dalretra_player_close_01);
					iv_close.invalidate();
					handleBack();
					break;
				}
				return true;
			}
		});
		// Same toggle as the parent layout's listener, so taps on the video itself also show or
		// hide the controls.
		surfaceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				control_view.isPopupWindowClicked = false;
				if(control_view != null && control_view.isVisible())
				{
					control_view.dismissPopupWindow();
				}
				else
				{
					showPopupWindow();
				}
				showTitleBar();
				
			}
		});
		
		tv_toptitle = (TextView) findViewById(R.id.textview_title);
		// This status text stays until onBufferingUpdate, onError or onCompletion replaces it.
		tv_toptitle.setText("正在获取媒体信息...");
		ll_playrecord_progress = (LinearLayout) layout_title.findViewById(R.id.layout_tplayer_play_time);
		// INVISIBLE keeps the progress row's space in the title bar while the title text is shown.
		ll_playrecord_progress.setVisibility(View.INVISIBLE);
		tv_toptitle.setVisibility(View.VISIBLE);
		tv_playrecord_current = (TextView) ll_playrecord_progress.findViewById(R.id.textview_currenttime);
		tv_playrecord_total = (TextView) ll_playrecord_progress.findViewById(R.id.textview_totaltime);
		seekbar_play_progress = (SeekBar) ll_playrecord_progress.findViewById(R.id.tplayer_playrecord_progress);
		seekbar_play_progress.setThumbOffset(1);
		

	}
	
	/**
	 * Reports activity-level touches as unhandled; taps are handled by the view click listeners
	 * above.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	private void handleBack()
	{
 		// Finishing leads to onDestroy, which releases the player.
 		finish();
	}
	
	/**
	 * Shows the video at its native pixel size, centered: 640 x 480 on a 1280 x 720 display gives
	 * margins of (1280-640)/2 = 320 and (720-480)/2 = 120. A video larger than the display gives
	 * negative margins.
	 */
	private void scaleSmall_SurfaceView() {
		Log.i("MediaPlayer", "################ scale_SurfaceView");
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
     
        params.leftMargin = (currentDisplay.getWidth()-videoWidth)/2;
        params.topMargin = (currentDisplay.getHeight()-videoHeight)/2;
        Log.v("MediaPlayer", "#### scaleSmall_SurfaceView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        Log.v("MediaPlayer", "#### scaleSmall_SurfaceView currentDisplay.getWidth(): " +currentDisplay.getWidth()+ " currentDisplay.getHeight(): "+currentDisplay.getHeight());
 
        surfaceView.setLayoutParams(params);
        IsLargeVideo = false;
	}
	/**
	 * Fits the display height and scales the width by the video aspect ratio: 640 x 480 on 1280 x
	 * 720 gives 640*720/480 = 960 wide, left margin 160 and top margin 0.
	 */
	private void scaleLarge_SurfaceView() {
		Log.i("MediaPlayer", "################ scale_SurfaceView");
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		
        int nowHeight = currentDisplay.getHeight();
        // A zero height means the size is not yet known, so the full display width is used and
        // division by zero is avoided; integer division truncates the width.
        int nowWidth = videoHeight == 0 ? currentDisplay.getWidth() : videoWidth * nowHeight / videoHeight ;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nowWidth, nowHeight);
        
        params.leftMargin = (currentDisplay.getWidth()-nowWidth)/2;
        params.topMargin = (currentDisplay.getHeight()-nowHeight)/2;
        Log.v("MediaPlayer", "#### scale_SurfaceView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        Log.v("MediaPlayer", "#### scale_SurfaceView currentDisplay.getWidth(): " +currentDisplay.getWidth()+ " currentDisplay.getHeight(): "+currentDisplay.getHeight());
        
        surfaceView.setLayoutParams(params);
        IsLargeVideo = true;
	}
	public void showPopupWindow() {
		if(control_view != null){
			control_view.showPopupWindow();
		}	
	}
	
	public boolean getTitleBarVisible()
	{
		return (layout_title != null && layout_title.getVisibility() == View.VISIBLE)?true:false;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the bar's space, and getTitleBarVisible then reports false
	 * so the next showTitleBar fades it back in.
	 */
	public void dismissTitleBar() {
		if(layout_title != null)
		{
				layout_title.startAnimation(alpha_toptitle_dismiss);
				layout_title.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showTitleBar() {
		// Only an already visible bar can have a hide still pending, so that is the only case
		// where the old callback is removed.
		if(getTitleBarVisible() && handler_title!= null && runnable_title != null)
		{
			handler_title.removeCallbacks(runnable_title);
		}
		if(layout_title != null)
		{
			// The fade-in runs only on a hidden-to-visible change, so a repeated tap does not
			// restart the animation.
			if(!getTitleBarVisible())
			{
				layout_title.startAnimation(alpha_toptitle_show);
			}
			layout_title.setVisibility(View.VISIBLE);
		}
		// While control_view reports recording no hide is scheduled and the bar stays up;
		// otherwise it waits 15 s after a popup click and 6 s after anything else.
		if(!control_view.isRecording)
        {
			Log.i("", "--------isPopupWindowClicked:"+control_view.isPopupWindowClicked);
	        if(control_view.isPopupWindowClicked)
	        {
	        	handler_title.postDelayed(runnable_title, 15000);
	        }
	        else
	        {
	        	handler_title.postDelayed(runnable_title, 6000);
	        }
        }
	}
	
	void freshTime() {
	}
	
	 //SurfaceHolder.Callback
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setTitle("MediaPlayer Display Surface Set");
		Log.i("MediaPlayer", "######################## surfaceCreated");
		// Only the first surface creation starts playback; a surface created again later does not
		// re-run play().
		if(!isPlaying) {
			isPlaying = true;
			play(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("MediaPlayer", "######################## surfaceChanged");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("MediaPlayer", "######################## surfaceDestroyed");

	}
	
	//OnCompletionListener
	@Override
	public void onCompletion(MediaPlayer mp) {
		// After stop() the player must be prepared again before another start; the title text
		// returns to the initial status text.
		setTitle("MediaPlayer Playback Completed");
		tv_toptitle.setText("正在获取媒体信息...");
		Log.v("", "########  MediaPlayer Playback Completed");
		mp.stop();
	}

	//OnErrorListener
	@Override
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		setTitle("MediaPlayer Error");
		Log.i("", "MediaPlayer Error");
		
		// Only the server-died and unknown error codes change the on-screen text; any other code
		// changes only the activity title.
		if (whatError == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			tv_toptitle.setText("不能连接服务器");
            setTitle("Media Error, Server Died " + extra);
            
        } else if (whatError == MediaPlayer.MEDIA_ERROR_UNKNOWN){
        	tv_toptitle.setText("媒体格式错误");
            setTitle("Media Error, Error Unknown " + extra);
        }
		// Returning false marks the error as unhandled, so MediaPlayer goes on to call
		// onCompletion.
		return false;
	}

	//OnInfoListener
	@Override
	public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
		// Only updates the activity title and logs; the returned false marks the info as not
		// handled.
		setTitle("MediaPlayer onInfo Called info:" + whatInfo + " extra:" + extra);
		Log.i("", "MediaPlayer onInfo Called info:" + whatInfo + " extra:" + extra);
		if (whatInfo == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
			setTitle("Media Info, Media Info Bad Interleaving " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            setTitle("Media Info, Media Info Not Seekable " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_UNKNOWN) {
            setTitle("Media Info, Media Info Unknown " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            setTitle("MediaInfo, Media Info Video Track Lagging " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            setTitle("MediaInfo, Media Info Metadata Update " + extra);
        }
		return false;
	}

	//OnPreparedListener
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs once prepareAsync has finished and sizes the surface the same way
		// scaleLarge_SurfaceView does (fit to height, width by aspect ratio, centered) before
		// starting playback.
		setTitle("MediaPlayer Prepared");
		Log.i("", "MediaPlayer Prepared");
		Log.i("MediaPlayer", "################ scale_SurfaceView");
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		
        int nowHeight = currentDisplay.getHeight();
        int nowWidth = videoHeight == 0 ? currentDisplay.getWidth() : videoWidth * nowHeight / videoHeight ;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nowWidth, nowHeight);
        params.leftMargin = (currentDisplay.getWidth()-nowWidth)/2;
        params.topMargin = (currentDisplay.getHeight()-nowHeight)/2;
        Log.v("MediaPlayer", "#### scale_SurfaceView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        Log.v("MediaPlayer", "#### scale_SurfaceView currentDisplay.getWidth(): " +currentDisplay.getWidth()+ " currentDisplay.getHeight(): "+currentDisplay.getHeight());
        
        surfaceView.setLayoutParams(params);
        IsLargeVideo = true;
		// start() is valid here because the player has just reached the prepared state.
		mp.start();
		setTitle("MediaPlayer Started");
	}

	//OnSeekCompleteListener
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	//OnVideoSizeChangedListener
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Re-fits the surface whenever the stream reports new dimensions, reading the player's
		// values rather than the width and height parameters; it also sets IsLargeVideo to true,
		// undoing any earlier shrink.
		Log.i("MediaPlayer", "################ scale_SurfaceView");
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		
		int nowHeight = currentDisplay.getHeight();
        int nowWidth = videoHeight == 0 ? currentDisplay.getWidth() : videoWidth * nowHeight / videoHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nowWidth, nowHeight);
        params.leftMargin = (currentDisplay.getWidth()-nowWidth)/2;
        params.topMargin = (currentDisplay.getHeight()-nowHeight)/2;
        Log.v("MediaPlayer", "#### scale_SurfaceView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        Log.v("MediaPlayer", "#### scale_SurfaceView currentDisplay.getWidth(): " +currentDisplay.getWidth()+ " currentDisplay.getHeight(): "+currentDisplay.getHeight());
        
        surfaceView.setLayoutParams(params);
        IsLargeVideo = true;
	}
	
	private void play(SurfaceHolder holder) {
		if(mediaPlayer == null)
			 mediaPlayer = new MediaPlayer();
		
		setTitle("MediaPlayer Created");
		Log.i("", "MediaPlayer Created");
		// The listeners and display are set before prepareAsync, so onPrepared, size, buffering
		// and error callbacks all arrive at this activity.
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setScreenOnWhilePlaying(true);
		

		// If setDataSource throws, the player is reset to idle and the same URL is tried once
		// more; a second failure is only printed, after which prepareAsync throws from the idle
		// state and the catch below finishes the activity.
		try {
			mediaPlayer.setDataSource(addurl);
			
		} catch(Exception e) {
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(addurl);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} 
		setTitle("MediaPlayer Preparing");
		try {
			Log.i("prepareAsync", "0");
			// Returns at once; preparation finishes later through onPrepared or onError.
			mediaPlayer.prepareAsync();
			Log.i("prepareAsync", "1");
		}catch(Exception e){
			finish();

		}
	}

	/**
	 * Releasing the player and setting it to null lets a later play() build a fresh one; a second
	 * call does nothing.
	 */
	private void stop() {
		
		Log.i("prepareAsync", "##################### onDestroy MediaPublic");
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before the player is released, so the surface guard no longer marks playback as
		// started.
		isPlaying = false;
		stop();
		super.onDestroy();
		
	}
	
		/**
		 * Stops the current player, if there is one, and leaves it in the stopped state.
		 */
		public void startReconnect() {
			if(mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}
		
		/**
		 * Treats volume as a percent of the music stream maximum: 50 with a maximum of 15 gives
		 * 15*50/100 = 7 after integer division. The same int also goes to the player's own
		 * setVolume.
		 */
		public void setVolume(int volume) {
			if(mediaPlayer != null) {
				mediaPlayer.setVolume(volume, volume);
			}
			int temp = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*volume)/100;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, temp, 0);
		}
		
		
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Mirrors the buffered percent in the title bar and switches to the playing label only at
		// exactly 100.
		setTitle("MediaPlayer Buffering: " + percent + "%");
		
		tv_toptitle.setText("已缓冲："+percent+"%");
		tv_toptitle.invalidate();
		if(percent == 100)
		{
			tv_toptitle.setText("正在播放");
		}
		Log.i("11111", "######## onBufferingUpdate: MediaPlayer Buffering: " + percent + "%");
	}

	/**
	 * canPause and both seek checks return true whatever the stream is, so a MediaController would
	 * offer pause and seeking.
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// Always 0; the buffering percent from onBufferingUpdate is shown only in the title text.
		return 0;
	}

	@Override
	public int getAudioSessionId() {
		// This and the control methods below delegate straight to mediaPlayer, so they need a live
		// player between play() and stop().
		return mediaPlayer.getAudioSessionId();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		// Checking isPlaying first means a call while paused, stopped or still preparing does
		// nothing.
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
		
	}

	@Override
	public void seekTo(int pos) {
		mediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		mediaPlayer.start();
	}
}
