/*
 * Dialog showing the R.layout.loading view, with or without a theme, that cancels itself on any
 * key press.
 */
package com.dalretra.g3eye.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.dalretra.g3eye.activity.R;

/**
 * 加载正在登陆中提示框
 */
public class CustomProgressDialog extends Dialog
{
	public CustomProgressDialog(Context context)
	{
		super(context);
		setContentView(R.layout.loading);
	}

	public CustomProgressDialog(Context context, int theme)
	{
		super(context, theme);
		setContentView(R.layout.loading);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Cancel runs for every key, and the default key handling still follows.
		cancel();
		return super.onKeyDown(keyCode, event);
	}
}
