/*
 * Single-button prompt dialog that shows the message passed to the constructor with a black "确定"
 * button. onCreate wires the button to this class's onClick, which closes the dialog and then
 * calls the listener given through setYesListener.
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
 * 单按钮的提示对话框
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
	private String title, info;
	private View.OnClickListener yesListener;
	private boolean flagYes;
	public PromptDialog(Context context, String title, String resid) {
		super(context, R.style.Theme_CustomDialog);
		this.title = title;
		this.info = resid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_dialog);
		TextView text = (TextView) findViewById(R.id.text);
		text.setText(info);
		Button buttonYes = (Button) findViewById(R.id.button_yes);
		buttonYes.setTextColor(Color.BLACK);
		buttonYes.setText("确定");
		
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
		// An exception from super.show is caught and dropped, so the caller continues and the
		// dialog stays hidden.
		try {
			super.show();
		}catch (Exception e){
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_yes:
			Log.i("", "R.id.button_yes");
			// dismiss runs before the listener, so the listener always sees the dialog already
			// closing.
			dismiss();
			yesListener.onClick(v);
			break;

		default:
			break;
		}
	}
}
