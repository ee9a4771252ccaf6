/*
 * Shows a static screen from mutual_updatedesc_layout whose only behavior is its back button,
 * which calls finish and returns to the previous activity on the stack.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 更新说明
 */
public class PlatformUpdateTipActivity extends Activity{

	private Button mutual_back_btn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mutual_updatedesc_layout);		
		mutual_back_btn=(Button)this.findViewById(R.id.mutual_back_btn);
		mutual_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		
	}	

}
