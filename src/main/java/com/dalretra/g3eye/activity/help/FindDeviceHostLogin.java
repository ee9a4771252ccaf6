/*
 * Final login screen of the find-device flow, where the user enters a password for the phone
 * number passed in as devicePhoneNum. onCreate registers this activity as the error listener of
 * the DataMananger singleton, so onError later turns error codes into toast messages. A login
 * click with a non-empty password fills the shared mInfo with the password, the number and the
 * device name found for that number, then opens SplashScreen flagged as coming from this screen.
 * Both the return button and the back key go to LoginTab and close this screen.
 */
package com.dalretra.g3eye.activity.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.interfaces.IUpdataOnError;
import com.dalretra.g3eye.data.DataMananger;

public class FindDeviceHostLogin extends BaseActivity implements View.OnClickListener, IUpdataOnError {
	public static final String TAG = "G3EyeFindLoginActivity";

	private LinearLayout mLoginLayout;
	private TextView mTextView;
	private TextView phoneTextView;
	private EditText passwdText;
	private Button logBtn;
	private Button retBtn;
	private Button resetBtn;
	private String resetText = "";
	public String devicePhoneNum = "";

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_devicehost_login);
		// Registering here means errors reported during a login started from this screen come back
		// to onError.
		DataMananger.getInstance().setOnErrorListener(this);
		
		
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent, and that null replaces the ""
			// default.
			devicePhoneNum = intent.getStringExtra("devicePhoneNum");
		}
       Log.d(TAG, "onCreate--->devicePhoneNum="+devicePhoneNum);
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mLoginLayout.setOnClickListener(this);

		mTextView = (TextView) findViewById(R.id.text_name_id);

		phoneTextView = (TextView) findViewById(R.id.et_usernumber);
		// The number is shown here and read back from this view, not from devicePhoneNum, in
		// toSplashScreen.
		phoneTextView.setText(devicePhoneNum);

		passwdText = (EditText) findViewById(R.id.et_passwd);

		logBtn = (Button) findViewById(R.id.gm_login);
		logBtn.setOnClickListener(this);

		retBtn = (Button) findViewById(R.id.return_btn);
		retBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, LoginTab.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.gm_login:
			// 登录
			if (passwdText.getText().toString() == null || passwdText.getText().toString().equalsIgnoreCase("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				toSplashScreen();
			}
			break;
		}
	}

	/**
	 * Writes the credentials into mInfo before starting SplashScreen; this activity is not
	 * finished, so it stays on the stack beneath the splash.
	 */
	public void toSplashScreen() {
		Log.d(TAG, "################# OK  >>>>>> toSplashScreen~");
		mInfo.setPassword(passwdText.getText().toString());
		mInfo.setUserNumer(phoneTextView.getText().toString());
		// The device name comes from mFavoriteConfig, looked up with the same displayed number.
		mInfo.setDeviceName(mFavoriteConfig.getDeviceNameByUserNumber(phoneTextView.getText().toString()));
		Intent intent = new Intent();
		intent.putExtra("isFromFav", false);
		// This extra marks the launch as coming from this screen; G3EyeFindLoginActivity starts
		// SplashScreen without it.
		intent.putExtra("isFromFindDeviceHostLogin", true);
		intent.setClass(this, SplashScreen.class);
		startActivity(intent);
		// The splash slides up from the bottom while this screen stays still.
		overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.slide_static);
	}

	private void hideInput(View view) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void toResetScreen() {
		Log.d(TAG, "################# OK  >>>>>> toResetScreen~");
		Intent intent = new Intent();
		intent.setClass(this, G3EyeFindResetActivity.class);
		startActivity(intent);
	}

	@SuppressLint("ParserError")
	@Override
	public void onError(String errorCode) {
		Log.i(TAG, "########################## onError：" + errorCode);
		// handle error here!
		if (errorCode.equalsIgnoreCase("PASSWORD_ERR")) {
			Log.i(TAG, "########################## cmdCode == PASSWORD_ERR");
			Toast.makeText(this, R.string.err_account, Toast.LENGTH_SHORT).show();
			Log.i(TAG, "########################## cmdCode==LOGIN_ERROR");
		} else if (errorCode.equalsIgnoreCase("PROXY_ERR")) {
			// 网络连接失败
			Log.i(TAG, "########################## cmdCode==IOP_NETERR_PROXY_ERROR");
			Toast.makeText(this, R.string.netfailed, Toast.LENGTH_LONG).show();
		} else if (errorCode.equalsIgnoreCase("NO_AUTHORITY")) {
			// 未授权
			Log.i(TAG, "########################## cmdCode==IOP_NETERR_PROXY_ERROR");
			Toast.makeText(this, R.string.no_authority, Toast.LENGTH_LONG).show();
		} else if (errorCode.equalsIgnoreCase("AUTHORIZE_DATA_FALIED")) {
			// 授权数据有误
			Log.i(TAG, "########################## cmdCode==OK");
			Toast.makeText(this, R.string.authorize_data_falied, Toast.LENGTH_LONG).show();
		} else if (errorCode.equalsIgnoreCase("LOGIN_TIMEOUT")) {
			// 超时提示
			Log.i(TAG, "########################## cmdCode==OK");
			Toast.makeText(this, R.string.load_timeout, Toast.LENGTH_LONG).show();
		} else if (errorCode.equalsIgnoreCase("操作成功")) {
			Log.i(TAG, "########################## cmdCode==OK");
		} else {
			// 登录错误
			Log.i(TAG, "########################## cmdCode==LOGIN_ERROR");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves for LoginTab and finishes this screen, then still passes the key on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, LoginTab.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
