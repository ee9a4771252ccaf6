/*
 * Runs a staged repair screen. A background thread posts progress steps about half a second apart
 * to a UI-thread handler, then calls checkAPNAddState on the FailureChecker singleton and reports
 * success or failure. The handler moves the progress bar through 30, 60, 80 and 100 and sets
 * repairIsFinish. Both the back button and the back key check that flag before letting the screen
 * close. Success opens DeviceApnRepairResultActivity, while failure or any exception in the thread
 * shows a non-cancelable dialog. A separate icon offers to dial a fixed number after confirmation.
 */
package com.dalretra.g3eye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.app.FailureChecker;

/**
 * 摄像头自动修复页面
 * 
 *   摄像头APN创建失败时，用于在手机端自动修复apn.
 */
@SuppressLint("ParserError")
public class DeviceApnRepairActivity extends Activity {
	private final String LOG_TAG = "DeviceApnRepairActivity";

	private TextView textView_Tip;
	private Button back_btn;
	private ProgressBar progressBar_apnRepairProgress = null;
	private ImageView imageView_dialcall;
	
	/**
	 * Created with the activity on the main thread, so messages from ApnAddThread are handled on
	 * the UI thread, where views may be changed.
	 */
	private UIHandler handler = new UIHandler();
	/**
	 * False until the check has reported. While it is false, leaving through the back button or
	 * key is refused with a toast.
	 */
	private boolean repairIsFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_apn_repair);
		
		textView_Tip=(TextView)findViewById(R.id.textView_Tip);
		imageView_dialcall=(ImageView)findViewById(R.id.imageView_dialcall);
		imageView_dialcall.setOnClickListener(dialCallClickListener);
		
		progressBar_apnRepairProgress = (ProgressBar)findViewById(R.id.progressBar_apnRepairProgress);
		progressBar_apnRepairProgress.setProgress(10);
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(repairIsFinish){
					finish();
					return;
				}
				Toast.makeText(DeviceApnRepairActivity.this, getString(R.string.failuer_addapn_notback), Toast.LENGTH_SHORT).show();
			}
		});
		
		//开始进行摄像头自动修复
		new ApnAddThread().start();
	}
	
	private class ApnAddThread extends Thread{
		
		public FailureChecker checker = null;
		
		public ApnAddThread(){
			checker = FailureChecker.getInstance();
		}
		
		public void run(){
			super.run();
			Log.d(LOG_TAG, "ApnAddThread begin run....");
			
			try{
				// The three 500 ms pauses only pace the progress steps, so the check starts about
				// 1.5 seconds after the thread does.
				Thread.sleep(500);
				
				Message msg = constructMessage(UIHandler.APN_ADDING);
				handler.sendMessage(msg);
				
				Thread.sleep(500);
				
                Message msg3 = constructMessage(UIHandler.APN_ADDING2);
				handler.sendMessage(msg3);
				
				Thread.sleep(500);
				
				Message msg4 = constructMessage(UIHandler.APN_ADDING3);
				handler.sendMessage(msg4);
				
				boolean result = checker.checkAPNAddState();
				if(result){
					msg = constructMessage(UIHandler.APN_ADD_SCUESS);
					handler.sendMessage(msg);
				}
				else{
					msg = constructMessage(UIHandler.APN_ADD_FALIED);
					handler.sendMessage(msg);
				}
			}
			catch(Exception ex){
				// Any exception, including an interrupted sleep or a failure inside the checker,
				// is reported as a failed repair.
				Log.d(LOG_TAG, "ApnAddThread run error:" + ex.getMessage());
				Message msg = constructMessage(UIHandler.APN_ADD_FALIED);
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * The step code goes in arg1, not what, and handleMessage switches on arg1 to match.
	 */
	private Message constructMessage(int msg){
		Message message = handler.obtainMessage();
		message.arg1 = msg;
		return message;
	}
	
	private class UIHandler extends Handler{
		/**
		 * Step codes carried in arg1. Their numeric order differs from the order they are sent in:
		 * 5, 8, 9, then 6 or 7.
		 */
		public static final int APN_ADDING = 5;
		public static final int APN_ADD_SCUESS = 6;
		public static final int APN_ADD_FALIED = 7;
		public static final int APN_ADDING2 = 8;
		public static final int APN_ADDING3 = 9;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.arg1){
				case APN_ADDING:
					progressBar_apnRepairProgress.setProgress(30);
					 textView_Tip.setVisibility(View.VISIBLE);
					repairIsFinish = false;
					break;
				case APN_ADD_SCUESS:
					progressBar_apnRepairProgress.setProgress(100);
					repairIsFinish = true;
					// The result screen is started on top. This activity stays open, and
					// repairIsFinish lets the user leave it later.
					Intent intent=new Intent(DeviceApnRepairActivity.this,DeviceApnRepairResultActivity.class);
					startActivity(intent);
					break;
				case APN_ADD_FALIED:
					// The flag is set before the dialog is shown, so the user can leave after
					// dismissing it. The dialog's button only closes the dialog.
					repairIsFinish = true;
					textView_Tip.setVisibility(View.INVISIBLE);
					AlertDialog.Builder builder3 = new AlertDialog.Builder(DeviceApnRepairActivity.this)  
			        .setTitle(getString(R.string.failuer_check_title))  
			        .setMessage(getString(R.string.failuer_addapn_falied))
			        .setCancelable(false)
			        .setPositiveButton(getString(R.string.str_ok),  
			            new DialogInterface.OnClickListener(){  
			            public void onClick(DialogInterface dialoginterface, int i){  
			                dialoginterface.dismiss();}  
			            });  
			        AlertDialog dialog3 = builder3.create();
			        dialog3.show(); 
					break;
					
				case APN_ADDING2:
					progressBar_apnRepairProgress.setProgress(60);
					 textView_Tip.setVisibility(View.VISIBLE);
					repairIsFinish = false;
					break;
					
				case APN_ADDING3:
					progressBar_apnRepairProgress.setProgress(80);
					 textView_Tip.setVisibility(View.VISIBLE);
					repairIsFinish = false;
					break;
			}
		}
	}
	
	/**
	 * 重写返回按钮行为
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!repairIsFinish){
				Toast.makeText(DeviceApnRepairActivity.this, getString(R.string.failuer_addapn_notback), Toast.LENGTH_SHORT).show();
				// Returning true consumes the key, so the activity stays open until the repair
				// reports.
				return true;
			}
			// Once the repair is finished, the key closes the screen and is also passed on to the
			// default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	private  View.OnClickListener dialCallClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(DeviceApnRepairActivity.this);
			builder.setMessage("确认拨打该号码？");
			builder.setTitle("提示");
			builder.setPositiveButton("拨号",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String phone_number = "4000-000-000";
							phone_number = phone_number.trim();
							if (phone_number != null
									&& !phone_number.equals("")) {
								// 拨号
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + phone_number));
								// ACTION_CALL places the call directly rather than opening the
								// dialer; it runs only after the user confirms in this dialog.
								startActivity(intent);
							}
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	};
	
}
