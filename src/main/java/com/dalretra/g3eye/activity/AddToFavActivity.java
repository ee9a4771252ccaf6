/*
 * Saves the device shown on this screen (user number and password taken from mInfo) as a favorite,
 * either locally or through a server call. On save, a configured phone number equal to
 * LoadHelper's default number writes the entry straight into mFavoriteConfig. Any other number
 * shows a progress dialog and starts a worker thread, which builds a GET URL with encrypted phone
 * number and IMSI, fetches it through HttpManager and parses the XML reply. The parser stores the
 * reply's result code and desc text in fields, and the worker then posts UPDATE_UI so the
 * main-thread handler can toast that desc text.
 */
package com.dalretra.g3eye.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.model.load.LoadHelper;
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

/*
 * 添加到收藏界面
 */
public class AddToFavActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddToFavActivity";
	/**
	 * Sent by the worker thread after every network save, whether it succeeded or failed.
	 */
	private final static int UPDATE_UI = 1; // 联网添加到 完成！

	private EditText nickEt;
	private EditText pwdEt;
	private EditText deviceNameEt;

	private TextView titleTv;
	private TextView devicelocationTv;
	private Button saveBtn;// 保存
	private Button backBtn;// 返回

	private String lat, lng;
	private Context mContext;
	private DialogHandler mDialogHandler;
	private HttpManager manager;
	/**
	 * Holds -1 when nothing parsed or parsing failed, and 0 when the server accepted the request;
	 * prarseXml resets it before each parse.
	 */
	private int mParseResult = -1;
	/**
	 * Desc text from the last parsed reply, written on the worker thread and read by mHandler on
	 * the main thread.
	 */
	private String mParseResultString;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this.getApplicationContext();
		setContentView(R.layout.newfavorite);
		init();
		manager = new HttpManager();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can show toasts for the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI: // 完成联网添加到
				Toast.makeText(mContext, mParseResultString, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	public void init() {
		titleTv = (TextView) findViewById(R.id.title_label);
		nickEt = (EditText) findViewById(R.id.et_nick);
		pwdEt = (EditText) findViewById(R.id.et_pwd);
		deviceNameEt = (EditText) findViewById(R.id.et_device_name);
		saveBtn = (Button) findViewById(R.id.fav_save);
		saveBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.fav_back);
		backBtn.setOnClickListener(this);
		Log.i(TAG, "################################# add_fav_label");
		devicelocationTv = (TextView) findViewById(R.id.text_device_location_value_id);
		devicelocationTv.setText(R.string.input_dev_location_label);
		backBtn.setText(R.string.str_cancel);
		titleTv.setText(R.string.fav_add2fav);

		// User number and password come from mInfo and are sent unchanged, so these fields are
		// filled in and made read-only.
		nickEt.setText(mInfo.getUserNumer());
		nickEt.setEnabled(false);

		pwdEt.setText(mInfo.getPassword());
		pwdEt.setEnabled(false);
		mDialogHandler = new DialogHandler(this);
		// Passed as the coordinates of a local save; nothing in this class sets other values.
		lat = "";
		lng = "";
	}

	// 响应各控件的点击
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fav_back: {// 返回按钮事件响应
			hideInput(view);
			finish();
			break;
		}
		case R.id.fav_save: {// 保存按钮事件响应

			// The configured phone number chooses the path: the default number saves locally, any
			// other number goes to the server.
			String phoneNum = mConfiguration.get("phoneNumber");
			if (LoadHelper.LoadInfo.DEFAULT_NUMBER.equals(phoneNum)) {
				if (saveTo138Fav()) {
					Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(mContext, R.string.save_failed,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mDialogHandler.showProgressDialog();

				// The network request runs off the main thread, and the dialog is closed from the
				// worker once the request ends.
				Thread mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Closes the screen only when the server returned result 0; on failure it
						// stays open so the user can try again.
						if (saveToFav()) {
							finish();
						}
						// Posted on success and failure alike, so the user always sees the
						// server's desc text.
						mHandler.sendMessage(mHandler.obtainMessage(UPDATE_UI));
						mDialogHandler.cancelProgressDialog(0);
					}
				});
				mThread.start();
			}
			hideInput(view);
			break;
		}

		default:
			break;
		}
	}

	private void hideInput(View view) {
		InputMethodManager im = (InputMethodManager) mContext
				.getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public boolean saveTo138Fav() {
		Log.i("", "---PPP---AddToFavActivity---saveToFav");
		String strDeviceName = deviceNameEt.getText().toString();
		// A blank name falls back to the default; for example, an empty field saves the device as
		// "GHome".
		if ((strDeviceName == null) || (strDeviceName.equalsIgnoreCase(""))) {
			strDeviceName = "GHome";
		}
		String deviceLocation = devicelocationTv.getText().toString();
		save(deviceLocation, lat, lng, strDeviceName, mInfo.getUserNumer(),
				mInfo.getPassword());
		return true;
	}

	public boolean saveToFav() {
		mDialogHandler.showProgressDialog();
		String strDeviceName = deviceNameEt.getText().toString();
		if ((strDeviceName == null) || (strDeviceName.equalsIgnoreCase(""))) {
			strDeviceName = "GHome";
		}
		// Phone number and IMSI identify the caller, while device id and password identify the
		// device being added.
		String number = mConfiguration.get("phoneNumber");
		String imsi = mConfiguration.get("imsi");
		String deviceid = mInfo.getUserNumer();
		String devicePassword = mInfo.getPassword();
		String style = "add"; // 添加到 --- add

		Log.i("AddToFavActivity", "number = " + number + " imsi = " + imsi
				+ " deviceid = " + deviceid);
		return saveNetwork(number, imsi, deviceid, devicePassword,
				strDeviceName, style);
	}

	private void save(String str_device_location, String lat, String lng,
			String deviceName, String number, String password) {
		mFavoriteConfig.saveFavNumber(str_device_location, lat, lng,
				deviceName, number, password, true);
	}

	private boolean saveNetwork(String phoneNum, String imsi, String deviceID,
			String password, String deviceName, String style) {
		Log.i("AddToFavActivity", "##########  Before------phoneNum = "
				+ phoneNum + " imsi = " + imsi);
		Log.i("AddToFavActivity", "########### Before------deviceid = "
				+ deviceID + " strDeviceName = " + deviceName);
		// Phone number, IMSI and the system account are encrypted by Tools before they go into the
		// query string; the same encrypted account fills both sysAccount and sysPassword.
		String entryPhoneNum = Tools.getInstance().encryptString(phoneNum);
		String entryIMSI = Tools.getInstance().encryptString(imsi);
		String account = Tools.getInstance().encryptString(
				"SYS_ACCOUNT_PLACEHOLDER");
		try {
			// URL-encodes the name so spaces or Chinese characters survive the query string; if
			// encoding throws, the raw name is kept.
			deviceName = URLEncoder.encode(deviceName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("AddToFavActivity", "After------phoneNum = " + entryPhoneNum
				+ " imsi = " + entryIMSI);
		Log.i("AddToFavActivity", "After------deviceid = " + deviceID
				+ " strDeviceName = " + deviceName);

		String loginUrl = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=loginValidate4Mobile&sysAccount="
				+ account
				+ "&sysPassword="
				+ account
				+ "&account="
				+ entryPhoneNum + "&uniqueMessage=" + entryIMSI;
		// The devices parameter joins five values with commas, for example
		// devices=P,I,1001,pw,GHome with operType=add.
		String urlStr = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=updateDevices4Mobile&sysAccount="
				+ account
				+ "&sysPassword="
				+ account
				+ "&devices="
				+ entryPhoneNum
				+ ","
				+ entryIMSI
				+ ","
				+ deviceID
				+ ","
				+ password
				+ ","
				+ deviceName + "&operType=" + style;

		String favoriteUrl = "http://wap.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=getDeviceList4Mobile&sysAccount="
				+ account
				+ "&sysPassword="
				+ account
				+ "&account="
				+ entryPhoneNum;

		// A null reply means the fetch failed or threw, and the method returns false without
		// parsing.
		String data = doGet(urlStr);

		if (data == null) {
			return false;
		} else {
			// Only code 0 counts as success; -1 from a failed parse and any other server code give
			// false.
			int result = prarseXml(data);
			Log.i("AddToFavActivity", "\u3000\u3000\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\uff03\u3000result = "
					+ result);
			return (result == 0 ? true : false);
		}
	}

	private String doGet(String urlStr) {
		String result = null;
		try {
			manager.setParams(true);
			 byte[] rawData = manager.doGet(urlStr);

			if (rawData == null) {
				return null;
			} else {
				// Decodes the reply as UTF-8; any exception from the fetch leaves result null,
				// which the caller treats as failure.
				result = new String(rawData, "UTF-8");
				if (rawData != null) {
					int datasize = rawData.length;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the text of the first result and desc elements under the root, returning the result as
	 * an int or -1 when it cannot.
	 */
	public int prarseXml(String data) {
		NodeList list = null;
		NodeList KeyNodes = null;
		if (data == null)
			return -1;

		else {
			Log.i("AddToFavActivity", data);
			InputStream is = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止 DOCTYPE，防止外部实体注入
			try {
				// Turns off DOCTYPE declarations; if the parser does not support that feature, it
				// falls back to not expanding entity references.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			// Reset before parsing so a reply that fails to parse returns -1 rather than the code
			// left by an earlier call.
			mParseResult = -1;
			try {
				DocumentBuilder db = factory.newDocumentBuilder();
				is = new ByteArrayInputStream(data.getBytes());
				Document xmldoc = db.parse(is);

				Element element = xmldoc.getDocumentElement();
				list = element.getElementsByTagName("result");
				KeyNodes = element.getElementsByTagName("desc");
				// A missing result element or an empty one raises NullPointerException, which is
				// caught, so mParseResult stays -1.
				String result = list.item(0).getFirstChild().getNodeValue();
				if (result != null) {
					// For example, a reply of <result>0</result> sets 0, while non-numeric text
					// raises NumberFormatException, which is caught.
					mParseResult = Integer.parseInt(result);
				}
				// Desc is read after the result code, so a reply without desc still keeps its
				// parsed code.
				mParseResultString = KeyNodes.item(0).getFirstChild()
						.getNodeValue();
				Log.e(TAG, list.item(0).getFirstChild().getNodeValue() + "---"
						+ KeyNodes.item(0).getFirstChild().getNodeValue());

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
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returns the field, which also stays set for later reads on this activity.
			return mParseResult;
		}
	}

}
