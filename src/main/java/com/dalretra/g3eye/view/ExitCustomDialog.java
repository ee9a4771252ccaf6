/*
 * Confirmation dialog with yes and no buttons that hands each click to a caller-supplied listener
 * after dismissing itself. The constructor only stores its arguments. onCreate inflates
 * R.layout.dialog, puts the message in R.id.text and sets the button labels from flagYes.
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
 * 退出确认界面
 */
public class ExitCustomDialog extends Dialog implements View.OnClickListener {

  /** 退出业务提示*/
  private String info;
  /** 信息标题*/
  private String title;
  /** 退出回调监听*/
  private View.OnClickListener yesListener;
  /** 取消回调监听*/
  private View.OnClickListener noListener;
  /** 按钮文字是否显示为“是/否”*/
  private boolean flagYes;

    /**
     *
     * @param context
     */
  public ExitCustomDialog(Context context,String infos ,String defaults,boolean flags) {
	 super(context, R.style.Theme_CustomDialog); 
	 
	// The first argument goes into title and the second into info, which is the text onCreate
	// displays.
	title = infos;
	info = defaults;
	flagYes = flags;
  }

  /* (non-Javadoc)
   * @see android.app.Dialog#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog);
    TextView text = (TextView) findViewById(R.id.text);
	text.setText(info);
    Button buttonYes = (Button) findViewById(R.id.button_yes);
    buttonYes.setTextColor(Color.BLACK);
    // When flagYes is true the buttons read 是 and 否; when it is false they read 确定 and 取消.
    if(flagYes){
    	buttonYes.setText("是");
    }else{
    	buttonYes.setText("确定");
    }
    buttonYes.setOnClickListener(this);
    buttonYes.setHeight(5);
	Button buttonNo = (Button) findViewById(R.id.button_no);
	buttonNo.setTextColor(Color.BLACK);
	if(flagYes){
    	buttonNo.setText("否");
    }else{
    	buttonNo.setText("取消");
    }
	buttonNo.setOnClickListener(this);
	buttonNo.setSingleLine(true);
  }  

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Returning false without calling super bypasses Dialog's default key handling, so the back
	  // key does not cancel this dialog.
	  return false;
  }

  public void setTitle(CharSequence title) {
    super.setTitle(title);
  }

  public void setYesListener(View.OnClickListener yesListener) {
    this.yesListener = yesListener;
  }

  public void setNoListener(View.OnClickListener noListener) {
    this.noListener = noListener;
  }

  @Override
  public void show() {
    // Any exception from showing is caught and ignored, so the caller gets no signal when the
    // dialog fails to appear.
    try {
      super.show();
    } catch(Exception e) {
      // just making sure
    }
  }

  @Override
  public void onClick(View v) {
      switch (v.getId()) {
        case R.id.button_yes:
          Log.i("", "R.id.button_yes");
          // Dismiss runs before the listener. Both listeners must be set before their button is
          // tapped, since each is called without a null check.
          dismiss();
          yesListener.onClick(v);
          break;
        case R.id.button_no:
          Log.i("", "R.id.button_no");
          dismiss();
          noListener.onClick(v);
          break;
      }
  }
}
