/*
 * Shows and stores advanced playback and network settings. initUI fills the views from
 * ConfigManager keys. Three single-choice dialogs map list positions to stored string values and
 * commit each choice at once. An APN dialog picks its string array through APNHelper operator
 * callbacks, which write the shared fields index, apnId and apnType that the dialog code then
 * reads. The favourite and proxy checkboxes and the proxy, dns and domain fields are written back
 * only by saveSetting, which runs when the return button is pressed.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.util.UtilFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AdvanceSetting extends Activity implements View.OnClickListener{
	
	public static String TAG = "AdvanceSetting";
	/**
	 * Shared configuration store; every read and save in this screen goes through it, and each
	 * change is followed by commit().
	 */
	protected ConfigManager mConfiguration = null;
	private CheckBox mFavCB;
	private CheckBox mProxyEnableCB;
	private EditText mProxyPramET;
	private EditText mRBSPramET;
	private EditText mLocalDomainET;	
	private TextView mAPNTV;
	private TextView mProxyLabelTV;
	private TextView mVedioDelayTV;
	private TextView mOffDelayTV;
	private TextView mRecordViewTV; //录像设置
	private Button mVedioDelayIMB;
	private Button mAPNSetIMB;
	private Button mOffDelayIMB;
	private Button mRecordSetIMB;
	private Button retBtn;
	private Button advBtn;
	private APNHelper apnHelper;
	/**
	 * Type value written to the "apn" key; the operator callbacks in showAPNSetting overwrite it
	 * after a choice.
	 */
	private String apnType;
	private String apnText;  // 当前apn的名称
	/**
	 * Preselected row of the APN dialog. getAPNId sets it to 0 in each operator branch; the other
	 * dialogs use a local of the same name instead.
	 */
	private int index = 0;
	/**
	 * Row last picked in the APN dialog, used after checkOperator returns to look up the label to
	 * show and save.
	 */
	private int whichAPN = 0;
	private String mRecordValue;   // 录像时间
	private String mVideoDelayValue; // 缓冲档次值
	private String mOffDelayValue; // 暂停延时退出时间
	/**
	 * Array resource chosen by getAPNId; it starts at -1 and keeps its last value if no operator
	 * callback runs.
	 */
	private int apnId = -1;
	LinearLayout layoutview ;
	View viewChild;  
	
	/**
	 * Views must be looked up in init before initUI reads them, so the helper and the config
	 * instance are created first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_to_advance);
		apnHelper = UtilFactory.createAPNHelper(this);	
		mConfiguration = ConfigManager.getInstance();
		init();
		Log.i("111","########### advance_setting initialization out");
	}	
	
	/**
	 * Binds every view and registers this activity as the click listener, then calls initUI so the
	 * stored values appear.
	 */
	public void init(){
		mFavCB = (CheckBox)findViewById(R.id.checkbox_fav_set_id);
		mFavCB.setOnClickListener(this);
		
		mRecordViewTV = (TextView)findViewById(R.id.text_record_value_id);
		mRecordSetIMB= (Button)findViewById(R.id.button_recrods_set_id);
		mRecordSetIMB.setOnClickListener(this);
		
		retBtn = (Button) findViewById(R.id.return_btn_id);
		retBtn.setOnClickListener(this);
		
		mVedioDelayTV = (TextView)findViewById(R.id.text_delay_value_id);
		mVedioDelayIMB= (Button)findViewById(R.id.button_delay_id);
		mVedioDelayIMB.setOnClickListener(this);		
		
		mOffDelayTV =  (TextView)findViewById(R.id.text_delayoff_value_id);
		mOffDelayIMB = (Button)findViewById(R.id.button_delay_off_id);
		mOffDelayIMB.setOnClickListener(this);			
		
		mAPNTV = (TextView) findViewById(R.id.text_apn_name_id);
		mAPNSetIMB= (Button)findViewById(R.id.button_apn_set_id);
		mAPNSetIMB.setOnClickListener(this);		
		
		mProxyEnableCB = (CheckBox) findViewById(R.id.checkbox_proxy_id);
		mProxyEnableCB.setOnClickListener(this);
		mProxyLabelTV = (TextView) findViewById(R.id.local_proxy_param_lable_id);
		mProxyPramET = (EditText)findViewById(R.id.edit_local_proxy_param_id);
		mRBSPramET = (EditText)findViewById(R.id.edit_local_rbs_param_id);
		mLocalDomainET = (EditText)findViewById(R.id.edit_local_domain_param_id);
		
		initUI();
	}
	
	/**
	 * Copies stored values into the views. The "remfav" and "isproxy" booleans set the checkboxes,
	 * and the proxy flag also enables the proxy field and darkens its label. The record and
	 * off-delay values are shown as stored, with a unit string appended.
	 */
	public void initUI(){
		if(mConfiguration.getBoolean("remfav")){
			mFavCB.setChecked(true);
		}else{
			mFavCB.setChecked(false);
		}
		
		mRecordViewTV.setText(mConfiguration.get("record_value")+ getString(R.string.time_minute));
		
		// Maps the cache level to a label. "3" gives long and "2" gives mid; any other value,
		// including "1", gives short.
		String str = mConfiguration.get("cacheValue");
		if (str.equalsIgnoreCase("3")) {
			mVedioDelayTV.setText(getString(R.string.delay_long));
		}else if (str.equalsIgnoreCase("2")) {
			mVedioDelayTV.setText(getString(R.string.delay_mid));
		}else{
			mVedioDelayTV.setText(getString(R.string.delay_short));
		}		
		mOffDelayTV.setText(mConfiguration.get("delay_off_value")+ getString(R.string.time_second));
		
        if(mConfiguration.getBoolean("isproxy")){
            mProxyEnableCB.setChecked(true);
            mProxyPramET.setEnabled(true);
            mProxyLabelTV.setTextColor(Color.BLACK);
        }else{
            mProxyEnableCB.setChecked(false);
            mProxyPramET.setEnabled(false);
            mProxyLabelTV.setTextColor(Color.GRAY);
        }
		//当前APN	
		apnText = "CMNET";			
		if (mConfiguration != null) {
			apnText =  mConfiguration.get("config_apn_text");
		}
		if(apnText == null || "".equals(apnText)){
			apnText = apnHelper.getAPNDesc();
		}		
		mAPNTV.setText(apnText);
		
		mProxyPramET.setText(mConfiguration.get("proxy"));
		mRBSPramET.setText(mConfiguration.get("dns"));
		mLocalDomainET.setText(mConfiguration.get("domain"));
	}	
	@Override
	public void onClick(View v) {
		// Dispatches on view id. The record, delay, off-delay and APN buttons open dialogs, and
		// return saves and closes. The proxy checkbox toggles the field state at once, while its
		// value is saved later by saveSetting. The favourite checkbox falls to the default case,
		// so only saveSetting records it.
		switch (v.getId()) {
        case R.id.checkbox_advance_set_id:
            Log.i("111","----------------999");
            break;
        case R.id.button_recrods_set_id:
			Log.i("111","----------------1");
        	showRecordSetting();
			Log.i("111","----------------1");
            break;
        case R.id.return_btn_id:
			Log.i("111","----------------1");
			// Saving must come before finish so the checkbox and text field values are stored
			// before the activity closes.
			saveSetting();
        	finish();			
			Log.i("111","----------------1");
            break;
        case R.id.return_setview:
			Log.i("111","----------------199999");
            break;
        case R.id.button_delay_id:
			Log.i("111","----------------2");
            showVedioDelaySetting();
			Log.i("111","----------------2");
			break;
        case R.id.button_delay_off_id:
			Log.i("111","----------------3");
            showDelayOffSetting();
			Log.i("111","----------------3");
            break;
        case R.id.button_apn_set_id:
			Log.i("111","----------------4");
        	showAPNSetting();
			Log.i("111","----------------4");
            break;
        case R.id.checkbox_proxy_id:
			Log.i("111","----------------5");
            if(mProxyEnableCB.isChecked()){
                mProxyPramET.setEnabled(true);
                mProxyLabelTV.setTextColor(Color.BLACK);
            }else{
                mProxyPramET.setEnabled(false);
                mProxyLabelTV.setTextColor(Color.GRAY);
            }
			Log.i("111","----------------5");
            break;
		default:
			break;
		}
	}
	
    /**
     * Offers four record times, "2" to "5" minutes, in list order. For example, a stored "4"
     * preselects row 2, and picking row 3 saves "5" and shows "5" plus the minute unit. A stored
     * value outside that set preselects row 0.
     */
    public void showRecordSetting(){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.record_setting));
    	int index = 0;
    	if (mConfiguration.get("record_value")!= null) {
    		String value =  mConfiguration.get("record_value");
    		if (value.equalsIgnoreCase("2")){
    			index = 0;
    		}else if (value.equalsIgnoreCase("3")) {
    			index = 1;
			}else if (value.equalsIgnoreCase("4")) {
				index = 2;
			}else if (value.equalsIgnoreCase("5")) {
				index = 3;
			}
		}    	
    	builder.setSingleChoiceItems(R.array.recordSetting, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A row outside 0 to 3 leaves mRecordValue at its previous value, which is then
                // saved as is.
                switch (which) {
                case 0:
                	mRecordValue  = "2";
                    break;
                case 1:
                	mRecordValue  = "3";
                    break;
                case 2:
                	mRecordValue  = "4";
                    break;
                case 3:
                	mRecordValue  = "5";
                    break;
                default:
                    break;
                }

                if (mConfiguration != null) {
                    mConfiguration.save("record_value",mRecordValue);                   
                    mConfiguration.commit();
                    
                    mRecordViewTV.setText(mRecordValue + getString(R.string.time_minute));
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }
    
    /**
     * The order is reversed compared with the stored level: row 0 is "3" (long), row 1 is "2"
     * (mid) and row 2 is "1" (short). A stored "2" therefore preselects row 1.
     */
    public void showVedioDelaySetting(){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.delay_lable));
    	int index = 0;
    	if (mConfiguration.get("cacheValue")!= null) {
    		String value =  mConfiguration.get("cacheValue");
    		if (value.equalsIgnoreCase("3")){
				index = 0;
			}else if (value.equalsIgnoreCase("2")){
    			index = 1;
    		}else if (value.equalsIgnoreCase("1")) {
    			index = 2;
			}
		}    	
    	builder.setSingleChoiceItems(R.array.cacheSetting, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the other dialogs, the label is updated inside the switch, before the
                // config null check.
                switch (which) {
                case 0:
                	mVideoDelayValue  = "3";
                	mVedioDelayTV.setText(getString(R.string.delay_long));
                    break;
                case 1:
                	mVideoDelayValue  = "2";
                	mVedioDelayTV.setText(getString(R.string.delay_mid));
                    break;
                case 2:
                	mVideoDelayValue  = "1";
                	mVedioDelayTV.setText(getString(R.string.delay_short));
                    break;
                default:
                    break;
                }

                if (mConfiguration != null) {                	
                    mConfiguration.save("cacheValue", mVideoDelayValue);                   
                    mConfiguration.commit();
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }
    
    /**
     * Offers off-delay times of "10", "20" and "30" seconds. For example, a stored "20" preselects
     * row 1, and choosing row 2 saves "30" and shows "30" plus the second unit.
     */
    public void showDelayOffSetting(){
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.delay_off_lable));
    	int index = 0;
    	if (mConfiguration.get("delay_off_value")!= null) {
    		String value =  mConfiguration.get("delay_off_value");
    		if (value.equalsIgnoreCase("10")){
    			index = 0;
    		}else if (value.equalsIgnoreCase("20")) {
    			index = 1;
			}else if (value.equalsIgnoreCase("30")) {
				index = 2;
			}
		}    	
    	builder.setSingleChoiceItems(R.array.delayOffSetting, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                	mOffDelayValue  = "10";
                    break;
                case 1:
                	mOffDelayValue  = "20";
                    break;
                case 2:
                	mOffDelayValue  = "30";
                    break;
                default:
                    break;
                }

                if (mConfiguration != null) {
                    mConfiguration.save("delay_off_value", mOffDelayValue);                   
                    mConfiguration.commit();
                    
                    mOffDelayTV.setText(mOffDelayValue + getString(R.string.time_second));
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }
	
	/**
	 * Reads the stored APN type, or the helper's default type when none is stored. It then loads
	 * the matching string array once for label lookup and passes the same resource id to the
	 * dialog.
	 */
	public void showAPNSetting(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.is_use_apn));
		
		// 已设置APN
		if (mConfiguration != null) {
			apnType = mConfiguration.get("apn");
		}
		 
		if(apnType == null || "".equals(apnType)){
			apnType = apnHelper.getDefaultAPNType();
		}
		Log.i("TEST","---SettingActivity---apnType=" + apnType);
		
		Resources res = getResources();
		// getAPNId is called twice with the same type, so both calls must resolve to the same
		// array for mList to match the rows shown.
		final List<String> mList = Arrays.asList(res.getStringArray(getAPNId(apnType)));
		
		builder.setSingleChoiceItems(getAPNId(apnType), index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
            	// Stored in a field because the operator callbacks below need the position and run
            	// through the helper.
            	whichAPN = which;
    			// Rewrites apnType from the chosen row's label. In branches without a match for
    			// that row, apnType keeps its value from when the dialog opened.
    			apnHelper.checkOperator(new APNHelper.OperatorCallback() {				
    				@Override
    				public void onChinaUnicom() {
    					if (mList.get(which).equalsIgnoreCase("3gnet")) {
    						apnType = "internet";
    					}
    				}
    				
    				@Override
    				public void onChinaTelecom() {				
    					if (mList.get(which).equalsIgnoreCase("ctnet")) {
    						apnType = "default,dun" ;
    					}
    				}
    				
    				@Override
    				public void onChinaMobile() {	
    					if (mList.get(which).equalsIgnoreCase("cmnet")) {
    						apnType = "internet";
    					}else{
    						apnType = "mhome.gd";
    					}
    				}
    			});
    			
                Log.i("","---SettingActivity---apnType=" + apnType);

                if (mConfiguration != null) {
                    // The label is upper-cased for display and stored under "config_apn_text",
                    // which initUI reads back on the next start.
                    mAPNTV.setText(mList.get(whichAPN).toUpperCase());
                    mConfiguration.save("apn", apnType);                   
                    mConfiguration.save("config_apn_text", mList.get(whichAPN).toUpperCase());                   
                    mConfiguration.commit();
                }
                dialog.dismiss();
            }
        });
		builder.show();
	}
	
	/**
	 * Resolves the array resource through checkOperator callbacks and returns apnId afterwards.
	 * The result depends on a callback having run before checkOperator returns; otherwise the
	 * previous apnId, initially -1, comes back.
	 */
	private int getAPNId(final String apnType) {		
		apnHelper.checkOperator(new APNHelper.OperatorCallback() {

			@Override
			public void onChinaMobile() {
				index = 0;
				// When isMHomeExpired is true, this array is used whatever apnType holds;
				// otherwise "mhome.gd" selects apnName and any other type selects apnName_net.
				if (isMHomeExpired()) {
					apnId = R.array.apnName_NO_GD;
				}else {
					apnId = R.array.apnName_net;
					if ("internet".equalsIgnoreCase(apnType)) {
						apnId = R.array.apnName_net;
					}else if ("mhome.gd".equalsIgnoreCase(apnType)) {
						apnId = R.array.apnName;
					}
				}
			}

			@Override
			public void onChinaUnicom() {
				index = 0;
				apnId = R.array.apnName_UNICOM_net;
			}

			@Override
			public void onChinaTelecom() {
				index = 0;
				apnId = R.array.apnName_TELECOM;
			}
		});	
		return apnId;
	}

	/**
	 * Compares the current time with a fixed cutoff parsed from a literal. A parse failure also
	 * reports expired.
	 */
	private boolean isMHomeExpired() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean isExpired = true;
		try {
			Date termOfValidity = sdf.parse("2005-01-01 00:00:00");
			Date currentDate = new Date();
			if (currentDate.after(termOfValidity)) {
				isExpired = true;
			}else {
				isExpired = false;
			}
		} catch (ParseException e) {
			isExpired = true;
			e.printStackTrace();
		}
		return isExpired;
	}	
    //获取当前连接上的apn
    public String getAPN(Context context) {
        String result = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService("connectivity");
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (ni != null) {
            result = ni.getExtraInfo();
        }
        return result;
    }
    
	/**
	 * Writes the two checkboxes and the three text fields in one commit. Dialog choices are not
	 * written here, since each dialog already saved its own key. The return value is always true.
	 */
	public boolean saveSetting(){
		mConfiguration.saveBoolean("remfav", mFavCB.isChecked());
        mConfiguration.saveBoolean("isproxy", mProxyEnableCB.isChecked());
        mConfiguration.save("proxy", mProxyPramET.getText().toString());
        mConfiguration.save("dns", mRBSPramET.getText().toString());
        mConfiguration.save("domain", mLocalDomainET.getText().toString());
		mConfiguration.commit();
		return true;
	}
}
