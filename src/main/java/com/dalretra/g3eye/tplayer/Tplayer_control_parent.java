/*
 * Builds and drives the on-screen controls of a video player screen hosted by an ActPlayer
 * activity, which mContext must be. The constructor looks up the portrait and landscape layouts,
 * wires the title-bar buttons, and prepares fade animations and a Handler that hides the landscape
 * panels after a delay. Going full screen runs a Runnable that requests a landscape or portrait
 * orientation, and setFullScreen swaps which layout set is shown. setPlayerTitle uses the reported
 * play state and the user's authority string to show the loading overlay and to switch the
 * direction and action buttons between active and greyed versions. Static flags such as
 * isFullScreen and black_zone_portrait, plus first-time tip flags in Resource, are shared across
 * instances.
 */
package com.dalretra.g3eye.tplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.MHomeControl;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.LoadPlay;

import java.util.Timer;
import java.util.TimerTask;

public class Tplayer_control_parent extends MHomeControl {
	/**
	 * Cast to ActPlayer throughout, so any other Context type makes construction throw
	 * ClassCastException.
	 */
	protected Context mContext;

	private static final String TAG = "Tplayer_control_parent";
	/**
	 * Background alpha on the 0..255 scale used by Drawable.setAlpha, so 118 is about 46% opaque;
	 * applied to the landscape control panel and the tip layout.
	 */
	public static int alphaValue = 118;
	/**
	 * Set to true by runnable_PtoL and false by runnable_LtoP; static, so it reflects the last
	 * orientation request from any instance.
	 */
	public static boolean isFullScreen = false;

	protected SurfaceView surfaceView;
	protected RelativeLayout layout_toptitle_landscape;
	protected RelativeLayout layout_secondLevelMenu_landscape;
	protected RelativeLayout layout_toptitle_portrait;
	/**
	 * Static but reassigned by every findView call, so it always points at the most recently
	 * constructed controller's view.
	 */
	public static RelativeLayout black_zone_portrait;
	protected RelativeLayout layout_controlPanel_portrait;
	protected int mMediaType;
	protected RelativeLayout controlPanel_landscape;
	protected RelativeLayout layout_secondLevelMenu_portrait;
	protected RelativeLayout layout_controlPanel_landscape;
	protected RelativeLayout recordShow_landscape;
	protected RelativeLayout layout_showTip;// 操作提示
	protected String mChannelType;

	private TextView tv_title_state_protrait;
	private TextView tv_title_state_landscape;
	private TextView tv_title_location_protrait;
	private Button btn_title_back_portrait;
	private Button btn_title_fullscreen_portrait;
	protected Button btn_title_fullscreen_landscape;

	private Timer mTimer;
	private int volume_progress = 60;
	private TimerTask mTimerTask;

	protected String isBufferText;
	protected String deviceName;
	/**
	 * When true, showPopupWindow schedules the auto-hide after 12 s instead of 6 s; the auto-hide
	 * runnable resets it to false.
	 */
	protected boolean isPopupWindowClicked = false;

	/**
	 * While true, showPopupWindow schedules no auto-hide at all, so shown panels stay up until
	 * dismissed.
	 */
	protected boolean isRecording = false;
	protected String authorityFlag;

	// 最长等待时间
	private static final int MAX_WAIT_TIME = 8000;

	private static final String SILENCE = "silence";
	private static final String NO_SILENCE = "no_silence";
	public boolean isQuerySecurityPhoneNum = true;
	public IGetSecurityPhoneCallback securityPhoneCallback = null;

	private ImageView defImg;
	private LoadPlay mLoadView;
	protected int len;

	protected ImageButton mPanUpButton;
	protected ImageButton mPanDownButton;
	protected ImageButton mPanLeftButton;
	protected ImageButton mPanRightButton;

