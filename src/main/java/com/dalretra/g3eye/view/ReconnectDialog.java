/*
 * Reconnect prompt whose layout shows the constructor's message and one confirm button. onCreate
 * routes that button to onClick, which dismisses the dialog and then calls the listener set
 * through setYesListener.
 */
package com.dalretra.g3eye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;

/**
 * 重连提示对话框
 */
public class ReconnectDialog extends Dialog implements android.view.View.OnClickListener {
	private String title, info;
	private View.OnClickListener yesListener;
	private View.OnClickListener noListener;
	public ReconnectDialog(Context context, String title, String resid) {
		super(context, R.style.Theme_CustomDialog);
		this.title = title;
		this.info = resid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reconnect_dialog);
		
		TextView text = (TextView) findViewById(R.id.text);
		text.setText(info);

		
		// No text is set on this button, so it keeps whatever label the reconnect layout gives it.
		Button buttonYes = (Button) findViewById(R.id.button_yes);
		buttonYes.setTextColor(Color.BLACK);
		
		buttonYes.setOnClickListener(this);
		buttonYes.setHeight(5);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	public void setYesListener(View.OnClickListener listener) {
		yesListener = listener;
	}
	

	
	@Override
	public void show() {
		// Exceptions from super.show are swallowed; the call just returns and the dialog is not
		// shown.
		try {
			super.show();
		}catch (Exception e){
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_yes:
			Log.i("", "R.id.button_yes");
			// Dismissing first means the listener runs with the dialog already going away.
			dismiss();
			yesListener.onClick(v);
			break;

		default:
			break;
		}
	}
}
