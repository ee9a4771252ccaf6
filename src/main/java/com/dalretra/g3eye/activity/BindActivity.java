/*
 * Binds a phone number by SMS code. The user enters an 11-digit number, and a code is requested
 * through Bindutil on a background AsyncTask. The user then submits the code, which Bindutil
 * checks on the calling thread. After each request, the outcome is read from the static
 * Resource.bin_retcode. While a code is pending, the get-code button counts down from 60 through a
 * self-reposting Runnable, and CLICKABLE blocks new requests until the countdown ends or the
 * request fails. A successful bind saves the number and IMSI, signals SplashLoad's handler and
 * finishes; back opens an exit dialog.
 */
package com.dalretra.g3eye.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.util.Bindutil;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.ExitCustomDialog;
import com.dalretra.g3eye.view.ReconnectDialog;

public class BindActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "BindActivity";
	private static final int MAX_PHONE_NUM = 11;
	private EditText mPhoneNumText;
	private EditText mCodeText;
	private Button mGetCodeBtn;
	private Button mBindBtn;
    /**
     * Cleared on a get-code tap and set again only by ResetCountDownBtn or a rejected number, so
     * repeated taps send no extra requests.
     */
    private boolean CLICKABLE = true;
	private ReconnectDialog mPromptDlg = null;
	private ExitCustomDialog customDialog;
	private String mPhoneNum;
	private Message mMsg;
	private RelativeLayout infoapnView;
	private TextView textView;
	private APNHelper apnHelper;
    private Handler mCountDownHandler = new Handler();
    private final static int INIT_TICK_COUNT = 60;
    private int mTickCount = INIT_TICK_COUNT;
    Runnable TickRunnable;
    /**
     * Static, so it stays set across instances. Once it is true, toGetCode sends no new code
     * requests.
     */
    public static boolean mIsBinding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		
		Log.d(TAG,"################# >>> toBindActivity onCreate");
		
		mGetCodeBtn = (Button) this.findViewById(R.id.get_code_btn);
		mBindBtn = (Button) this.findViewById(R.id.binbtn);
		mPhoneNumText = (EditText) this.findViewById(R.id.et_phonenum);
		mCodeText = (EditText) this.findViewById(R.id.et_code);
		mGetCodeBtn.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		apnHelper = UtilFactory.createAPNHelper(this);


		// Static flag on SplashLoad, set every time this screen is created.
		SplashLoad.FirstLogin=true;
		
		Log.i("TEST", "############## onCreate ResetCountDownBtn ");
        TickRunnable = new Runnable() {
            public void run() {
            	mGetCodeBtn.setText(Integer.toString(mTickCount));
            	
                Log.i("TEST", "############## mTickCount:  " + mTickCount);
                mTickCount--;
                // The tick reposts itself before the check below, so ResetCountDownBtn's
                // removeCallbacks cancels the tick just posted. Starting from 60, ticks show 60
                // down to 1 a second apart. On the next tick the count becomes -1 and the button
                // label returns, replacing the 0 in the same run.
                mCountDownHandler.postDelayed(TickRunnable, 1000);
                
                if(mTickCount < 0)
                {
                	ResetCountDownBtn();
                }
            }
        };
        
      
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.get_code_btn:
            if(CLICKABLE)
            {
            	CLICKABLE=false;
            	mGetCodeBtn.setBackgroundResource(R.drawable.btn_get_code);
            	imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
                imm.hideSoftInputFromWindow(mPhoneNumText.getWindowToken(), 0); 
                toGetCode();  
			}
			break;

		case R.id.binbtn: //绑定按钮			
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(mCodeText.getWindowToken(), 0);   
			toBind();
			break;
		default:
			break;
		}
	}

	private void ResetCountDownBtn() {
        Log.i("TEST", "############## ResetCountDownBtn ");
        // Has no effect when no tick is pending. When called from the tick, it cancels the tick
        // that was just reposted.
        mCountDownHandler.removeCallbacks(TickRunnable);
        mGetCodeBtn.setText(this.getResources().getString(R.string.bind_btn_get));
        CLICKABLE = true;
        mGetCodeBtn.setBackgroundResource(R.drawable.register_btn);
	}

	public void loadErrorInfo(String text) {
		// The GET_PHONE_ERROR key reveals the infoapn panel. Any other text, including an empty
		// string, is shown in load_info1, so an empty string clears the message while the view
		// stays visible.
		if ("GET_PHONE_ERROR".equals(text)) {
			infoapnView = (RelativeLayout) BindActivity.this
					.findViewById(R.id.infoapn);
			infoapnView.setVisibility(View.VISIBLE);
			Log.i(TAG,
					"-----------------loading infoapnView error-------------");
		} else {
			Log.i(TAG,
					"-----------------++loading error-------------text=" + text);
			textView = (TextView) BindActivity.this.findViewById(R.id.load_info1);
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
			Log.i(TAG, "-----------------++loading error-----------");
		}
	}

	/**
	 * Reports whether an active network exists and is available, and updates the error text in
	 * both cases.
	 */
	private boolean checkNetwork() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			android.util.Log.v(TAG,
					"############### 哎呀，你的网络好像有点问题 1-----------");
			String infoText = getString(R.string.ay_net_failed);
			loadErrorInfo(infoText);
		} else {
			loadErrorInfo("");
		}
		return flag;
	}

	private void toGetCode() {
		String phoneNum = mPhoneNumText.getText().toString();		
		checkNetwork();
		
		// Exactly 11 characters are required and the content is not checked further. A shorter or
		// longer entry re-enables the button and shows a prompt.
		if (MAX_PHONE_NUM == phoneNum.length()) {
			if(!mIsBinding){
			// The countdown restarts from 60 for each request. The number is copied to mPhoneNum
			// for the background task to read.
			mTickCount = INIT_TICK_COUNT;
			mPhoneNum = phoneNum;
			HttpAsyncTask task = new HttpAsyncTask();
			task.execute((Void[]) null);
			mGetCodeBtn.setText("发送中...");
			}

		} else {
			CLICKABLE = true;
	        mGetCodeBtn.setBackgroundResource(R.drawable.register_btn);
			ShowPromptDlg(getString(R.string.no_mobile_number));
		}
	}
	
	private void ShowPromptDlg(String tips) {
		mPromptDlg = new ReconnectDialog(BindActivity.this, "", tips);
		mPromptDlg.setYesListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPromptDlg.cancel();
			}
		});
		mPromptDlg.show();
		
	}
	
	/**
	 * The message is obtained from SplashLoad.loadHandler, so it is delivered to that handler
	 * after delayTime milliseconds.
	 */
	public void sendMessage(int what, long delayTime) {
		mMsg = SplashLoad.loadHandler.obtainMessage(what);
		SplashLoad.loadHandler.sendMessageDelayed(mMsg, delayTime);
	}
	
	private void toBind() { 
		checkNetwork();
		String code = mCodeText.getText().toString();
		String phoneNum = mPhoneNumText.getText().toString();
		// Only an empty code is rejected locally. Any other value goes to Bindutil together with
		// the number as currently typed.
		if (code.length() < 1) {
			ShowPromptDlg(getString(R.string.no_bind_code));
		} else {
			Log.d(TAG, "####### Bindutil");
			
			Bindutil mBind = new Bindutil(false);
			boolean result = mBind.requestCode(phoneNum, "checkRandCode", code);
			if (result) {
				// bin_retcode is read only when requestCode returned true. Codes other than 0, 100
				// and 1 show nothing.
				switch (Resource.bin_retcode) {
				case 0:		
					Log.d(TAG, "####### bind OK"); 
					 
					mConfiguration.save("phoneNumber", phoneNum);
					mConfiguration.save("imsi", apnHelper.getIMSI());
					mConfiguration.commit();

					mIsBinding = true;
					Log.d(TAG,"################# >>>>>>> handleMessage mIsBinding "+ mIsBinding);
					Log.i(TAG, "---######### toBind ---");
					
					// Message 7 reaches SplashLoad's handler 50 seconds later, while
					// startGhomeAfterBind runs at once.
					sendMessage(7, 50000);
					SplashLoad.loadHelper.startGhomeAfterBind();
									
					BindActivity.this.finish();
					break;
				case 100:
					/*
					 * 参数错误！
					 */
					ShowPromptDlg(getString(R.string.error_parameter));
					break;
				case 1:
					ShowPromptDlg(getString(R.string.unknow_error));
					break;
				default:
					break;
				}
			} else {
				Log.d(TAG, "bind failed");
			}
		}
	}
	
	/**
	 * Replaces the default back handling, so the screen is not simply closed; the exit dialog
	 * decides what happens.
	 */
	public void onBackPressed() {
		showExitDialog();
	};
	
	private void showExitDialog() {
		// 退出该程序对话框
		customDialog = new ExitCustomDialog(this, "",getString(R.string.exit_tips),false);
		customDialog.setYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An uptime of 300 ms has always passed, so EXIT_GHOME is handled at once.
				SplashLoad.loadHandler.sendEmptyMessageAtTime(SplashLoad.EXIT_GHOME, 300);
				BindActivity.this.finish();
			}
		});
		customDialog.setNoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				
			}
		});
		customDialog.show();
	}

	private class HttpAsyncTask extends AsyncTask<Void, Integer, Integer> { 	
		
		/**
		 * Runs on a worker thread and maps requestCode's boolean to 1 or 0. onPostExecute receives
		 * that value on the UI thread.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			Log.i("TEST", "~~~~~~~~~~~~~~~ doInBackground =" );           
	         Bindutil mBind = new Bindutil(false);
	         boolean result = mBind.requestCode(mPhoneNum, "getRandCode", "");
	         if (!result) 
	             return 0;
	     	            
	         return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
	         Log.i("TEST", "~~~~~~~~~~~~~~~onPostExecute result =" + result);
	          
             if(result == 0) { //error
            	 ShowPromptDlg(getString(R.string.check_network_err));
                 ResetCountDownBtn();
             }
             else {
                 // The countdown starts whenever the request returned true, even when bin_retcode
                 // is non-zero and an error prompt is shown alongside it.
                 mCountDownHandler.postDelayed(TickRunnable, 0);
                 switch (Resource.bin_retcode) {                 
                     case 0:
                         break; 
                     default:
                    	 ShowPromptDlg(getString(R.string.check_network_err));
                         break;                    
                 }
             }
        	
		}
	};
}