	protected ImageButton mPanControlButton;
	protected ImageButton mPanRecordButton;
	protected ImageButton mPanShotButton;
	protected ImageButton mPanLeftBarButtonLeft;
	protected ImageButton mPanLeftBarButtonRight;
	protected ImageButton mPanRightBarButtonLeft;
	protected ImageButton mPanRightBarButtonRight;

	protected ImageButton mPanUpButtonUnable;
	protected ImageButton mPanDownButtonUnable;
	protected ImageButton mPanLeftButtonUnable;
	protected ImageButton mPanRightButtonUnable;

	protected ImageButton mPanControlButtonUnable;
	protected ImageButton mPanRecordUnableButton;
	protected ImageButton mPanShotButtonUnable;
	protected ImageButton mPanLeftBarButtonLeftUnable;
	protected ImageButton mPanLeftBarButtonRightUnable;

	protected ImageButton mLanUpButton;
	protected ImageButton mLanDownButton;
	protected ImageButton mLanLeftButton;
	protected ImageButton mLanRightButton;

	protected ImageButton mLanVerScanButton;
	protected ImageButton mLanRecordScanButton;
	protected ImageButton mLanHorScanButton;
	protected ImageButton mLanMirrorVerScanButton;
	protected ImageButton mLanMirrorHorScanButton;
	protected ImageButton mLanShotButton;
	protected ImageButton mLanRecoverButton;
	protected ImageButton mLanRefreshButton;
	protected String[] strNum;

	private AlphaAnimation alpha_Animation_show;
	private AlphaAnimation alpha_Animation_dismiss;
	protected Runnable runnable_control_landscape;
	protected Handler handler_control_landscape;
	private ExitCustomDialog customExitDialog;
	public static boolean panelHorShow = false;// 表示 监控图像风格的 横竖向按钮的隐藏和显示 // 上下左右开关，

	public static boolean panelVerShow = false;

