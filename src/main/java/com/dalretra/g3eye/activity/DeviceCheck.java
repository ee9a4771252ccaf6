/*
 * Shows the devicestate layout and closes itself when its return button is tapped, returning to
 * the previous screen.
 */
package com.dalretra.g3eye.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DeviceCheck extends Activity {
	
	private Button retBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicestate);
		
		retBtn = (Button) this.findViewById(R.id.ret_btn);

		retBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceCheck.this.finish();
			}
		});
        
	}
	
	
}
