/*
 * Lets the user pick an overlay alpha on a seek bar and writes each value into the static
 * Tplayer_control_parent.alphaValue for player code to read. The back button only finishes the
 * screen.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.tplayer.Tplayer_control_parent;

public class TransparentSetting extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

	private String TAG = "TransparentSetting";
	Button backBtn;
	SeekBar mSeekBar;
	private int enable =  0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_settings_layout);
		backBtn = (Button)findViewById(R.id.return_setview);
		backBtn.setOnClickListener(this);
		mSeekBar = (SeekBar)findViewById(R.id.tplayer_alpha_progress);
		// 0–255 is the 8-bit alpha range. The bar always opens at 150, and the listener is
		// attached afterwards, so this start value is not written to alphaValue.
		mSeekBar.setMax(255);
		mSeekBar.setProgress(150);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.d(TAG, "################# OK  >>>>>> onProgressChanged: "+progress);
		// This applies on every change, including each step of a drag, not just on release.
		Tplayer_control_parent.alphaValue = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d(TAG, "################# OK  >>>>>> onStartTrackingTouch oo");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d(TAG, "################# OK  >>>>>> onStopTrackingTouch oo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_setview:
			finish();
			break;
		default:
			break;
		}
	}
}