	/**
	 * Reads mMediaType and mContext, so the constructor must set both before calling this.
	 */
	private void findView() {
		surfaceView = (SurfaceView) ((ActPlayer) mContext)
				.findViewById(R.id.surfaceView);

		layout_toptitle_landscape = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_toptitle_landscape);
		// Alpha 150 of 255, about 59% opaque.
		layout_toptitle_landscape.getBackground().setAlpha(150);
		layout_secondLevelMenu_landscape = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_secondlevelMenu_landscape);
		layout_toptitle_portrait = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_toptitle_portrait);
		layout_controlPanel_portrait = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_controlpanel_portrait);
		black_zone_portrait = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.black_zone);
		mLoadView = (LoadPlay) ((ActPlayer) mContext)
				.findViewById(R.id.Loading);

		controlPanel_landscape = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_controlpanel_horiz);
		controlPanel_landscape.getBackground().setAlpha(alphaValue);
		recordShow_landscape = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_landscape_recordshow);

		layout_secondLevelMenu_portrait = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_secondLevelMenu_portrait);
		Log.d(TAG, "###################### id call~");

		layout_showTip = (RelativeLayout) ((ActPlayer) mContext)
				.findViewById(R.id.layout_controlpanel_vertical);
		layout_showTip.getBackground().setAlpha(alphaValue);

		defImg = (ImageView) ((ActPlayer) mContext)
				.findViewById(R.id.default_image);

		// Both branches leave the tip INVISIBLE; only its enabled state differs, and it is enabled
		// only for media type 1 when the portrait first-time flag is set and the authority matches
		// R.string.authority ignoring case.
		if (1 == mMediaType) {

			String authority = DataMananger.getInstance().getAuthority();// 权限

			boolean isAuthority = authority
					.equalsIgnoreCase(mContext.getResources().getString(
							R.string.authority));
			if (Resource.isFirstTimeShowUserTip_Portrait && isAuthority) {
				Log.i(TAG,
						"################ showPopupWindow >>>>>> 1");
				Log.d(TAG, "###################### isAuthority");
				layout_showTip.setEnabled(true);
				layout_showTip.setVisibility(View.INVISIBLE);
			} else {
				// 仅有操作权限才展示操作教程
				Log.d(TAG,
						"###################### not  isAuthority");
				layout_showTip.setEnabled(false);
				layout_showTip.setVisibility(View.INVISIBLE);
			}
		} else {
			layout_showTip.setEnabled(false);
			layout_showTip.setVisibility(View.INVISIBLE);
		}
		// Tapping the tip ends with it INVISIBLE and clears the portrait first-time flag, so a
		// later findView disables the tip.
		layout_showTip.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setPlayerUserTipVisibility(true);
				Resource.isFirstTimeShowUserTip_Portrait = false;
			}
		});

	}

	/**
	 * Every mPan button field must be assigned before this runs, or it throws
	 * NullPointerException. Each control has an active view and a greyed "Unable" view stacked
	 * together, and this toggles which one is visible. A warning status of 1 selects the left
	 * button of the left bar and any other value selects the right one.
	 */
	public void ButtonIsAbleSeting(boolean enabled) {
		int warningstate = DataMananger.getInstance()
				.getWarningstatus();// 报警开关
		if(enabled == true)
		{
			
			Log.i(TAG, "################ ButtonIsAbleSeting  YES");
			mPanControlButtonUnable.setVisibility(View.INVISIBLE);// 灰
			mPanShotButtonUnable.setVisibility(View.INVISIBLE);
			mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
			mPanUpButtonUnable.setVisibility(View.INVISIBLE);
			mPanDownButtonUnable.setVisibility(View.INVISIBLE);
			mPanLeftButtonUnable.setVisibility(View.INVISIBLE);
			mPanRightButtonUnable.setVisibility(View.INVISIBLE);
			// The record button is swapped back to active only if its greyed version was showing,
			// so an already active record button is left unchanged.
			if(mPanRecordUnableButton.getVisibility() == View.VISIBLE)//录制按钮
			{
			mPanRecordUnableButton.setVisibility(View.INVISIBLE);
			mPanRecordButton.setVisibility(View.VISIBLE);// 此处当解锁后，录制和断开连接按钮使其单独显示覆盖在导航上，

			}
			if(warningstate ==1)
			{
				mPanLeftBarButtonLeft.setVisibility(View.VISIBLE);
				mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);				
			}
			else {
				mPanLeftBarButtonRight.setVisibility(View.VISIBLE);
				mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);
				mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
			}
			mPanControlButton.setVisibility(View.VISIBLE);// 断开连接
			mPanUpButton.setVisibility(View.VISIBLE);// 上
			mPanDownButton.setVisibility(View.VISIBLE);
			mPanLeftButton.setVisibility(View.VISIBLE);
			mPanRightButton.setVisibility(View.VISIBLE);
			
			
		}
		else {
			Log.i(TAG, "################ ButtonIsAbleSeting  NoNONO");
			mPanControlButtonUnable.setVisibility(View.VISIBLE);//灰显
			mPanUpButtonUnable.setVisibility(View.VISIBLE);
			mPanDownButtonUnable.setVisibility(View.VISIBLE);
			mPanLeftButtonUnable.setVisibility(View.VISIBLE);
			mPanRightButtonUnable.setVisibility(View.VISIBLE);	
			
			if(warningstate ==1)
			{
				// LTR and RTL work as one-shot flags: when set, this call clears the flag and
				// hides the greyed overlay once instead of showing it.
				if (Tplayer_control_monitor.LTR) {
					Tplayer_control_monitor.LTR = false;
					mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);					
				} else {
					mPanLeftBarButtonLeftUnable.setVisibility(View.VISIBLE);
				}
				mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
			}
			else {
				if (Tplayer_control_monitor.RTL) {
					Tplayer_control_monitor.RTL = false;
					mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);					
				} else {
					mPanLeftBarButtonRightUnable.setVisibility(View.VISIBLE);
				}
				mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
			}

			mPanControlButton.setVisibility(View.INVISIBLE);// 断开连接无效
			mPanUpButton.setVisibility(View.INVISIBLE);// 上
			mPanDownButton.setVisibility(View.INVISIBLE);
			mPanLeftButton.setVisibility(View.INVISIBLE);
			mPanRightButton.setVisibility(View.INVISIBLE);
			// The disabled branch hides the greyed screenshot button and leaves the active
			// screenshot and record buttons untouched.
			mPanShotButtonUnable.setVisibility(View.INVISIBLE);//截图无效		
		}

	}

	/**
	 * Searches inside layout_toptitle_portrait and layout_toptitle_landscape, so findView must run
	 * first.
	 */
	private void loadTitleAndVolumeLayout() {

		btn_title_back_portrait = (Button) layout_toptitle_portrait
				.findViewById(R.id.player_back_btn);
		btn_title_fullscreen_portrait = (Button) layout_toptitle_portrait
				.findViewById(R.id.fullscreen_btn);
		tv_title_state_protrait = (TextView) ((ActPlayer) mContext)
				.findViewById(R.id.default_textview);
		tv_title_location_protrait = (TextView) layout_toptitle_portrait
				.findViewById(R.id.textview_title);

		tv_title_state_landscape = (TextView) layout_toptitle_landscape
				.findViewById(R.id.textview_title_landscape);
		btn_title_fullscreen_landscape = (Button) layout_toptitle_landscape
				.findViewById(R.id.fullscreen_btn_landscape);
		// Alpha 170 of 255, about 67% opaque.
		btn_title_fullscreen_landscape.getBackground().setAlpha(170);

		tv_title_location_protrait.setText(ActPlayer.mDeviceName);

		// Asks for confirmation first; only Yes calls ClosePlayer, and the No listener performs no
		// action of its own.
		btn_title_back_portrait.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ExitCustomDialog customDialog = new ExitCustomDialog(mContext,
						"", mContext.getString(R.string.logout_info), false);

				customDialog.setYesListener(new View.OnClickListener() {

					public void onClick(View v) {
						Log.d(TAG,
								"###################### onClick To player_back_btn");

						((ActPlayer) mContext).ClosePlayer();

					}
				});

				customDialog.setNoListener(new View.OnClickListener() {

					public void onClick(View v) {

					}
				});

				customDialog.show();
			}
		});

		btn_title_fullscreen_portrait.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG, "###################### onClick To FullScreen");
				// The landscape panels are hidden before the rotation is requested, so they do not
				// appear on the new layout until shown again.
				layout_showTip.setVisibility(View.INVISIBLE);
				controlPanel_landscape.setVisibility(View.INVISIBLE);
				layout_toptitle_landscape.setVisibility(View.INVISIBLE);

				Log.d(TAG,
						"###################### runnable_PtoL");
				// getTag is compared case-insensitively with the recording tag constants, and a
				// null tag simply fails the test. If either record button is recording, the
				// landscape recording indicator is shown.
				if (Tplayer_control_parent.RECORDING
						.equalsIgnoreCase((String) mPanRecordButton.getTag())
						|| Tplayer_control_parent.LANRECORDING
								.equalsIgnoreCase((String) mLanRecordScanButton
										.getTag())) {
					Log.d(TAG,
							"###################### RECORDING");
					recordShow_landscape.setVisibility(View.VISIBLE);
				}
				// The orientation change runs through runnable_PtoL on a new thread, so
				// isFullScreen becomes true only when that thread runs.
				new Thread(runnable_PtoL).start();
				// This Handler is created on the click thread, so the delayed hide runs on that
				// thread 5000 ms after the tap and hides the landscape title again.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Log.v(TAG,
								"###################### layout_showTip INVISIBLE ");
						layout_toptitle_landscape.setVisibility(View.INVISIBLE);

					}
				}, 5000);
			}
		});

		btn_title_fullscreen_landscape
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						controlPanel_landscape.setVisibility(View.INVISIBLE);
						new Thread(runnable_LtoP).start();

					}
				});

	}

	/**
	 * Returns the recording limit in milliseconds from the "record_value" minutes setting; "3" is
	 * used only when mContext is null.
	 */
	private long getRecordTimeOut() {
		String recordTimeFromCfg = "3";
		if (mContext != null) {
			recordTimeFromCfg = ((ActPlayer) mContext).mConfiguration
					.get("record_value");
		}

		// Example: "3" gives 3 * 60 * 1000 = 180000 ms. A non-numeric or null value makes parseInt
		// throw NumberFormatException. The product is computed in int before widening, so values
		// above 35791 minutes wrap around.
		long recordTimeOut = Integer.parseInt(recordTimeFromCfg) * 60 * 1000;
		Log.i("", "-----------------recordTimeOut=" + recordTimeOut);
		return recordTimeOut;
	}

	/**
	 * Instance field initializers run before the constructor body, so both orientation runnables
	 * exist before loadTitleAndVolumeLayout attaches listeners that start them.
	 */
	protected Runnable runnable_LtoP = new Runnable() {
		// 横向到竖向

		@Override
		public void run() {
			((ActPlayer) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;
		}
	};
	protected Runnable runnable_PtoL = new Runnable() {
		// 横向
		@Override
		public void run() {
			Log.d(TAG, "###################### setRequestedOrientation");
			((ActPlayer) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isFullScreen = true;
		}
	};

	/**
	 * Order matters: the fields are stored first because findView reads them, and findView runs
	 * before loadTitleAndVolumeLayout, which needs the layouts it found.
	 */
	public Tplayer_control_parent(Context context, int mediaType,
			String channelType) {
		mContext = context;
		mMediaType = mediaType;
		mChannelType = channelType;

		findView();
		loadTitleAndVolumeLayout();
		Log.i("", "-------------Tplayer_control_parent-----");
		// Fade-in goes from alpha 0 to 1 over 1000 ms; fade-out goes from 0.5 to 0 over 1000 ms.
		alpha_Animation_show = new AlphaAnimation(0, 1);
		alpha_Animation_show.setDuration(1000);

		alpha_Animation_dismiss = new AlphaAnimation(0.5f, 0);
		alpha_Animation_dismiss.setDuration(1000);
		panelHorShow = false;
		// 横屏面板定时自动隐藏
		handler_control_landscape = new Handler();
		// Auto-hide task posted by showPopupWindow; it fades out both landscape panels and clears
		// the click flag so the next show uses the shorter 6 s delay.
		runnable_control_landscape = new Runnable() {
			@Override
			public void run() {
				dismissPopupWindow(layout_toptitle_landscape);
				dismissPopupWindow(controlPanel_landscape);
				isPopupWindowClicked = false;
			}
		};

	}

	/**
	 * Only the landscape title bar is toggled, using GONE rather than INVISIBLE when hiding; the
	 * channel-type check affects only logging.
	 */
	private void setVisible_View_Landscape(boolean isvisible) {
		Log.d(TAG, "###################### setVisible_View_Landscape");
		if (isvisible) {
			Log.d(TAG,
					"###################### setVisible_View_Landscape 1");
			layout_toptitle_landscape.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG,
					"###################### setVisible_View_Landscape 2");
			layout_toptitle_landscape.setVisibility(View.GONE);
		}
		Log.d(TAG,
				"###################### setVisible_View_Landscape 3");

		if (isvisible && mChannelType.equalsIgnoreCase("tv")) {
			Log.d(TAG,
					"###################### setVisible_View_Landscape 4");
		} else {
			Log.d(TAG,
					"###################### setVisible_View_Landscape 5");
		}
	}

	/**
	 * The portrait title and control panel are always shown or hidden together.
	 */
	private void setVisible_View_Portrait(boolean isvisible) {
		Log.d(TAG, "###################### setVisible_View_Portrait");
		layout_toptitle_portrait
				.setVisibility(isvisible ? View.VISIBLE : View.GONE);
		Log.d(TAG,
				"###################### setVisible_View_Portrait 1");
		layout_controlPanel_portrait
				.setVisibility(isvisible ? View.VISIBLE : View.GONE);
		Log.d(TAG,
				"###################### setVisible_View_Portrait 2");
	}

	/**
	 * Whatever the argument, the tip ends INVISIBLE. The argument only chooses which fade
	 * animation is attached, and it is attached only when the tip's visibility on entry matches:
	 * visible for true, not visible for false.
	 */
	private void setPlayerUserTipVisibility(boolean isvisible) {
		if (layout_showTip != null) {

			if (isvisible) {
				if (isVisible(layout_showTip)) {
					layout_showTip.setAnimation(alpha_Animation_show);
				}
				layout_showTip.setVisibility(View.INVISIBLE);
			} else {
				Log.i(
						TAG,
						"################ showPopupWindow >>>>>> 3");
				if (!isVisible(layout_showTip)) {
					layout_showTip.setAnimation(alpha_Animation_dismiss);
				}
				layout_showTip.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Example: the first call with isfull=false clears the portrait first-time flag, so the check
	 * at the end is true and the tip is hidden.
	 */
	public void setFullScreen(boolean isfull) {
		if (isfull) {
			Log.d(TAG, "###################### setFullScreen");
			// 竖屏消失
			setVisible_View_Portrait(false);
			Log.d(TAG,
					"###################### setFullScreen 1");
			// 横屏出现
			setVisible_View_Landscape(true);
			Log.d(TAG,
					"###################### setFullScreen 2");
			btn_title_fullscreen_portrait.setVisibility(View.GONE);
			Log.d(TAG,
					"###################### setFullScreen 3");
			btn_title_fullscreen_landscape.setVisibility(View.VISIBLE);
			Log.d(TAG,
					"###################### setFullScreen 4");
			// The first landscape entry for media type 1 shows the tip only if the portrait tip
			// was already dismissed. It then clears the landscape flag and returns early, skipping
			// the final hide.
			if (Resource.isFirstTimeShowUserTip_Landscape
					&& mMediaType == 1) {
				Log.d(TAG,
						"###################### setFullScreen 5");
				if (!Resource.isFirstTimeShowUserTip_Portrait) {

					setPlayerUserTipVisibility(true);
				}
				Resource.isFirstTimeShowUserTip_Landscape = false;
				return;
			}
		} else {
			Log.d(TAG, "###################### setFullScreen 6");
			// 横屏消失
			setVisible_View_Landscape(false);
			// 竖屏出现
			setVisible_View_Portrait(true);
			btn_title_fullscreen_portrait.setVisibility(View.VISIBLE);
			btn_title_fullscreen_landscape.setVisibility(View.GONE);
			Resource.isFirstTimeShowUserTip_Portrait = false;

		}
		// The tip is hidden once either first-time flag has been cleared.
		if (!Resource.isFirstTimeShowUserTip_Portrait
				|| !Resource.isFirstTimeShowUserTip_Landscape) {
			setPlayerUserTipVisibility(false);// 隐藏控制界面
		}
	}

	/********************
	 * 横屏上的隐藏面板
	 ********************/
	public void showPopupWindow(View view) {

		// Any pending auto-hide is cancelled first, so repeated shows restart the countdown
		// instead of stacking hides.
		if (handler_control_landscape != null && runnable_control_landscape != null) {
			handler_control_landscape.removeCallbacks(runnable_control_landscape);
		}
		// The fade-in runs only when the view was not already visible, which avoids a flicker on
		// repeated shows.
		if (!isVisible(view)) {

			view.startAnimation(alpha_Animation_show);
		}
		view.setVisibility(View.VISIBLE);
		if (!isRecording) {
			if (isPopupWindowClicked)// 点击弹出时延时更长
			{
				handler_control_landscape.postDelayed(
						runnable_control_landscape, 12000);
			} else {
				handler_control_landscape.postDelayed(
						runnable_control_landscape, 6000);
			}
		}

	}

	/**
	 * Cancels the shared auto-hide only if this view is visible, fades it out only in that case,
	 * and always leaves it INVISIBLE.
	 */
	public void dismissPopupWindow(View view) {

		if (isVisible(view)
				&& (handler_control_landscape != null && runnable_control_landscape != null))
			handler_control_landscape.removeCallbacks(runnable_control_landscape);

		if (isVisible(view)) {
			view.startAnimation(alpha_Animation_dismiss);
		}
		view.setVisibility(View.INVISIBLE);

	}

	/**
	 * INVISIBLE and GONE both count as not visible.
	 */
	public boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * The title doubles as the play state: it is compared case-insensitively with localized
	 * strings. In non-TV mode, a playing state hides the loading overlay and sets the buttons by
	 * authority. Any other state greys the buttons, and only the three loading-stage strings bring
	 * the overlay back.
	 */
	public void setPlayerTitle(String title) {
		isBufferText = title;

		if (!ActPlayer.IsTV)
		{

			if (title.equalsIgnoreCase(mContext.getResources().getString(
					R.string.player_playing))
					|| title.equalsIgnoreCase(mContext.getResources()
							.getString(R.string.tplayer_playing))) {
				black_zone_portrait.setVisibility(View.INVISIBLE);
				defImg.setVisibility(View.INVISIBLE);
				mLoadView.stop();
				mLoadView.setVisibility(View.GONE);
				tv_title_state_protrait.setVisibility(View.INVISIBLE);
				
					String authority = DataMananger.getInstance()
							.getAuthority();// 权限
					boolean isAuthority = authority.equalsIgnoreCase(mContext
							.getResources().getString(R.string.authority));
					if (!isAuthority) {
						ButtonIsAbleSeting(false);

					} else {
						ButtonIsAbleSeting(true);

					}

			} else {
				ButtonIsAbleSeting(false);
				if (title.equalsIgnoreCase(mContext.getResources().getString(
						R.string.player_getting_info))
						|| title.equalsIgnoreCase(mContext.getResources()
								.getString(R.string.player_loading))
						|| title.equalsIgnoreCase(mContext.getResources()
								.getString(R.string.player_buffered))) {
					black_zone_portrait.setVisibility(View.VISIBLE);
					defImg.setVisibility(View.VISIBLE);
					mLoadView.Start();
					mLoadView.setVisibility(View.VISIBLE);
					tv_title_state_protrait.setVisibility(View.VISIBLE);
				}
			}

		}

		// Both labels get the title in every mode, including TV mode.
		if (tv_title_state_landscape != null) {
			tv_title_state_landscape.setText(title);
		}

		if (tv_title_state_protrait != null) {
			tv_title_state_protrait.setText(title);
		}
	}

	/**
	 * Tag values set on the record buttons; the fullscreen handler compares RECORDING and
	 * LANRECORDING with those tags.
	 */
	protected static final String NOTRECORDING = "not_recording";
	protected static final String LANRECORDING = "lanrecording";
	protected static final String RECORDING = "recording";
	protected static final String NOTLANRECORDING = "not_lanrecording";

	/**
	 * Each call replaces customExitDialog, and the No listener cancels whichever dialog the field
	 * holds.
	 */
	public void showExitPlayerDialog() {
		customExitDialog = new ExitCustomDialog(mContext, "",
				mContext.getString(R.string.player_exit_confirm), false);

		// captureImage is called before finish so that it runs while the activity is still active.
		customExitDialog.setYesListener(new View.OnClickListener() {

			public void onClick(View view) {
				((ActPlayer) mContext).captureImage(true, 1);

				((ActPlayer) mContext).finish();
			}
		});

		customExitDialog.setNoListener(new View.OnClickListener() {

			public void onClick(View view) {

				customExitDialog.cancel();
			}
		});

		customExitDialog.show();
	}
}
