/*
 * One-button tip dialog showing the constructor's message. The flag picks the button text. Clicks
 * go to onClick, which dismisses the dialog and then calls the yes or no listener for the clicked
 * id.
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
 * 修改初始密码的提示对话框
 */
public class UpdateInitPwdTipDialog extends Dialog implements android.view.View.OnClickListener {
	private String title, info;
	private View.OnClickListener yesListener;
	private View.OnClickListener noListener;
	private boolean flagYes;
	public UpdateInitPwdTipDialog(Context context, String title, String resid, boolean flag) {
		super(context, R.style.Theme_CustomDialog);
		this.title = title;
		this.info = resid;
		// Chooses the button label in onCreate: true gives "是", false gives "确定".
		flagYes=flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_onebutton);
		
		TextView text = (TextView) findViewById(R.id.text);
		text.setText(info);

		
		Button buttonYes = (Button) findViewById(R.id.button_yes);
		buttonYes.setTextColor(Color.BLACK);
		
		if(flagYes){
			buttonYes.setText("是");
		}else{
			buttonYes.setText("确定");
		}
		buttonYes.setOnClickListener(this);
		buttonYes.setHeight(5);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super bypasses Dialog's key handling, so the back key
		// does not dismiss the dialog.
		return false;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	public void setYesListener(View.OnClickListener listener) {
		yesListener = listener;
	}
	/**
	 * Used only by onClick's button_no branch.
	 */
	public void setNoListener(View.OnClickListener listener) {
		noListener = listener;
	}
	
	@Override
	public void show() {
		try {
			// Any exception from super.show is dropped; the dialog then stays hidden and the
			// caller is not told.
			super.show();
		}catch (Exception e){
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_yes:
			Log.i("", "R.id.button_yes");
			dismiss();
			yesListener.onClick(v);
			break;
		// onCreate registers this listener only on button_yes, so this branch runs only if some
		// other code routes a button_no click here.
		case R.id.button_no:
			Log.i("", "R.id.button_no");
			dismiss();
			noListener.onClick(v);
			break;

		default:
			break;
		}
	}
}
