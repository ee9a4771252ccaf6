/*
 * About screen whose back button and system back both open a new G3EyeHelpMainActivity and finish
 * this one, instead of returning to whatever started it.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalretra.g3eye.activity.R;

public class G3EyeAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.g3eye_about_layout);
		Button btnReturn = (Button) findViewById(R.id.btn_about_back);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回帮助页
				Intent intent = new Intent(G3EyeAboutActivity.this,
						G3EyeHelpMainActivity.class);
				G3EyeAboutActivity.this.startActivity(intent);
				G3EyeAboutActivity.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back so the user always lands on the help page.
		Intent intent = new Intent(this, G3EyeHelpMainActivity.class);
		startActivity(intent);
		finish();
	}
}
