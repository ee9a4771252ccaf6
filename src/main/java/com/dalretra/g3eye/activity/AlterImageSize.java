/*
 * Displays one picture and returns to the main screen when the picture is tapped or the back key
 * is pressed. If the DeviceManagerActivity.TAG extra is an empty string, it decodes a bundled
 * drawable and enlarges it 2.25 times through scale(). Otherwise it loads the image file whose
 * path Tools gives for that extra, in a centred 450 by 380 pixel view. Both exits open
 * MainActivity with TAB_FLAG set to advance, then finish this activity.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.setting.DeviceManagerActivity;
import com.dalretra.g3eye.util.Tools;

public class AlterImageSize extends Activity implements View.OnClickListener {
	private FrameLayout layout;
	private ImageView imageView;
	private Bitmap bmp;

	/**
	 * Cumulative scale factors, starting at 1. Each scale() call multiplies them, so two calls of
	 * 2.25 would give 5.0625.
	 */
	private double scaleWidth;
	private double scaleHeight;
	private int primaryWidth;
	private int primaryHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagescale_layout);
		getWidget();
	}

	private void getWidget() {
		imageView = (ImageView) this.findViewById(R.id.imageView);
		layout = (FrameLayout) this.findViewById(R.id.relativeLayout);
		imageView.setOnClickListener(this);
		Intent intent = getIntent();
		String usernumber = intent.getStringExtra(DeviceManagerActivity.TAG);
		if (usernumber.equals("")) {
			Resources res = getResources();
			bmp = BitmapFactory.decodeResource(res, R.drawable.test);
			primaryWidth = bmp.getWidth();
			primaryHeight = bmp.getHeight();

			// The factors must be reset to 1 before scale(), because scale() multiplies them
			// rather than setting them.
			scaleHeight = scaleWidth = 1;
			imageView.setImageBitmap(bmp);

			scale(2.25, 2.25);
		} else {
			Drawable drawable = BitmapDrawable.createFromPath(Tools
					.getInstance().getDevicePicture(usernumber));
			imageView.setImageDrawable(drawable);
			imageView.setAdjustViewBounds(false);
			// The view gets a fixed 450 by 380 size with bounds adjustment off, so the file image
			// is shown in a box of that size rather than at its own size.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(450, 380);
			param.gravity = Gravity.CENTER;
			imageView.setLayoutParams(param);
		}

	}

	private void scale(double scale_width, double scale_height) {
		// The display size is only queried here; scaling always goes on
		if (!(scale_width > 1 && scaleWidth * primaryWidth >= getWindowManager()
				.getDefaultDisplay().getWidth()) && scale_width > 1) {
			getWindowManager().getDefaultDisplay().getHeight();
		}
		this.scaleWidth *= scale_width;
		this.scaleHeight *= scale_height;
		Matrix matrix = new Matrix();
		matrix.postScale((float) this.scaleWidth, (float)this. scaleHeight);
		// Scaling always starts from the untouched bmp over its full recorded size, not from the
		// previous result. A 200 by 100 source at factor 2.25 yields a 450 by 225 bitmap.
		Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, primaryWidth,
				primaryHeight, matrix, true);

		imageView.setImageBitmap(newBmp);
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			Log.i("AlterImageSize", "################## finish");
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("TAB_FLAG", "advance");
			this.startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	/* 按下返回键 回到主界面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.v("AlterImageSize", "##########################　onKeyDown");
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Log.i("AlterImageSize", "################## finish");
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("TAB_FLAG", "advance");
			this.startActivity(intent);
			this.finish();
		}
		// Returns false for every key, so no key event is reported as consumed, including back
		// after it has started MainActivity.
		return false;
	}

}
