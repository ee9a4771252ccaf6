/*
 * Shows a layout without a title bar, starts the map activity at once and finishes, so pressing
 * Back from the map does not come back here.
 */
package com.dalretra.g3eye.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalretra.g3eye.activity.R;

public class SomeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.some);

		Intent intent = new Intent(SomeActivity.this, G3LocMapActivity.class);

		this.startActivity(intent);

		finish();
	}

}
