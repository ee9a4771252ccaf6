/*
 * Forces the user to replace an initial password before leaving the screen. Save validates the two
 * entries, asks GhomeCommandControler to change the password, then updates the inherited session
 * info, stored configuration and favorites and reports the change to an HTTP service whose XML
 * reply is parsed. isUpdatedPwd gates leaving: until a change succeeds, both the on-screen back
 * button and the hardware back key only show a toast. After a change, leaving saves registry data,
 * shuts the controller down and marks the reconnect state logged out.
 */
package com.dalretra.g3eye.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.util.DataManagerRegistry;
import com.dalretra.g3eye.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InitPwdActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Button mBacktbn;
	private Button mSaveBtn;
	private EditText mNewPwdTextView;
	private EditText mRepeatNewPwdTextView;
	private HttpManager manager;
	/**
	 * True while the entries fail local checks; verificationPwd has then already shown its own
	 * toast, so onClick skips the generic failure toast and keeps the screen open.
	 */
	private boolean isPwdErr = false;
	/**
	 * Only a successful saveNewPwd sets this; it decides whether back navigation may finish the
	 * activity.
	 */
	private boolean isUpdatedPwd = false;
	/**
	 * Sent as operType so the service treats the device record as an edit.
	 */
	private static final String FAV_TYPE_EDIT = "edit";
	private static final String TAG = "ModifyPassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isUpdatedPwd = false;
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Application context is kept so hideInput can look up the input method service.
		mContext = this.getApplicationContext();
		setContentView(R.layout.modify_init_pwd_layout);
		manager = new HttpManager();
		init();
	}

	private void hideInput(View view) {
		InputMethodManager im = (InputMethodManager) mContext
				.getSystemService(INPUT_METHOD_SERVICE);
		// Uses the clicked view's window token, so the keyboard is hidden for the window holding
		// that button.
		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void init() {
		mBacktbn = (Button) findViewById(R.id.back_btn_id);
		mSaveBtn = (Button) findViewById(R.id.save_btn_id);
		mNewPwdTextView = (EditText) findViewById(R.id.edit2_id);
		mRepeatNewPwdTextView = (EditText) findViewById(R.id.edit3_id);
		mBacktbn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn_id:
			hideInput(v);
			// A false result has two causes: invalid entries (isPwdErr true, message already
			// shown, screen stays) or a refused controller call (isPwdErr false, failure toast,
			// then finish).
			if (saveNewPwd()) {
				Toast.makeText(this, R.string.modifyPwdScussce,
						Toast.LENGTH_SHORT).show();
				finish();
			} else {

				if (!isPwdErr) {
					Toast.makeText(this, R.string.modifyPwdfail,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			break;
		case R.id.back_btn_id:
			hideInput(v);
			// Leaving is blocked until the password has been changed at least once on this screen.
			if (isUpdatedPwd) {
				DataManagerRegistry.getInstance().onSave(this);
				GhomeCommandControler.getInstance().unInit();
				DataMananger.getInstance().getReconnectState().setLogin(false);
				finish();
			} else {

				Toast.makeText(this, R.string.must_modify_initpwd,
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	private boolean saveNewPwd() {
		boolean bRet = false;
		// The old password is taken from the inherited session info rather than typed in.
		String old = mInfo.getPassword();
		String newPwd = mNewPwdTextView.getText().toString();
		String newPwds = mRepeatNewPwdTextView.getText().toString();
		Log.i("111", "old length = " + old.length() + " newPwd length ="
				+ newPwd.length() + " newPwds length = " + newPwds.length());
		if (verificationPwd(old, newPwd, newPwds)) {
			if (executeModifyPwd(old, newPwd)) {
				bRet = true;
				isUpdatedPwd = true;
			}
		} else {
			// A successful change resets nothing here, but an invalid entry clears the flag, so a
			// later failed attempt blocks leaving again.
			isUpdatedPwd = false;
		}
		return bRet;
	}

	private boolean verificationPwd(String old, String newPwd, String newPwds) {
		boolean bRet = false;
		// Set pessimistically first so every early return below leaves it true.
		isPwdErr = true;
		if (old.length() < 1) {
			Toast.makeText(this, R.string.tippassd, Toast.LENGTH_SHORT).show();
			return bRet;
		}
		// New password must be 1 to 6 characters; for example "1234567" is rejected with the same
		// tip as an empty entry.
		if (newPwd.length() < 1 || newPwd.length() > 6) {
			Toast.makeText(this, R.string.tippassd, Toast.LENGTH_SHORT).show();
			return bRet;
		}
		if (newPwds.length() < 1 || newPwds.length() > 6) {
			Toast.makeText(this, R.string.tippassd, Toast.LENGTH_SHORT).show();
			return bRet;
		}
		// Case-insensitive, so "abc" and "ABC" count as matching entries.
		if (!newPwd.equalsIgnoreCase(newPwds)) {
			Toast.makeText(this, R.string.again_tippassd, Toast.LENGTH_SHORT)
					.show();
			return bRet;
		}
		if (!old.equalsIgnoreCase(mInfo.getPassword())) {
			Toast.makeText(this, R.string.chpwd_tip_errpassd,
					Toast.LENGTH_SHORT).show();
			return bRet;
		}

		// Rejects a new password equal to the current one, again ignoring case.
		if (newPwd.equalsIgnoreCase(mInfo.getPassword())) {
			Toast.makeText(this, R.string.newpwe_cannotequal_oldpwd,
					Toast.LENGTH_SHORT).show();
			return bRet;
		}
		isPwdErr = false;
		bRet = true;
		return bRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning true consumes the back key, so the activity stays open.
			if (!isUpdatedPwd) {
				Toast.makeText(this, R.string.must_modify_initpwd,
						Toast.LENGTH_SHORT).show();
				return true;
			}
			DataManagerRegistry.getInstance().onSave(this);
			GhomeCommandControler.getInstance().unInit();
			DataMananger.getInstance().getReconnectState().setLogin(false);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean executeModifyPwd(String old, String newPwd) {
		// The account name is fixed to "user"; everything below runs only if the controller
		// reports success.
		boolean result = GhomeCommandControler.getInstance().setPassWord(
				"user", old, newPwd);
		if (result) {
			mInfo.setPassword(newPwd);
			// The configuration is only written when one exists, and commit is needed for the
			// saved value to persist.
			if (mConfiguration != null) {
				mConfiguration.save("password", newPwd);
				mConfiguration.commit();
			}
			// Favorites are updated only when this device number is already stored there, and the
			// favorites UI is then refreshed.
			if (mFavoriteConfig.checkFavorited(mInfo.getUserNumer())) {
				Log.i("111", "mInfo.getUserNumer() = " + mInfo.getUserNumer());
				mFavoriteConfig.updatePassword(mInfo.getUserNumer(), newPwd);
				DataMananger.getInstance().updateFavUI(0);
			}
			// The outcome of this network report does not change the result returned to
			// saveNewPwd.
			this.saveNetwork(mConfiguration.get("phoneNumber"),
					mConfiguration.get("imsi"), mInfo.getUserNumer(), newPwd,mInfo.getDeviceName(),
					FAV_TYPE_EDIT);
		}
		return result;
	}

	private boolean saveNetwork(String phoneNum, String imsi, String deviceID,
			String password, String deviceName, String style) {
		boolean bRet = false;
		Log.i(TAG, "Before------phoneNum = " + phoneNum + " imsi = " + imsi
				+ " deviceName = " + deviceName);
		Log.i(TAG, "Before------deviceid = " + deviceID
				+ " strDeviceName = " + deviceName);
		// Phone number, IMSI and the system account string are passed through Tools.encryptString
		// before going into the query string.
		phoneNum = Tools.getInstance().encryptString(phoneNum);
		imsi = Tools.getInstance().encryptString(imsi);
		String sysAccout = Tools.getInstance().encryptString(
				"SYS_ACCOUNT_PLACEHOLDER");
		try {
			// URL-encoding keeps spaces and non-ASCII names valid in the query; if UTF-8 were
			// unsupported the raw name would be sent.
			deviceName = java.net.URLEncoder.encode(deviceName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "After------phoneNum = " + phoneNum + " imsi = " + imsi
				+ " deviceName = " + deviceName);
		Log.i(TAG, "After------deviceid = " + deviceID
				+ " strDeviceName = " + deviceName);
		// The devices parameter is one comma-separated list: phone, IMSI, device ID, password,
		// device name.
		String updateDeviceURL = "http://auth.devices.example:8080/bingo.g3service/G3Interface4MobileAction"
				+ "?methodAciont=updateDevices4Mobile&sysAccount="
				+ sysAccout + "&sysPassword=" + sysAccout + "&devices="
				+ phoneNum + "," + imsi + "," + deviceID + "," + password
				+ "," + deviceName + "&operType=" + style;
		Log.i(TAG, "----Send update URL");
		String xml = doGet(updateDeviceURL);
		if (null == xml) {
			Log.i(TAG, "##########################　null == xml");
			return bRet;
		} else {
			int result = prarseXml(xml);
			// Success means the reply's result element holds 0; a missing reply or any parse error
			// yields false.
			if (0 == result) {
				return true;
			} else {
				return bRet;
			}
		}
	}

	private String doGet(String url) {
		String xml = null;
		byte[] data = null;
		try {
			manager.setParams(true);
			data = manager.doGet(url);
			if (null != data) {
				// Reply bytes are decoded as UTF-8; if the manager returns no data, or an
				// exception occurs before this assignment, null is returned.
				xml = new String(data, "UTF-8");
				Log.i(TAG, xml);
			} else {
				return null;
			}
			if (data != null) {
				int nLen = data.length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * Returns the integer in the first result element, or -1 for null input or any parse failure,
	 * e.g. "<r><result>0</result><desc>ok</desc></r>" gives 0.
	 */
	public int prarseXml(String xml) {
		int mParseResult = 0;
		if (xml == null) {
			return -1;
		}
		Log.i(TAG, xml);
		InputStream inputStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations where the parser supports it
		try {
			// If the parser does not support this feature the exception is only logged and parsing
			// continues.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// getBytes uses the platform default charset to turn the string back into bytes for
			// the parser.
			inputStream = new ByteArrayInputStream(xml.getBytes());
			Document doc = builder.parse(inputStream);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getElementsByTagName("result");
			NodeList nodesdes = root.getElementsByTagName("desc");
			// A missing result element or empty element causes a NullPointerException, caught
			// below as -1; text like "abc" fails parseInt and also gives -1.
			String parseResult = nodes.item(0).getFirstChild().getNodeValue();
			if (parseResult != null) {
				mParseResult = Integer.parseInt(parseResult);
				Log.v(TAG, "##########################　mParseResult: "
						+ mParseResult);
			}
			// A desc element with text is also required; without it the call ends in the
			// NullPointerException branch and returns -1 even if result parsed.
			String desc = nodesdes.item(0).getFirstChild().getNodeValue();

			Log.e(TAG,
					nodes.item(0).getFirstChild().getNodeValue() + "---"
							+ nodesdes.item(0).getFirstChild().getNodeValue());

		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (DOMException e) {
			e.printStackTrace();
			return -1;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return -1;
		} catch (SAXException e) {
			e.printStackTrace();
			return -1;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return -1;
		} finally {

			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return mParseResult;
	}
}
