/*
 * Lets the user type a device ID, checks that its length is 11 or 15, fetches that device's record
 * over HTTP and opens G3EyeFindLoginActivity with the phone number found in the reply. A tap on
 * the button with id back_btn_id runs QueryDeviceNumber, which calls checkDeviceID, then
 * getCurrentDeviceInfoXml (which uses doGet), then getDeviceNumber. Those steps share numText as
 * the input and manager as the HTTP client, and both are set up in onCreate.
 */
package com.dalretra.g3eye.activity.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.data.DeviceNumberInfo;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @describe 找回密码界面
 * 
 */
public class G3EyeFindMainActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "G3EyeFindMainActivity";
	private LinearLayout mLoginLayout;
	private Button qureyBtn;
	private Button retBtn;
	private Button nextBtn;
	private EditText numText;
	/**
	 * Created in onCreate and used only by doGet, so no query can run before onCreate.
	 */
	private HttpManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_device);
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mLoginLayout.setOnClickListener(this);
		// Looks up the same view id as nextBtn below, so both fields refer to one button, and
		// onClick sends its taps to QueryDeviceNumber.
		qureyBtn = (Button) findViewById(R.id.back_btn_id);
		qureyBtn.setOnClickListener(this);
		retBtn = (Button) findViewById(R.id.return_btn);
		retBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.back_btn_id);
		nextBtn.setOnClickListener(this);
		// Holds the device ID text that checkDeviceID validates and getCurrentDeviceInfoXml puts
		// into the request URL.
		numText = (EditText) findViewById(R.id.et_passwd);
		manager = new HttpManager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_id:
			QueryDeviceNumber();
			break;
		// A tap on the background layout only hides the soft keyboard and does not start a query.
		case R.id.login_layout:
			hideInput(v);
			break;
		case R.id.return_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the login screen with no "phoneNumber" extra, unlike the path through getDeviceNumber.
	 */
	public void toFindLoginScreen() {

		Log.d("111", "################# OK  >>>>>> G3EyeFindLoginActivity~");

		Intent intent = new Intent();
		intent.setClass(G3EyeFindMainActivity.this, G3EyeFindLoginActivity.class);
		startActivity(intent);

	}

	/**
	 * Checks only the length, not the content, so any 11 characters pass, while an empty field
	 * (length 0) fails and shows the device_length_wrong toast.
	 */
	public boolean checkDeviceID() {
		boolean bCheckSuccess = false;
		String strDeviceID = numText.getText().toString();

		int DeviceIDLength = strDeviceID.length();
		// valid length is 11 or 15
		if (DeviceIDLength != 15 && DeviceIDLength != 11) {
			Tools.getInstance().toast(G3EyeFindMainActivity.this,
					R.string.device_length_wrong);
		} else {
			bCheckSuccess = true;
		}

		return bCheckSuccess;
	}

	/**
	 * @describe 查询设备ID关联的手机号
	 */
	public void QueryDeviceNumber() {
		Log.d(TAG, "################# >>>>>>>>>>>> QueryDeviceNumber");
		// The toast has already been shown by checkDeviceID, so an invalid ID just stops here.
		if (!checkDeviceID()) {
			return;
		}

		try {
			// get deivce Number
			String responseXml = getCurrentDeviceInfoXml();
			// A null reply and a blank reply are both treated as failure and only logged here.
			// Only the null case has already shown a toast, in getCurrentDeviceInfoXml.
			if ((responseXml == null) || (responseXml.trim().equals(""))) {
				Log.d(TAG, "################# >>>>>>>>>>>> getNumberInfo failed");

			} else {
				Log.d(TAG, "################# >>>>>>>>>>>> getNumberInfo OK");

				getDeviceNumber(responseXml);

			}

		} catch (Exception ex) {
			// Any exception from the steps above is logged and swallowed, and the screen stays as
			// it was.
			Log.d(TAG, "############## QueryWorkThread run()" + ex.getMessage());
			ex.printStackTrace();

		}

	}

	/**
	 * Adds the raw field text after the fixed "00000" in the query. An 11-character ID therefore
	 * gives a 16-character DeviceID value, and a 15-character ID gives 20 characters.
	 */
	private String getCurrentDeviceInfoXml() {

		// get http response
		String deviceNumberURL = "http://203.0.113.10:8080/configService/process/get?Usage=gHomeDeviceID&DeviceID=00000"
				+ numText.getText();

		Log.v(TAG, "################ deviceListURL = " + deviceNumberURL);
		String responseXml = doGet(deviceNumberURL);
		Log.d(TAG, "response from server:" + responseXml);

		// When there is no response, a network-error toast is shown and null goes back to
		// QueryDeviceNumber.
		if (null == responseXml) {

			responseXml = null;
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}

		return responseXml;
	}

	/**
	 * get return xml string
	 * 
	 * @param URL
	 *            http get 请求url
	 * @return 请求返回的xml字符串
	 */
	private String doGet(String URL) {
		// Starts as null, so a failed or throwing request returns null, which callers treat as "no
		// response".
		String responseXml = null;
		try {
			manager.setParams(true);
			byte[] responseData = manager.doGet(URL);
			if (responseData == null) {
				responseXml = null;
			} else {
				// Decodes the body as UTF-8 and returns it as the XML string.
				responseXml = new String(responseData, "UTF-8");
				int lenght = responseData == null ? 0 : responseData.length;
			}
		} catch (Exception e) {
			// Exceptions are printed, not rethrown, and null is returned.
			e.printStackTrace();

		}
		return responseXml;
	}

	/**
	 * Scans every start tag with a pull parser and keeps the value of the last matching Phone
	 * attribute. If a number was found, it opens the login screen with that number; otherwise it
	 * shows a "device ID does not exist" toast.
	 */
	private void getDeviceNumber(String strXML) {
		DeviceNumberInfo numberDetailInfo = null;
		String strPhoneNumber = null;
		List<DeviceNumberInfo> numberList = new ArrayList<DeviceNumberInfo>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Turns the string back into bytes so that the parser can read it as a stream declared
			// as UTF-8.
			InputStream inputStream = new ByteArrayInputStream(
					strXML.getBytes());
			parser.setInput(inputStream, "utf-8");
			int envtType = parser.getEventType();

			while (envtType != XmlPullParser.END_DOCUMENT) {
				switch (envtType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Looks only at the attribute at index 2, the third one of each element, so a
					// Phone attribute in any other position is not found.
					if (parser.getAttributeName(2).equalsIgnoreCase("Phone")) {
						Log.e(TAG, "############ getAttributeValue: "
								+ parser.getAttributeValue(2));
						numberDetailInfo = new DeviceNumberInfo();
						numberDetailInfo.setPhoneNumber(parser
								.getAttributeValue(2));
						// Set together with numberDetailInfo, so a non-null strPhoneNumber at the
						// end means numberDetailInfo is non-null too.
						strPhoneNumber = parser.getAttributeValue(2);

					}
					break;
				case XmlPullParser.END_TAG:
					Log.e(TAG, "############ END_TAG");
					break;
				default:
					break;
				}
				envtType = parser.next();
			}
			inputStream.close();
		} catch (XmlPullParserException e) {
			// A parse error ends the loop. A number found before the error still leads to the
			// login screen below.
			Log.e(TAG, "parseXml exception:" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "parseXml exception:" + e.getMessage());
		}

		// The number travels under the extra key "phoneNumber", which the login activity has to
		// read under the same name.
		if (null != strPhoneNumber) {
			Intent mIntent = new Intent();
			mIntent.putExtra("phoneNumber", numberDetailInfo.getPhoneNumber());
			mIntent.setClass(G3EyeFindMainActivity.this,
					G3EyeFindLoginActivity.class);
			startActivity(mIntent);
		} else {
			Toast.makeText(G3EyeFindMainActivity.this,
					"设备ID号不存在，请核对后重新输入", Toast.LENGTH_SHORT).show();
		}
	}

	private void hideInput(View view) {

		// Uses the tapped view's window token to close the keyboard for that window.
		InputMethodManager im = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Does the same as toFindLoginScreen, without the log line.
	 */
	public void toLogActivity() {

		Intent intent = new Intent();
		intent.setClass(G3EyeFindMainActivity.this, G3EyeFindLoginActivity.class);
		startActivity(intent);

	}

}
