/*
 * Shows a device's location text and picture, and lets the user go back or confirm removal. The
 * location string arrives as the "devicelocation" intent extra and fills a text view, while the
 * picture path comes from Tools, keyed by the user number taken from the inherited mInfo. Removal
 * is reported only through the static REMOVE flag. The flag is reset on each create and set true
 * when the dialog's yes button is pressed, just before the screen finishes; no intent result is
 * set.
 */
package com.dalretra.g3eye.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.view.ExitCustomDialog;

public class DeviceLocationInfo extends BaseActivity implements
		View.OnClickListener {
	public static String TAG = "DeviceLocationInfo";
	/**
	 * Shared across instances. False means no removal was confirmed during the latest showing of
	 * this screen.
	 */
	public static boolean REMOVE = false;
	private Button removeBtn;
	private Button retBtn;
	private TextView addBtn;
	private ImageView device_image;
	private String mDeviceLocation;
	private UserInfo userInfo;
	private ExitCustomDialog customDialog;
	/**
	 * Holds the user number only when a device picture path was found, and the empty string
	 * otherwise; here it is only logged.
	 */
	private String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras, or getExtras() returns null and this line throws.
		mDeviceLocation = getIntent().getExtras().getString("devicelocation");
		Log.i(TAG, "#############################  mDeviceLocation "
				+ mDeviceLocation);
		userInfo = mInfo;
		setContentView(R.layout.devicepositioninfo);
		// Reset here so that a true value left by an earlier removal does not carry into this
		// visit.
		REMOVE = false;
		addBtn = (TextView) findViewById(R.id.addressFill);
		addBtn.setText(mDeviceLocation);
		retBtn = (Button) findViewById(R.id.returnbtn);
		retBtn.setOnClickListener(this);
		removeBtn = (Button) findViewById(R.id.removebtn);
		removeBtn.setOnClickListener(this);
		device_image = (ImageView) findViewById(R.id.items_icons_id);
		device_image.setOnClickListener(this);

		String filePath = Tools.getInstance().getDevicePicture(
				userInfo.getUserNumer());
		// A null path means no stored picture, so the image from the layout stays in place.
		if (filePath != null) {
			username = userInfo.getUserNumer();
			device_image.setImageDrawable(BitmapDrawable.createFromPath(filePath));
			Log.i(TAG, "############# ---------bitmap is not null");
		} else {
			username = "";
		}
		Log.i(TAG, "############# ---------username" + username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.removebtn:
			showExitDialog();
			break;
		}
	}

	/**
	 * A new dialog is built on each call. Yes sets REMOVE and closes the screen; no closes only
	 * the dialog and leaves REMOVE false.
	 */
	private void showExitDialog() {
		customDialog = new ExitCustomDialog(this, "",
				getString(R.string.remove_pins), false);
		customDialog.setYesListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DeviceLocationInfo.REMOVE = true;
				Log.i(TAG, "#############################  modify");
				finish();
			}
		});

		customDialog.setNoListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "#############################  \u53d6\u6d88");
				customDialog.cancel();
			}
		});
		customDialog.show();

	}

}
