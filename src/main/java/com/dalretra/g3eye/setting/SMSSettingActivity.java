/*
 * Screen for four SMS notification switches stored as bits of the device's sms_flag. onCreate
 * registers as DataMananger's error listener and uses SMSConvert to turn sms_flag into a binary
 * string, then checks each box from one character position. Save rebuilds a four-character string
 * from the boxes, converts it back to a short, sends it through GhomeCommandControler and shows a
 * dialog that can't be dismissed. The reply arrives in onErrorInfo. For command code 145, the
 * handler closes the dialog, shows the result and finishes the activity.
 */
package com.dalretra.g3eye.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.util.SMSConvert;
import com.dalretra.g3eye.view.CustomProgressDialog;

public class SMSSettingActivity extends BaseActivity implements View.OnClickListener, IUpdataError{

	private Button mBackBtn, mSaveBtn;
	private CheckBox mDeviceRuningState_cb, mPower_on_off_cb, mAlarming_cb, flow_alarm_cb;
	private String TAG = "SMSSettingActivity";
	private CustomProgressDialog mProDialog;
	private UIAdvanceHandler advanceHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_settings_layout);
		init();
		DataMananger.getInstance().setErrorListener(this);
		updateUI();
	}

	private void updateUI(){
		short flag = DataMananger.getInstance().getNotifySMS().sms_flag;
		StringBuilder flag2 = new SMSConvert().con10to2(flag);
		Log.i("", "---SMS-flag=" + flag + "--" + flag2);
		// Position map: 3 is device state, 2 is power on/off, 1 is alarming and 0 is flow alarm.
		// setSMSState writes the string in this same order.
		mDeviceRuningState_cb.setChecked( getState(3,flag2) );
		mPower_on_off_cb.setChecked( getState(2,flag2) );
		mAlarming_cb.setChecked( getState(1,flag2) );
		flow_alarm_cb.setChecked( getState(0,flag2) );
	}
	
	private boolean getState(int pos, StringBuilder flag2){
		// Needs con10to2 to return at least four characters, or charAt throws. Any character other
		// than '1' reads as off.
		char c = flag2.charAt(pos);
		boolean color = ('1' == c) ? true : false;
		return color;
	}
	
	private void init(){
		advanceHandler = new UIAdvanceHandler();
		mBackBtn = (Button) findViewById(R.id.back_btn_id);
		mBackBtn.setOnClickListener(this);
		mSaveBtn = (Button) findViewById(R.id.save_btn_id);
		mSaveBtn.setOnClickListener(this);
		mDeviceRuningState_cb = (CheckBox) findViewById(R.id.device_state_cb);
		mPower_on_off_cb = (CheckBox) findViewById(R.id.power_on_off_sms_cb);
		mAlarming_cb = (CheckBox) findViewById(R.id.alarming_sms_cb);
		flow_alarm_cb = (CheckBox) findViewById(R.id.flow_alarm_cb);
	}
	
    @Override
	protected void onResume() {
		// The reconnect tip is visible only while this activity is in the foreground.
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn_id:
			Log.i("", "---SMS-save_btn_id");
			// Only authority 0 may save. Others get a toast, and no dialog or command is issued.
			if( DataMananger.getInstance().getAuthorityInt() !=0 ){
				Toast.makeText(this, R.string.err208, Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is shown before the command goes out, so it exists when the handler later
			// closes it.
			waittingDialog();
			setSMSState();
			break;
		case R.id.back_btn_id:
			Log.i("", "---SMS-back_btn_id");
			finish();
			break;

		default:
			break;
		}
	}

	private void setSMSState(){
		StringBuilder builder = new StringBuilder();
		// Example: only flow alarm checked gives the string "1000", which from2to10 converts into
		// the value that is sent.
		builder.append(flow_alarm_cb.isChecked() ? '1' : '0');
		builder.append(mAlarming_cb.isChecked() ? '1' : '0');
		builder.append(mPower_on_off_cb.isChecked() ? '1' : '0');
		builder.append(mDeviceRuningState_cb.isChecked() ? '1' : '0');
		
		Log.i("", "---SMS-save-" + builder);
		short result = new SMSConvert().from2to10(builder);
		Log.i("", "---SMS-save-" + builder + "-" + result);
		GhomeCommandControler.getInstance().setSMSSetting(result);
	}
	
	private void sendMsg(int msgFlag,int errorCode,String errorTip){
		Message msg = new Message();
		msg.arg1 = errorCode;
		if(!TextUtils.isEmpty(errorTip)){
			msg.obj = errorTip;
		}
		// what selects the handler branch and arg1 carries the result code. The handler object is
		// created in onCreate, so handleMessage runs on the UI thread whatever thread reports the
		// error.
		msg.what = msgFlag;
		advanceHandler.sendMessage(msg);
	}

	@Override
	public void onErrorInfo(String errorMsg, int errorCode, int cmdCode) {
		Log.i(TAG, "------------onErrorInfo--------------" + errorCode);
		switch (cmdCode) {
		// Only command 145 is handled. Other codes leave any open dialog in place.
		case 145:
			sendMsg(UIAdvanceHandler.UPDATA_UI_NOTIFY_SMS_SET,errorCode,errorMsg);
			break;
		default:
			break;
		}
	}
	
	class UIAdvanceHandler extends Handler {

		public static final int UPDATA_UI_NOTIFY_SMS_SET = 1;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_UI_NOTIFY_SMS_SET:
				stopWaittingDialog();
				// 0 means success, 208 no permission and 204 invalid. Any other code shows no
				// toast, but the dialog still closes and the activity finishes.
				if (msg.arg1 == 0) {
					Toast.makeText(SMSSettingActivity.this,	getString(R.string.set_set_ok), Toast.LENGTH_LONG).show();
				}else if (msg.arg1 == 208) {
					Toast.makeText(SMSSettingActivity.this,	getString(R.string.set_no_right), Toast.LENGTH_LONG).show();
				}else if (msg.arg1 == 204) {
					Toast.makeText(SMSSettingActivity.this,	getString(R.string.set_no_valid), Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public void waittingDialog() {
		mProDialog = new CustomProgressDialog(this, R.style.OppoTheme);
		TextView load_tip = (TextView)mProDialog.findViewById(R.id.load_info);
		load_tip.setText(R.string.waitting);
		// The key listener consumes Back and the dialog is not cancelable, so it closes only
		// through stopWaittingDialog.
		mProDialog.setOnKeyListener(onKeyListener);
		mProDialog.setCancelable(false);
		mProDialog.show();
	}
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	};
	
	private void stopWaittingDialog() {
		// mProDialog is null when Save was never pressed.
		if (mProDialog != null) {
			mProDialog.cancel();
		}
	}
}
