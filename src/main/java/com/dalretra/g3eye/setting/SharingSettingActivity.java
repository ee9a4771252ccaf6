/*
 * Screen for turning device sharing on or off and setting its password. onCreate registers the
 * activity with DataMananger for data and error callbacks. It then posts LOADING, so the handler
 * shows a modal wait dialog and sends a sharing query, and starts a 15-second timeout. A data
 * callback with flag 6 fills the checkbox and password from DataMananger. Saving calls
 * setDeviceSharing, and onErrorInfo with command code 129 or 130 returns the outcome as an
 * UPDATA_UI_TIPS message. All UI updates go through UISharingHandler, which first passes each
 * message to the reconnect helper. When the activity was opened with isDeviceManagerActivity_IN
 * set, shared state leads to an SMS compose screen carrying the password.
 */
package com.dalretra.g3eye.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.view.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SharingSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,IUpdataError,IUpdataListener {
	
	/**
	 * Created in onCreate on the UI thread, so messages posted from the timer thread are handled
	 * there.
	 */
	private UISharingHandler sharingHandler;
	CheckBox enableBox;
	private CustomProgressDialog mProDialog;
	EditText passwordEditText;
    Button saveBtn,backBtn3;
    private String TAG = "SharingSettingActivity";
    /**
     * 1 when the sharing box is ticked and 0 otherwise, in the form passed to setDeviceSharing.
     */
    private int enable = 0;
    /**
     * oldPwd is read in sharingSettings before the queried password is put into the field, so it
     * holds the layout's initial text, not the device's password.
     */
    private String  oldPwd,newPwd;
    /**
     * Blocks a second save until a result message or the back button clears it.
     */
    private boolean isSaving = false;
    boolean isDialog = false;
    private boolean iscomefromDeviceManager = false;
	MHomectrlParamater.tagG3UserSharing g3UserSharing;
	
	/**
	 * After the first proxy error, later error callbacks only stop the timer and close the dialog.
	 */
	private boolean isProxyErr = false;

	Timer timer;
	TimerTask task;
	
	/**
	 * The task fires after 15000 ms unless timer.cancel runs first, from the data callback, an
	 * error callback or onDestroy. Its toast is routed through the handler so it is shown on the
	 * UI thread.
	 */
	private void timeOut(){
		timer = new Timer();
		task = new TimerTask() {
			public void run() { 
				 stopWaittingDialog();
				 sendMsg(UISharingHandler.TIMEOUT,0,"");
			} 
            }; 
            
		 timer.schedule(task, 15000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iscomefromDeviceManager = this.getIntent().getBooleanExtra("isDeviceManagerActivity_IN", false);
		setContentView(R.layout.sharing_settings_layout);
		sharingSettings();
		sharingHandler = new UISharingHandler();
		 // Listeners are registered before LOADING is posted, so the reply to the query reaches
		 // this activity.
		 DataMananger.getInstance().setErrorListener(this);
		 DataMananger.getInstance().setListener(this);
		 // Posted to the handler rather than run directly, so the dialog and the query happen
		 // after onCreate returns.
		 sendMsg(UISharingHandler.LOADING,0, null);
		 timeOut();
	}

	private void sharingSettings() {
		backBtn3 = (Button)this.findViewById(R.id.back_btn_id);
		backBtn3.setOnClickListener(this);
		saveBtn = (Button)this.findViewById(R.id.save_btn_id);
		saveBtn.setOnClickListener(this);
		enableBox = (CheckBox) findViewById(R.id.checkbox_proxy_id);
		enableBox.setOnCheckedChangeListener(this);
		passwordEditText = (EditText) findViewById(R.id.edit_local_proxy_param_id);
		oldPwd = passwordEditText.getText().toString();
		// The password field starts disabled while sharing is off; onCheckedChanged keeps it in
		// step afterwards.
		if(!enableBox.isChecked()){
			passwordEditText.setEnabled(false);
		}
    }
	
	private void waittingDialog(){
		isDialog = true;
		mProDialog = new CustomProgressDialog(this, R.style.OppoTheme);
        TextView lable = (TextView) mProDialog.findViewById(R.id.load_info);
        lable.setText(R.string.waitting);
        // The user cannot dismiss the dialog; stopWaittingDialog closes it on data, error or
        // timeout.
        mProDialog.setCancelable(false);
        mProDialog.show();
	}
	/**
	 * Expects waittingDialog to have created mProDialog first.
	 */
	private void stopWaittingDialog(){
		isDialog = false;
		mProDialog.cancel();
	}

	@Override
	protected void onResume() {
		// The reconnect tip is shown only while this screen is in the foreground and hidden again
		// in onPause.
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		super.onResume();
	}
	@Override
	protected void onPause() {
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (enableBox.isChecked()) {
			passwordEditText.setEnabled(true);
		} else {
			passwordEditText.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn_id:
			// Any authority value other than 0 blocks saving and shows the err208 toast.
			if(DataMananger.getInstance().getAuthorityInt()!=0){
				Toast.makeText(SharingSettingActivity.this, R.string.err208, Toast.LENGTH_SHORT).show();
				break;
			}
			if(!isSaving){
				Log.i("", "---save_btn_id");
				saveValue();
			}
			break;

		case R.id.back_btn_id:
			isSaving = false;
			finish();
			break;

		default:
			break;
		}
	}

	private void saveValue() {
		Log.i(TAG, "共享设置是否开起"+enableBox.isChecked());
		if (enableBox.isChecked()) {
			enable = 1;
		} else{
			enable = 0;
			}
		newPwd = passwordEditText.getText().toString();
		// Enabling needs a non-empty password. If it equals oldPwd ignoring case, for example
		// "abc" and "ABC", the screen reports success and closes without sending anything.
		if(enable==1){
			if (TextUtils.isEmpty(passwordEditText.getText())) {
				Toast.makeText(SharingSettingActivity.this, R.string.tippassd,Toast.LENGTH_SHORT).show();
				return;
			}
			if (!oldPwd.equalsIgnoreCase(newPwd)) {
				Log.i(TAG, "------------共享密码--------------");
			} else {
				Toast.makeText(SharingSettingActivity.this,R.string.modify_sucess, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		// Disabling skips both checks and sends whatever text is in the field.
		isSaving = true;
		mGhomeCommandControler.setDeviceSharing(enable, "user", newPwd);
	}
	
	@Override
	public void onErrorInfo(final String str,int errorCode,int cmdCode) {
		Log.i(TAG, "------------onErrorInfo--------------"+errorCode);
		// Every error callback first stops the timeout and closes the dialog, even when a proxy
		// error is already being handled.
		timer.cancel();
		stopWaittingDialog();
		
		if(isProxyErr){ //代理错误已处理
			return;
		}
		
		if (cmdCode == IHomeCommand.IOP_NETERR_PROXY_ERROR){
			isProxyErr = true;
			Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-"+errorCode);
			sendMsg(UISharingHandler.PROXY_ERROR,errorCode, str);
			return;
		}
		
		// These two command codes are passed to the handler as UPDATA_UI_TIPS, which treats the
		// code as the result of a save.
		if(cmdCode==130 || cmdCode==129) {
			sendMsg(UISharingHandler.UPDATA_UI_TIPS,errorCode, str);
		}
		switch (errorCode) {
		// These become reconnect messages. The handler switch has no case for them, so only
		// handleReconnect sees them.
		case ReconnectHelper.RECONNECT_CODE:
			sendMsg(ReconnectHelper.RECONNECT,errorCode, str);
			break;
		case ReconnectHelper.RECONNECT_FAIL_CODE:
			sendMsg(ReconnectHelper.RECONNECT_FAIL,errorCode, str);
			break;
		default:
			break;
		}
		
	}
	/**
	 * arg1 and obj keep their defaults of 0 and null when errorCode is 0 or info is empty. For
	 * example, sendMsg(TIMEOUT, 0, "") yields what 4, arg1 0 and obj null.
	 */
	private void sendMsg(int msgCode,int errorCode,String info){
		Message message = new Message();
		
		if(errorCode != 0)
			message.arg1 = errorCode;
		
		if(!TextUtils.isEmpty(info))
			message.obj = info;
		
		message.what = msgCode;
		sharingHandler.sendMessage(message);
	}
	@Override
	public void onUpdata(int flag) {
		Log.i(TAG, "------------onUpdata--------------"+flag);
		// Only flag 6 is handled; other flags are just logged.
		if (flag == 6) {
			timer.cancel();
			stopWaittingDialog();
			sendMsg(UISharingHandler.UPDATA_UI_GET_DATA,0, "");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * The number goes into the message text between the head and end strings, not into the
     * recipient. The compose screen opens with an empty "smsto:" address, and this activity
     * finishes.
     */
    public void sendSMS_UserSharedDevice(String smsto, String password) {
    	
        String sms_body = getResources().getString(R.string.share_device_sms_head) + smsto + getResources().getString(R.string.share_device_sms_end) + password;
 
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body",sms_body );
        startActivity(it);
        
        this.finish();
    }
	
    /**
     * Every message is first given to handleReconnect, and then to the switch below.
     */
    class UISharingHandler extends Handler {
		static final int UPDATA_UI_TIPS = 1;
		static final int UPDATA_UI_GET_DATA = 2;
		static final int LOADING = 3;
		static final int TIMEOUT = 4;
		public static final int PROXY_ERROR = 5;

		@Override
		public void handleMessage(Message msg) {		
			DataMananger.getInstance().getReconnectHelper().handleReconnect(SharingSettingActivity.this, sharingHandler, msg);
			
			switch (msg.what) {
			case UPDATA_UI_GET_DATA:
				g3UserSharing = DataMananger.getInstance().getSharingInfo();
				// Any enable value other than 1 unticks the box, and setChecked also enables or
				// disables the password field through onCheckedChanged.
				if (g3UserSharing.enable == 1) {
					enableBox.setChecked(true);
				} else{
					enableBox.setChecked(false);
					}
				passwordEditText.setText(g3UserSharing.password);
				if(iscomefromDeviceManager && g3UserSharing.enable==1) {
					sendSMS_UserSharedDevice(mInfo.getUserNumer(), g3UserSharing.password);
				}
				break;
			case TIMEOUT:
				Toast.makeText(SharingSettingActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case LOADING:
				waittingDialog();
				// The query is sent only after the wait dialog is on screen.
				mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_SHARING_USER_QUERY);
				break;	
			case UPDATA_UI_TIPS:
				isSaving = false;
				int errorCode = msg.arg1;
				String info = (String) msg.obj;
				// A code of 0 means success, since sendMsg leaves arg1 at 0 when the callback
				// passed error code 0.
				if (errorCode == 0) {
					Toast.makeText(SharingSettingActivity.this, R.string.modify_sucess, Toast.LENGTH_SHORT).show();
					if(iscomefromDeviceManager) {
						// This sends the password that was just saved.
						sendSMS_UserSharedDevice(mInfo.getUserNumer(), newPwd);
					}
					finish();
					return;
				} else if(errorCode==209){
					Toast.makeText(SharingSettingActivity.this, R.string.errsharing, Toast.LENGTH_SHORT).show();
					return;
				} else {
					Toast.makeText(SharingSettingActivity.this, info, Toast.LENGTH_SHORT).show();
				}
					break;
				case PROXY_ERROR:
				Log.i("", "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"+msg.arg1);
				// Proxy codes 1 to 4 open the reconnect dialog with the proxy_err_1 text; any
				// other code is only logged.
				switch (msg.arg1) {
				case 1:
				case 2:
				case 3:
				case 4:
					DataMananger.getInstance().getReconnectHelper().showReconnectDialog(SharingSettingActivity.this, getString(R.string.proxy_err_1));
					break;
				default:
					break;
				}
				break;
			}
			// Reached on every path except the success and 209 branches, which return early.
			super.handleMessage(msg);
		}
	}
}
