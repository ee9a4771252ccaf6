/*
 * Lets the user change the device password: it checks three entered fields, sends the change
 * through the shared command controller, copies the new password into the stored configuration,
 * favorites and login records, and reports the edited device to a remote HTTP service. On create
 * it registers itself with DataMananger as error and update listener and starts a sharing-user
 * query. A later type-6 update loads mSharingPwd through a PSWHandler message, and validation uses
 * it to refuse that password as the new one. Error callbacks become handler messages, so proxy and
 * reconnect dialogs run on the handler's thread. The back button, a successful save and the
 * hardware back key each return to MainActivity on its advance tab.
 */
package com.dalretra.g3eye.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.reconnect.ReconnectHelper;
import com.dalretra.g3eye.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModifyPassword extends BaseActivity implements View.OnClickListener,IUpdataError,IUpdataListener {
	
	private static final String TAG = "ModifyPassword";
    /**
     * Result code read from the server's XML reply; it is reset to -1 at the start of each parse,
     * so a failed parse returns -1.
     */
    private int mParseResult = -1;
    /**
     * Text of the desc element from the last reply that parsed as far as that element.
     */
    private String mParseResultString;
	private EditText oldPwdtextview;
	private EditText newPwdtextview;
	private EditText againNewPwdtextview;
	/**
	 * Filled only after the sharing query reply arrives; until then it is null, equalsIgnoreCase
	 * against null returns false, and the same-as-sharing check passes.
	 */
	private String mSharingPwd ;
	private MHomectrlParamater.tagG3UserSharing g3UserSharing ;
	private PSWHandler pswHandler;
	/**
	 * Operation type sent to the update service for an edited device entry.
	 */
	private static final String FAV_TYPE_EDIT = "edit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modify_pwd_layout);
		
		// Must exist before the listeners are registered below, because their callbacks post
		// through it via sendMsg.
		pswHandler = new PSWHandler();
		getModifyPwdLayout();
		
		DataMananger.getInstance().setErrorListener(this);
		DataMananger.getInstance().setListener(this);
		manager = new HttpManager();
		// Starts the sharing-user query; onUpdata with type 6 then loads mSharingPwd.
		mGhomeCommandControler.HomeCtrol_Active(IHomeCommand.IOP_SHARING_USER_QUERY);
	}

	private void getModifyPwdLayout() {
		Button backbutton = (Button) findViewById(R.id.back_btn_id);
		Button savebutton = (Button) findViewById(R.id.save_btn_id);
		oldPwdtextview = (EditText) findViewById(R.id.edit_id);
		newPwdtextview = (EditText) findViewById(R.id.edit2_id);
		againNewPwdtextview = (EditText) findViewById(R.id.edit3_id);
		
		backbutton.setOnClickListener(this);
		savebutton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn_id:
			savePassword();
			break;
		case R.id.back_btn_id:
			Intent intent = new Intent(ModifyPassword.this,
					MainActivity.class);
			intent.putExtra("TAB_FLAG", "advance");
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Leaves the screen only when verificationPwd returns true, which needs every check to pass
	 * and the controller to accept the change; otherwise the entered fields stay for another try.
	 */
	private void savePassword() {
		String old = oldPwdtextview.getText().toString();
		String newPwd = newPwdtextview.getText().toString();
		String newPwds = againNewPwdtextview.getText().toString();
		if (verificationPwd(old, newPwd, newPwds)) {
			Toast.makeText(this, R.string.modifyPwdScussce, Toast.LENGTH_SHORT).show();
			DataMananger.getInstance().updateFavUI(0);
			Intent intent = new Intent(ModifyPassword.this,
					MainActivity.class);
			intent.putExtra("TAB_FLAG", "advance");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends the change for account "user" through the controller; only on success is the new
	 * password written to each local store holding this device number, and on failure nothing
	 * local changes and false is returned.
	 */
	private boolean executeModifyPwd(String old, String newPwd) {
		boolean result = GhomeCommandControler.getInstance().setPassWord(
				"user", old, newPwd);
		if (result) {
			mInfo.setPassword(newPwd);
			// The saved configuration is updated only when its stored user matches this device's
			// number.
			if (mConfiguration != null
					&& mConfiguration.get("user").equalsIgnoreCase(
							mInfo.getUserNumer())) {
				mConfiguration.save("password", newPwd);
				mConfiguration.commit();
			}
			if (mFavoriteConfig.checkFavorited(mInfo.getUserNumer())) {
				Log.i("111", "mFavoriteConfig: mInfo.getUserNumer() = "+ mInfo.getUserNumer());
				mFavoriteConfig.updatePassword(mInfo.getUserNumer(),
						newPwd);
			}
			if(mLoginConfig.checkUserNum(mInfo.getUserNumer())){
				Log.i("111", "mLoginConfig:　mInfo.getUserNumer() = "+ mInfo.getUserNumer());
				mLoginConfig.updatePassword(mInfo.getUserNumer(),newPwd);
			}
			// The outcome of the remote report is not used; this method's return depends only on
			// the controller's result.
			saveNetwork(mConfiguration.get("phoneNumber"), mConfiguration.get("imsi"), mInfo.getUserNumer(), newPwd, mInfo.getDeviceName(), FAV_TYPE_EDIT);

		}
		Log.i("111", "result = "+result );
		return result;
	}

	/**
	 * Checks run in order and the first failure shows its toast and returns false. The old
	 * password only needs to be non-empty here, while the new one and its confirmation must each
	 * be 1 to 6 characters and match ignoring case. The new one must also differ from the sharing
	 * password, and the old one must equal the stored password ignoring case. Example: new "abc"
	 * with confirmation "ABC" passes the match check; new "1234567" fails on length.
	 */
	private boolean verificationPwd(String old, String newPwd, String newPwds) {
		boolean flag = false;
		if (old.length() < 1) {
			Toast.makeText(ModifyPassword.this, R.string.tippassd, Toast.LENGTH_SHORT).show();
		} else if (newPwd.length() < 1 || newPwd.length() > 6) {
			Toast.makeText(ModifyPassword.this, R.string.tippassd, Toast.LENGTH_SHORT).show();
		} else if (newPwds.length() < 1 || newPwds.length() > 6) {
			Toast.makeText(ModifyPassword.this, R.string.tippassd, Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equalsIgnoreCase(newPwds)) {
			Toast.makeText(ModifyPassword.this, R.string.again_tippassd, Toast.LENGTH_SHORT).show();
		} else if (newPwd.equalsIgnoreCase(mSharingPwd)) {
			Toast.makeText(ModifyPassword.this, R.string.sharepwd_newpwd_same, Toast.LENGTH_SHORT).show();
		} else if (!old.equalsIgnoreCase(mInfo.getPassword())) {
			Toast.makeText(ModifyPassword.this, R.string.chpwd_tip_errpassd, Toast.LENGTH_SHORT).show();
		} else {
			flag = executeModifyPwd(old, newPwd);
			
		}
		return flag;

	}
	
	/**
	 * Reads the password from the sharing info DataMananger currently holds; called from the
	 * handler after a type-6 update.
	 */
	public String getSharingPwd() {
		String result = null;
		g3UserSharing = DataMananger.getInstance().getSharingInfo();
		result = g3UserSharing.password.toString();
		return result;
	}

	@Override
	protected void onResume() {
		// The reconnect tip is shown only while this screen is in the foreground and is hidden
		// again in onPause.
		DataMananger.getInstance().getReconnectTip().setVisible(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		DataMananger.getInstance().getReconnectTip().setVisible(false);
		super.onPause();
	}
	/**
	 * Latches after the first proxy error; from then on every error callback, reconnect codes
	 * included, is ignored for the life of this activity.
	 */
	private boolean isProxyErr = false;
	@Override
	public void onErrorInfo(String errorInfo, int errorCode, int operType) {
		if(!isProxyErr){
			if(operType == IHomeCommand.IOP_NETERR_PROXY_ERROR){
				isProxyErr = true;
				Log.i("","---onErrorInfo-IOP_NETERR_PROXY_ERROR-"+errorCode);
				sendMsg(PSWHandler.PROXY_ERROR, errorCode, errorInfo);
			} else {
				
				switch (errorCode) {
				case ReconnectHelper.RECONNECT_FAIL_CODE:
					sendMsg(ReconnectHelper.RECONNECT_FAIL, errorCode, errorInfo);
					break;
					
				case ReconnectHelper.RECONNECT_CODE:
					sendMsg(ReconnectHelper.RECONNECT, errorCode, errorInfo);
					break;
				}
			}
		}
	}
	
	/**
	 * Packs the code into arg1 and the text into obj; empty or null text leaves obj null. Example:
	 * onUpdata sends UPDATA_UI_GET_DATA with arg1 0 and no obj.
	 */
	private void sendMsg(int what, int arg1, String result) {
		Message msg = new Message();
		msg.arg1 = arg1;
		if (!TextUtils.isEmpty(result)) {
			msg.obj = result;
		}
		msg.what = what;
		pswHandler.sendMessage(msg);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it returns to MainActivity's advance tab instead of just
		// closing; other keys get the default handling.
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(ModifyPassword.this, MainActivity.class);
			intent.putExtra("TAB_FLAG", "advance");
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created in onCreate with the default constructor, so it is bound to the main thread's looper
	 * and its work runs there.
	 */
	class PSWHandler extends Handler {
		public static final int UPDATA_UI_GET_DATA = 1;
		public static final int PROXY_ERROR = 0;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROXY_ERROR:
				Log.i("","--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"+msg.arg1);
				// Only proxy error codes 1 to 4 show the reconnect dialog; other codes are only
				// logged.
				switch (msg.arg1) {
				case 1:
				case 2:
				case 3:
				case 4:
					DataMananger.getInstance().getReconnectHelper()
							.showReconnectDialog(ModifyPassword.this,
									getString(R.string.proxy_err_1));
					break;
				}
				break;
				
			case UPDATA_UI_GET_DATA:
				mSharingPwd = getSharingPwd();
				Log.e("111", "SHARE pwd updated");
				break;
				
			// Any other what, such as the reconnect message types sent from onErrorInfo, goes to
			// the reconnect helper together with this handler.
			default:
				DataMananger.getInstance().getReconnectHelper()
				.handleReconnect(ModifyPassword.this, pswHandler, msg);
				break;
			}
		}
	}

	@Override
	public void onUpdata(int Type) {
		// Only update type 6 matters here; loading the sharing password is deferred to the
		// handler.
		if(Type == 6){
			sendMsg(PSWHandler.UPDATA_UI_GET_DATA, 0, "");
		}
		
	}
	private HttpManager manager;

	/**
	 * Reports the device's phone number, IMSI, number, password and name in one GET request. It
	 * returns true only when the reply parses with result 0; a null reply or any other code gives
	 * false. Phone number, IMSI and a fixed account string are encrypted by Tools, and the device
	 * name is URL-encoded as UTF-8. The device number and password go in unchanged.
	 */
	private boolean saveNetwork(String phoneNum, String imsi, String deviceNum,String devicePassword ,String strDeviceName,String operType) {
		boolean success = false;
		Log.i(TAG, "Before------" + "phoneNum = " + phoneNum + " imsi = "	+ imsi + " deviceName = " + strDeviceName);
		Log.i(TAG, "Before------" + "deviceid = " + deviceNum + " strDeviceName = " + strDeviceName);
		phoneNum  =  Tools.getInstance().encryptString(phoneNum);
		imsi = Tools.getInstance().encryptString(imsi);
		// The same encrypted value fills both sysAccount and sysPassword.
		String str = Tools.getInstance().encryptString("SYS_ACCOUNT_SECRET");
        try {
        	// If the encoding were unsupported, the name would be sent as entered.
        	strDeviceName = URLEncoder.encode(strDeviceName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "After------" + "phoneNum = " + phoneNum + " imsi = "	+ imsi + " deviceName = " + strDeviceName);
		Log.i(TAG, "After------" + "deviceid = " + deviceNum + " strDeviceName = " + strDeviceName);
		// Device fields are joined by commas into one devices parameter, in the order phone, IMSI,
		// number, password, name.
		String updateDeviceURL = "http://auth.service.example:8080/app.service/InterfaceMobileAction?methodAciont=updateDevices4Mobile&sysAccount="
				+ str
				+ "&sysPassword="
				+ str
				+ "&devices="
				+ phoneNum
				+ ","
				+ imsi
				+ ","
				+ deviceNum
				+ ","
				+ devicePassword
				+","
				+strDeviceName
				+"&operType="
				+ operType;
		Log.i(TAG, "----Send update URL");
		String xml = doGet(updateDeviceURL);
		if (null == xml) {
			Log.i(TAG, "##########################　null == xml");
		} else {
			int result = prarseXml(xml);
			if (result == 0) {
				success = true;
			}
		}

		return success;
	}

	/**
	 * Returns the reply decoded as UTF-8, or null when the manager returns no bytes or throws; any
	 * exception is printed and swallowed.
	 */
	private String doGet(String url) {
		String xml = null;
		try {
			manager.setParams(true);
			byte[] response = manager.doGet(url);
			if (null == response) {
				xml = null;
			} else {
				String str = new String(response, "UTF-8");
				xml = str;
				Log.i(TAG, str);
				if (response != null) {
					int l = response.length;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}
	
	/**
	 * Parses the reply with DOM and returns the integer in the first result element, or -1.
	 * Example: a reply whose result text is 0 returns 0. A reply with no result element throws
	 * NullPointerException, which is caught, so -1 is returned. The first desc text is also kept
	 * in mParseResultString.
	 */
	public int prarseXml(String xml) {
		InputStream is = null;
		if (null == xml) {
			return -1;
		}

		Log.i(TAG, xml);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		mParseResult = -1;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			is = new ByteArrayInputStream(xml.getBytes());
			Document root = builder.parse(is);
			Element doc = root.getDocumentElement();

			NodeList nodes = doc.getElementsByTagName("result");
			NodeList nodesdes = doc.getElementsByTagName("desc");

			final String value = nodes.item(0).getFirstChild().getNodeValue();
			if (value != null) {
				mParseResult = Integer.parseInt(value);
				Log.v(TAG, "##########################　mParseResult: "+mParseResult);
			}

			// Read after the result code, so a reply with a valid result but no desc still returns
			// that code; the NullPointerException raised here is caught.
			mParseResultString = nodesdes.item(0).getFirstChild().getNodeValue();
			Log.e(TAG,nodes.item(0).getFirstChild().getNodeValue()+"---"+ nodesdes.item(0).getFirstChild().getNodeValue());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return mParseResult;
	}
}
