/*
 * Password login for a phone number passed in the "phoneNumber" extra. The number is shown in
 * phoneTextView, and a login click with a non-empty password copies the password, the number and
 * the matching device name into mInfo, then opens SplashScreen over this screen. Tapping the blank
 * layout hides the keyboard, return closes the screen, and reset opens G3EyeFindResetActivity on
 * top of it.
 */
package com.dalretra.g3eye.activity.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.app.BaseActivity;

public class G3EyeFindLoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "G3EyeFindLoginActivity";

	private LinearLayout mLoginLayout;
	private TextView mTextView;
	private TextView phoneTextView;
	private EditText passwdText;
	private Button logBtn;
	private Button retBtn;
	private Button resetBtn;
	private String resetText = "忘记密码需重置密码，密码重置步骤";

	private String phoneNum;
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_device_login);

		// getExtras is null when the intent carries no extras, and phoneNum then stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phoneNum = bundle.getString("phoneNumber");
		}

		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mLoginLayout.setOnClickListener(this);

		mTextView = (TextView) findViewById(R.id.text_name_id);
		// Underlines the label by setting the flags on its paint.
		mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phoneTextView = (TextView) findViewById(R.id.et_usernumber);

		phoneTextView.setText(phoneNum);

		passwdText = (EditText) findViewById(R.id.et_passwd);

		logBtn = (Button) findViewById(R.id.gm_login);
		logBtn.setOnClickListener(this);

		retBtn = (Button) findViewById(R.id.return_btn);
		retBtn.setOnClickListener(this);

		resetBtn = (Button) findViewById(R.id.reset_btn);
		resetBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_layout:
			// 点击空白处
			hideInput(v);
			break;
		case R.id.return_btn:
			//返回上层
			finish();
			break;
		case R.id.gm_login:
			 // 登录
			 if(passwdText.getText().toString()==null||passwdText.getText().toString().equalsIgnoreCase("")){
				 Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			 }else{
				 toSplashScreen();
			 }
			break;
		case R.id.reset_btn:
			//重置
			toResetScreen();
			break;
		}
	}

	public void toSplashScreen() {
		Log.d(TAG, "################# OK  >>>>>> toSplashScreen~");
		mInfo.setPassword(passwdText.getText().toString());
		mInfo.setUserNumer(phoneTextView.getText().toString());
		mInfo.setDeviceName(mFavoriteConfig.getDeviceNameByUserNumber(phoneTextView.getText().toString()));
		Intent intent = new Intent();
		// Unlike FindDeviceHostLogin, this adds no isFromFindDeviceHostLogin extra.
		intent.putExtra("isFromFav", false);
		intent.setClass(this, SplashScreen.class);
		startActivity(intent);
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
		// The reset screen opens without finishing this one, so leaving it comes back here.
		startActivity(intent);
	}
}
