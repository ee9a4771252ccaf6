/*
 * Shows a four-page swipeable feature tour, then hands off to device binding. onCreate reads the
 * isStopLogin extra and builds a GestureDetector over this activity, and initUI inflates four page
 * layouts into the ViewFlipper in order. Touches on the activity go to the detector, whose onFling
 * moves the flipper one page at a time while currentPosition, isFrist and isLast keep it inside
 * pages 0 to 3. The cancel button leaves for BindActivity only when isStopLogin is false, and the
 * back key asks for confirmation before exiting the app through the splash loader's handler.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dalretra.g3eye.activity.BindActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashLoad;
import com.dalretra.g3eye.view.ExitCustomDialog;

public class FeatrueBrowserActivity extends Activity implements
		GestureDetector.OnGestureListener {
	private static final String DEBUG_TAG = "FeatrueBrowserActivity";
	/**
	 * Page count that onFling uses to find the last index, TOTAL_COUNT - 1 = 3; it has to match
	 * the number of layouts initUI adds.
	 */
	private static final int TOTAL_COUNT = 4;

	private ViewFlipper flipper;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private GestureDetector detector;

	private LayoutInflater inflater = null;
	private Button btnFeatureCancel = null;
	private boolean isFrist = true;
	private boolean isLast = false;
	/**
	 * Index of the page the flipper shows, changed only by onFling; ViewFlipper itself wraps
	 * around, so this counter is what stops a fling past either end.
	 */
	private int currentPosition = 0;
	private boolean isStopLogin = false;

	private DisplayMetrics dm = new DisplayMetrics();
	// 退出确定框
	private ExitCustomDialog customDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.feature_browser_main_layout);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Intent intent = getIntent();
		if (intent != null) {
			// With no intent or no extra, isStopLogin stays false, which keeps the cancel button
			// active.
			isStopLogin = intent.getBooleanExtra("isStopLogin", false);
		}
		inflater = LayoutInflater.from(this);
		// The detector calls back into this activity's OnGestureListener methods, and only onFling
		// acts on them.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper_Feature);
		// initUI needs flipper to be looked up first, because it adds the pages to it.
		initUI();
	}

	private void initUI() {
		btnFeatureCancel = (Button) findViewById(R.id.btn_feature_cancel);
		btnFeatureCancel.setOnClickListener(cancelClickListener);
		LinearLayout layoutOne = (LinearLayout) inflater
				.inflate(R.layout.feature_one_layout, null);
		LinearLayout layoutTwo = (LinearLayout) inflater
				.inflate(R.layout.feature_two_layout, null);
		LinearLayout layoutThree = (LinearLayout) inflater
				.inflate(R.layout.feature_three_layout, null);
		LinearLayout layoutFour = (LinearLayout) inflater
				.inflate(R.layout.feature_four_layout, null);
		img1 = (ImageView) layoutOne.findViewById(R.id.texing_imageView1);
		img2 = (ImageView) layoutTwo.findViewById(R.id.texing_imageView2);
		img3 = (ImageView) layoutThree.findViewById(R.id.texing_imageView3);
		img4 = (ImageView) layoutFour.findViewById(R.id.texing_imageView4);
		// The order of addView sets the page order, so index 0 is layoutOne, matching
		// currentPosition starting at 0.
		flipper.addView(layoutOne);
		flipper.addView(layoutTwo);
		flipper.addView(layoutThree);
		flipper.addView(layoutFour);
	}

	// 取消按钮点击
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When isStopLogin is true the click does nothing and the tour stays open.
			if (!isStopLogin) {
				// 绑定
				Intent intent = new Intent();
				// REORDER_TO_FRONT brings an existing BindActivity forward instead of stacking a
				// new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(FeatrueBrowserActivity.this,
						BindActivity.class);
				startActivity(intent);
				FeatrueBrowserActivity.this.finish();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns whether the detector handled the event; of the listener methods, only onFling
		// can report true.
		return detector.onTouchEvent(event);
	}

	// 实现 GestureDetector 需要实现以下方法
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;

		// Horizontal travel over 120 px counts as a swipe; vertical travel and velocity are
		// ignored. Example: start x 400 and end x 250 give 150 > 120, a left swipe.
		if (e1.getX() - e2.getX() > 120) {
			// 手势左移显示下一个
			Log.i(DEBUG_TAG, "current position: " + currentPosition);
			// Blocks only on the last page once isLast is set. Example: from page 2 a left swipe
			// shows page 3 and sets isLast, and the next left swipe is ignored but still returns
			// true.
			if (currentPosition != TOTAL_COUNT - 1 || !isLast) {
				isLast = false;

				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_left_out));
				flipper.showNext();
				currentPosition++;
				if (currentPosition == TOTAL_COUNT - 1) {
					isLast = true;
				}
			}
			result = true;
		} else if (e1.getX() - e2.getX() < -120) {
			// 手势右移显示上一个
			if (currentPosition != 0 || !isFrist) {
				isFrist = true;
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_right_out));
				flipper.showPrevious();
				currentPosition--;
				if (currentPosition == 0) {
					isFrist = true;
				}
			}
			result = true;
		}
		// The result is true for any swipe past 120 px in either direction, even one that did not
		// change the page, and false otherwise.
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back never closes the tour directly; it only opens the confirm dialog.
		showExitDialog();
	}

	/**
	 * 弹出退出为确定框
	 */
	private void showExitDialog() {
		// Each back press builds a new dialog and overwrites customDialog.
		customDialog = new ExitCustomDialog(this, "", getString(R.string.exit_tips),
				false);
		customDialog.setYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts EXIT_GHOME to the splash loader handler, then closes this screen. With
				// sendEmptyMessageAtTime, 300 is an absolute uptime in ms, which is already past,
				// so the message is queued for immediate delivery.
				SplashLoad.loadHandler.sendEmptyMessageAtTime(SplashLoad.EXIT_GHOME,
						300);
				FeatrueBrowserActivity.this.finish();
			}
		});
		customDialog.setNoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining only dismisses the dialog, and the tour stays on the same page.
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

}
