/*
 * Shows the service phone number from the layout and lets the user dial it or go back to the help
 * menu. The on-screen return button and the hardware Back key both run onBackPressed, which opens
 * G3EyeHelpMainActivity and finishes this screen.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;

/**
 * 联系客服：显示客服电话，点击拨号图标进入拨号界面
 */
public class G3EyeContactsServicesActivity extends Activity {

	private TextView phoneText;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.g3eye_service_contact);
		phoneText = (TextView) findViewById(R.id.textView_ContactPhoneContent);
		ImageView dialImage = (ImageView) findViewById(R.id.imageView_Dail);
		dialImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the dialer with the number and does not place the call,
				// so no call permission is needed. Trimming keeps stray spaces out of the tel:
				// URI.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneText.getText().toString().trim()));
				startActivity(intent);
			}
		});
		Button btnReturn = (Button) findViewById(R.id.btn_contact_back);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 返回帮助页
		Intent intent = new Intent(this, G3EyeHelpMainActivity.class);
		startActivity(intent);
		finish();
	}
}
