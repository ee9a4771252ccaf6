/*
 * Shows a full-screen subscription prompt. It fills optional login, order and business text from
 * the inherited mConfiguration, shows the message passed in the launching intent's extras, and
 * picks which buttons appear. The boolean extra "check" replaces the submit and cancel pair with a
 * single confirm button. Submit hands off to the messaging app with a preset recipient and body
 * and closes the screen; cancel and confirm just close it.
 */
package com.dalretra.g3eye.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.g3eye.app.BaseActivity;

// 弹出框界面，包括新用户对三种业务的
public class G3Subscribe extends BaseActivity {

	
	/*
	 * 成员变量
	 * */
	String texts;
	private Button submit,// 提交按钮 
		cancel,// 取消按钮
		subOK;// 确定按钮
	private TextView text,// 信息文字TextView
		textInfo,//
		G3_error1,// 业务信息TextView
		G3_error3,// 手机号登陆信息TextView
		G3_error4;// 订购信息TextView
	
	/*
	 * 生命周期函数
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("", "--------G3Eye----G3Subscribe-onCreate");
		// 全屏显示
		setFullScreen();
		// 加载要显示的界面
		setContentView(R.layout.subscribe);
		
		// 三个按钮对象获取
		submit = (Button) findViewById(R.id.G3_query);
		cancel = (Button) findViewById(R.id.G3_cancel);
		subOK = (Button) findViewById(R.id.G3_cancelsub);
		
		// 文字显示TextView
		text = (TextView) findViewById(R.id.G3_error);
		
		// 手机登陆信息
		G3_error3 = (TextView) findViewById(R.id.G3_error3);
		/* 获取信息，有信息则显示。*/
		String loginInfo = mConfiguration
				.get("logininfo_contents");
		// A missing or empty value leaves the layout's default text in place.
		if (loginInfo != null && !"".equals(loginInfo)) {
			G3_error3.setText(loginInfo);
		}
		// 订购信息
		G3_error4 = (TextView) findViewById(R.id.G3_error4);
		String orderinfo = mConfiguration
				.get("orderinfo_contents");
		if (orderinfo != null && !"".equals(orderinfo)) {
			G3_error4.setText(orderinfo);
		}
		// 业务信息TextView
		G3_error1 = (TextView) findViewById(R.id.G3_error1);
		String bizinfo_Con = mConfiguration
				.get("bizinfo_contents");
		String bizinfo_tit = mConfiguration
				.get("bizinfo_title");
		// Title and contents must both be non-empty. For example, title "A" and contents "B" show
		// as "A" on one line and "B" on the next.
		if (bizinfo_tit != null && !"".equals(bizinfo_tit) && bizinfo_Con != null && !"".equals(bizinfo_Con)) {
			G3_error1.setText(bizinfo_tit + "\n" + bizinfo_Con);
		}
		
		Bundle mBundle = getIntent().getExtras();
		texts = mBundle.getString("text");
		boolean check = mBundle.getBoolean("check");
		text.setTextSize(16);
		text.setText(texts);
		// When check is true only subOK remains, and it finishes just like cancel, so this mode
		// offers no way to send the message.
		if (check) {
			submit.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			subOK.setVisibility(View.VISIBLE);
		}
		
		/*
		 * 确定、取消、提交
		 * */
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smsto URI opens a compose screen for that number with sms_body prefilled.
				// The user still sends it there, and this activity finishes at once.
				Uri uri = Uri.parse("smsto:10086");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "blspjk");
				startActivity(intent);
				G3Subscribe.this.finish();
			}
		});
		
		/*
		 * 确定、取消、提交
		 * */
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToSetting();
			}
		});
		subOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToSetting();
			}
		});
	}
	
	/**
	 * Only finishes this activity, so the user returns to whatever was beneath it.
	 */
	private void backToSetting() {
		finish();
	}
	
	@Override
	protected void onResume() {
		Log.i("", "--------G3Eye----G3Subscribe-onResume");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("", "--------G3Eye----G3Subscribe-onDestroy");
		super.onDestroy();
	}
}
