/*
 * Renders the FAQ page in a WebView from an HTML string resource, with no network load, and
 * returns to the help menu on Back.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dalretra.g3eye.activity.R;

/**
 * 常见问题
 */
public class G3EyeFAQBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.faq_content_browser);
		WebView webView = (WebView) findViewById(R.id.webViewFaq);
		webView.loadDataWithBaseURL(null, getString(R.string.faq_html), "text/html", "utf-8", null);
		Button btnReturn = (Button) findViewById(R.id.help_back_btn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending the return button through onBackPressed keeps the button and the Back
				// key on the same path, which opens the help menu and finishes this screen.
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
