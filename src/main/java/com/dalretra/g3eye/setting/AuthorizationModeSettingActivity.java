/*
 * Lets the user turn authorization mode on or off for the logged-in number and edit the list of
 * authorized phone numbers, which the UI caps at five, then sends the result to a remote service
 * over HTTP GET. onCreate wires the views and loads the number map held on BaseApplication. The
 * inline entry field, the contacts picker and row edits from the adapter all add numbers through
 * reLoadListViewData, which keeps authorizaUserNumArray and the adapter's userMaps and userList in
 * step. Save and delete each run on a worker thread that calls the server, parses the XML reply
 * and posts a status code in arg1 to the main-thread handler. The handler updates the progress
 * dialog and then calls release(), either at once or 1.5 s after a failure, to return to
 * MainActivity.
 */
package com.dalretra.g3eye.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.data.DeviceInfo;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.setting.adapter.AuthorizationUserListAdapter;
import com.dalretra.g3eye.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 授权模式设置Activity
 */
@SuppressLint({"ParserError", "ParserError", "ParserError"})
public class AuthorizationModeSettingActivity extends BaseActivity
        implements AuthorizationUserListAdapter.IGetInputValueCallback, AuthorizationUserListAdapter.IDelSelectPhoneCallback {
    private static final String DEBUG_TAG = "AuthorizationModeSettingActivity";
    private LayoutInflater inflater = null;
    private LinearLayout layout_authorizationUserList = null;
    private View footView = null;
    private CheckBox checkbox_authorized_set = null;
    private ListView listViewAuthorization = null;
    private ProgressDialog progressDialog = null;
    private EditText editText_UserPhoneNo = null;
    private ImageButton btnAddUserPhone = null;
    private Button btn_authorizationSave;
    private Button btn_authorizationCancel;
    private HttpManager manager;
    private TextView textDesc = null;
    private DeviceInfo currentDevice = null;
    // Phone number to display name. All list edits go through this map. loadAuthorizedInfo may
    // point it at the same map object held by BaseApplication, so changes here also show up there.
    private HashMap<String, String> authorizaUserNumArray = null;
    // Favorite users returned by deviceAuthorizetionHandler, keyed by phone number with the user
    // name as value. addFavoriteUserToAuthorizeUserMap merges these entries into
    // authorizaUserNumArray.
    private HashMap<String, String> favoriteDeviceUserMap = null;
    // Comma-joined list of authorized numbers, built in saveAuthorizationSettingInfo and written
    // to configuration on SAVE_FINISH. It is reset to "" by release() and when the stored list is
    // "0".
    private String authorizedString = "";
    private UserInfo userInfo = null;
    // Timer and its single pending task. hideProgressDialog uses them to delay leaving the screen
    // after a failure, and onDestroy cancels them.
    private Timer timer = null;
    private MyTimerTask timerTask = null;
    private AuthorizationUserListAdapter adapter = null;
    private EditText currentEditText = null;
    private LinearLayout sysset_content_id_container = null;
    // Looks up favorite-user phone lists for a device string. It is given the configured phone
    // number in onCreate.
    private DeviceAuthoriztionHandler deviceAuthorizetionHandler = null;
    private BaseApplication baseApplication = null;
    // Values carried in Message.arg1 from the worker threads and the timer to the handler below.
    // The handler switches on arg1, not on what.
    public static final int PROGERSS_BAR_DELAY_DISAPLEAR = 14;
    private static final int SAVE_WORKING = 4;
    private static final int SAVE_FINISH = 5;
    private static final int DELETE_WORKING = 9;
    private static final int DELETE_FINISH = 10;
    private static final int SAVE_SERVER_RESPONSE_FALIED = 6;
    private static final int SAVE_RESPONSE_PARSE_FALIED = 7;
    private static final int SAVE_FALIED = 8;

    private static final int DELETE_FALIED = 11;
    private static final int DELETE_SERVER_RESPONSE_FALIED = 12;
    private static final int DELETE_RESPONSE_PARSE_FALIED = 13;

    // Fires both on user taps and on the setChecked(true) call in uiControl. That second case is
    // how the footer row, and with it btnAddUserPhone and editText_UserPhoneNo, come into being
    // when a device is already authorized.
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                //设置授权列表可见
                sysset_content_id_container.setVisibility(View.VISIBLE);
                checkbox_authorized_set.setButtonDrawable(R.drawable.authorize_open);
                setAuthorizedDesc(false, true);

                //当footview为空时，需要新建并将它加入到listview中显示
                if (footView == null) {
                    // footView is non-null only while a footer is attached. The null check keeps
                    // repeated toggles from stacking several entry rows under the list.
                    listViewAuthorization.addFooterView(addLineToListView(), "", true);
                }

                //设置添加用户话机和编辑框都可用
                btnAddUserPhone.setEnabled(true);
                btnAddUserPhone.setBackgroundResource(R.drawable.add_t3);
                editText_UserPhoneNo.setEnabled(true);

                // The adapter is reused and only re-pointed at the current map, so the rows stay
                // bound to the same map that reLoadListViewData changes.
                if (authorizaUserNumArray == null) {
                    authorizaUserNumArray = new HashMap<String, String>();
                }

                if (adapter == null) {
                    adapter = new AuthorizationUserListAdapter(AuthorizationModeSettingActivity.this, authorizaUserNumArray);
                } else {
                    // Only userMaps is replaced here. userList stays as it was and is kept in step
                    // by later reLoadListViewData and callBackPhoneValue calls.
                    adapter.userMaps = authorizaUserNumArray;
                }

                listViewAuthorization.setAdapter(adapter);
                adapter.getEditTextValueCallback = AuthorizationModeSettingActivity.this;
                adapter.isDelCallback = AuthorizationModeSettingActivity.this;
            } else {
                //隐藏编辑框和listview并且未选中
                if (footView != null) {
                    // Unchecking detaches the entry row and clears footView, so checking the box
                    // again inflates a new row and rebinds the add controls to it.
                    listViewAuthorization.removeFooterView(footView);
                    footView = null;
                }

                sysset_content_id_container.setVisibility(View.GONE);
                checkbox_authorized_set.setButtonDrawable(R.drawable.authorize_closed);
            }

            // Refreshes the description text from the new state, so unchecking shows the "off"
            // text.
            setAuthorizedDesc(false, isChecked);
        }
    };

    // Commits a typed number when Enter or Back is pressed. onKey runs for both the down and the
    // up event. After a number is accepted the field is cleared, so the second pass finds empty
    // text and only hides the keyboard. A wrong-length number is left in place and gets the toast
    // again on the second pass.
    private View.OnKeyListener editTextKeyListener1 = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            Log.d(DEBUG_TAG, "OnKeyListener-->onKey:keycode=" + keyCode);

            //处理返回键(4)和回车键(66)的事件
            switch (keyCode) {
                case 66:
                case 4:
                    EditText inputText = (EditText) v;
                    String inputValue = inputText.getText().toString();
                    currentEditText = inputText;

                    if (!inputValue.trim().equals("")) {
                        //号码长度是11位
                        if (inputValue.trim().length() == 11) {

                            // The map lookup uses the untrimmed text, while the length check above
                            // trims it. A number with spaces around it passes the length check but
                            // is added with those spaces kept.
                            if (authorizaUserNumArray.containsKey(inputValue)) {
                                inputText.setText("");
                                Toast.makeText(AuthorizationModeSettingActivity.this, "列表已经包含了该号码，请重新输入!", Toast.LENGTH_SHORT).show();
                            } else {
                                inputText.setText("");
                                reLoadListViewData(inputValue, inputValue);
                            }
                        } else {
                            Toast.makeText(AuthorizationModeSettingActivity.this, "号码的长度应为11位!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    break;
            }

            // Returning false lets the framework go on handling the key, so Back still reaches the
            // activity after this runs.
            return false;
        }
    };

    private android.view.View.OnClickListener openContactsListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {

            //授权号码少于5个时才允许从通讯录选择
            if (adapter.getCount() < 5) {
                // Opens the contacts picker. Request code 0 is the case that onActivityResult
                // handles, and the chosen contact comes back there as a content URI.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(i, 0);
            }

        }
    };

    // Flow on Save: if the box is unchecked, this asks to switch the mode off. Otherwise it checks
    // the count limit, folds any number still typed in the entry field into the list, and starts
    // the upload thread.
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("ParserError")
        public void onClick(View v) {
            //判断是否勾选授权复选框
            if (!checkbox_authorized_set.isChecked()) {
                delAuthorizedMode();
            } else {
                // Only more than five entries are rejected here. Exactly five passes, which
                // matches the add controls being disabled at a count of five.
                if (authorizaUserNumArray != null && authorizaUserNumArray.size() > 5) {
                    Toast.makeText(AuthorizationModeSettingActivity.this, "授权用户人数不能超过5个!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (editText_UserPhoneNo != null) {
                    String phoneNum = editText_UserPhoneNo.getText().toString();

                    if (phoneNum != null && !phoneNum.equals("")) {
                        phoneNum = phoneNum.trim();
                        // A pending number must be exactly eleven digits. For example "1380013800"
                        // (10 digits) is rejected, and the save stops before any network call.
                        if (!phoneNum.matches("\\d{11}")) {
                            Toast.makeText(AuthorizationModeSettingActivity.this, "号码的长度应为11位!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (adapter != null && adapter.userMaps != null) {
                            reLoadListViewData(phoneNum, phoneNum);
                            editText_UserPhoneNo.setText("");
                        }
                    }
                }

                // The network call runs off the main thread. Its outcome comes back only through
                // handler messages.
                new SaveAuthorzidUserInfoThread().start();
            }
        }
    };

    private View.OnClickListener authorizedCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            CheckBox chkAuthorized = (CheckBox) v;

            //设置授权列表可见
            if (chkAuthorized.isChecked()) {
                setAuthorizedDesc(false, true);

                //将footview加入到listview中显示
                listViewAuthorization.addFooterView(addLineToListView(), "", true);

                //设置添加用户话机和编辑框都可用
                btnAddUserPhone.setEnabled(true);
                btnAddUserPhone.setBackgroundResource(R.drawable.add_t3);
                editText_UserPhoneNo.setEnabled(true);

                if (authorizaUserNumArray == null) {
                    authorizaUserNumArray = new HashMap<String, String>();
                }

                if (adapter == null) {
                    adapter = new AuthorizationUserListAdapter(AuthorizationModeSettingActivity.this, authorizaUserNumArray);
                } else {
                    adapter.userMaps = authorizaUserNumArray;
                }

                listViewAuthorization.setAdapter(adapter);
                adapter.getEditTextValueCallback = AuthorizationModeSettingActivity.this;
                adapter.isDelCallback = AuthorizationModeSettingActivity.this;
            } else {
                //取消授权
                delAuthorizedMode();
            }
        }
    };

    // Cancel and Back both leave through release(true), which tells MainActivity not to query
    // authorization data again.
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            release(true);
        }
    };

    // Created on the main thread as a field, so messages posted from the worker threads and the
    // timer are handled on the UI thread where the dialog and views can be touched.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case SAVE_WORKING:
                    progressDialog.setMessage("正在向服务器保存数据...");
                    progressDialog.show();
                    break;

                case SAVE_FINISH:
                    // On success the uploaded number list is stored under the user's configuration
                    // key before leaving. release(false) then sets QUERY_AUTHORIZE_DATA to true
                    // for MainActivity.
                    saveFavoriteDeviceUserPhoneListConfiguration(userInfo.getUserNumer(), authorizedString);

                    progressDialog.setMessage("保存授权设置成功...");
                    progressDialog.dismiss();

                    release(false);
                    break;

                case SAVE_FALIED:
                    progressDialog.setMessage("保存授权设置失败...");
                    // Failures keep the dialog up with the error text. hideProgressDialog
                    // schedules PROGERSS_BAR_DELAY_DISAPLEAR for 1.5 s later, and that message
                    // dismisses the dialog and leaves with release(true).
                    hideProgressDialog();
                    break;

                case SAVE_RESPONSE_PARSE_FALIED:
                    progressDialog.setMessage("保存授权设置失败...");
                    hideProgressDialog();
                    break;

                case SAVE_SERVER_RESPONSE_FALIED:
                    progressDialog.setMessage("获取数据失败,请检查网络是否正常");
                    hideProgressDialog();
                    break;

                case DELETE_WORKING:
                    progressDialog.setMessage("正在关闭授权设置...");
                    progressDialog.show();
                    break;

                case DELETE_FINISH:
                    progressDialog.setMessage("已关闭授权设置...");
                    progressDialog.dismiss();

                    release(false);
                    break;

                case DELETE_FALIED:
                    progressDialog.setMessage("关闭授权设置失败...");
                    hideProgressDialog();
                    break;

                case DELETE_SERVER_RESPONSE_FALIED:
                    progressDialog.setMessage("获取数据失败,请检查网络是否正常");
                    hideProgressDialog();
                    break;

                case DELETE_RESPONSE_PARSE_FALIED:
                    progressDialog.setMessage("关闭授权设置失败...");
                    hideProgressDialog();
                    break;

                case PROGERSS_BAR_DELAY_DISAPLEAR:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    release(true);
                    break;
            }


        }
    };

    // Order matters here. The checkbox listener is registered before loadAuthorizedInfo runs, so
    // uiControl's setChecked(true) can inflate the entry row it then enables or disables.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timer = new Timer();
        baseApplication = (BaseApplication) getApplication();
        deviceAuthorizetionHandler = new DeviceAuthoriztionHandler(this);
        // This runs before userInfo is assigned from mInfo further down, so the handler receives
        // the field's value at this point.
        deviceAuthorizetionHandler.setPhoneNum(super.mConfiguration.get("phoneNumber"));
        deviceAuthorizetionHandler.setUserInfo(userInfo);

        setContentView(R.layout.authorization_mode_setting);
        inflater = LayoutInflater.from(this);
        textDesc = (TextView) findViewById(R.id.text_authorized_desc);
        layout_authorizationUserList = (LinearLayout) findViewById(R.id.layout_authorizationUserList);
        sysset_content_id_container = (LinearLayout) findViewById(R.id.sysset_content_id_container);
        listViewAuthorization = (ListView) findViewById(R.id.listView_authorizationUserList);
        checkbox_authorized_set = (CheckBox) findViewById(R.id.checkbox_authorized_set);

        //事件绑定
        checkbox_authorized_set.setOnCheckedChangeListener(checkChangeListener);

        btn_authorizationSave = (Button) findViewById(R.id.btn_authorizationSave);
        btn_authorizationCancel = (Button) findViewById(R.id.btn_authorizationCancel);

        btn_authorizationCancel.setOnClickListener(cancelClickListener);
        btn_authorizationSave.setOnClickListener(saveClickListener);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        manager = new HttpManager();
        // userInfo must be set before loadAuthorizedInfo, which reads getUserNumer() to build
        // configuration keys.
        userInfo = super.mInfo;
        loadAuthorizedInfo();
    }

    // Inflates the entry row used as the list footer. It also rebinds editText_UserPhoneNo and
    // btnAddUserPhone to the new row and records it in footView, so later enable or disable calls
    // act on the visible row.
    private View addLineToListView() {
        LinearLayout layoutAdd = (LinearLayout) inflater.inflate(R.layout.newauthorzationuser_line, null);
        editText_UserPhoneNo = (EditText) layoutAdd.findViewById(R.id.editText_UserPhoneNo);

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The row has just been inflated and is not yet attached, so its window token may be null
        // at this point.
        imm.hideSoftInputFromWindow(editText_UserPhoneNo.getWindowToken(), 0);

        btnAddUserPhone = (ImageButton) layoutAdd.findViewById(R.id.btn_addUserPhone);
        btnAddUserPhone.setOnClickListener(openContactsListener);
        editText_UserPhoneNo.setOnClickListener(openContactsListener);
        editText_UserPhoneNo.setOnKeyListener(editTextKeyListener1);

        // Stored so that the checkbox logic and delAuthorizedMode can detach this exact view
        // later.
        footView = layoutAdd;
        return layoutAdd;
    }

    /**
     * 获取已存储的授权设置等信息
     */
    private void loadAuthorizedInfo() {
        // Does nothing when BaseApplication holds no logged-in device. In that case currentDevice
        // stays null and uiControl is never called.
        BaseApplication baseApplication = (BaseApplication) getApplication();
        DeviceInfo userDevice = baseApplication.userLoginDevice;

        //之前选中的设备
        if (userDevice != null) {
            currentDevice = userDevice;

            if (baseApplication.authorizedUserList != null) {
                // Shares the application's map rather than copying it, so local edits are visible
                // through baseApplication.authorizedUserList until the delete thread clears that
                // reference.
                authorizaUserNumArray = baseApplication.authorizedUserList;
            }

            //从配置文件中获取当前设备的收藏用户
            String favoritesUserStr = mConfiguration.get(userInfo.getUserNumer() + "_favoritedeviceuser");
            // Configuration wins over the device object. The device's own favorites string is used
            // only when no value is stored under "<userNumber>_favoritedeviceuser".
            if (favoritesUserStr == null || favoritesUserStr.equals("")) {
                favoritesUserStr = currentDevice.getFavoritesUserStr();
            }

            // Writes the chosen string back to configuration before the UI is built, so
            // addFavoriteUserToAuthorizeUserMap later reads the same value from configuration.
            this.saveFavoriteDeviceUserPhoneListConfiguration(userInfo.getUserNumer(), favoritesUserStr);
            uiControl();
        }
    }

    /**
     * 将之前设置的授权模式信息以及被授权用户信息保存到服务器
     *
     * @return 服务器返回的xml，失败时为null
     */
    private String saveAuthorizationSettingInfo() {
        // Runs on SaveAuthorzidUserInfoThread. It reads the checkbox state and the number map,
        // builds the query, and returns the raw reply text, or null when doGet fails.
        String resultXML = null;
        String phoneNum = super.mConfiguration.get("phoneNumber");
        String sysAccout = Tools.getInstance().encryptString("SYS_ACCOUNT_PLACEHOLDER");
        String deviceNo = userInfo.getUserNumer();
        // authorizeMode is sent as 1 when the box is checked and 0 when it is not.
        int authorizedState = checkbox_authorized_set.isChecked() ? 1 : 0;
        boolean existed = authorizaUserNumArray != null;
        existed = existed & (authorizaUserNumArray.size() > 0);

        // Builds authorizeNum by joining the map keys. For keys "13800138000" and "13900139000"
        // the loop yields "13800138000,13900139000," and the substring drops the trailing comma.
        // HashMap iteration order is not defined, so the order of the numbers can vary.
        if (existed) {
            Set<Map.Entry<String, String>> set = authorizaUserNumArray.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> e = iterator.next();
                authorizedString = authorizedString + e.getKey() + ",";
            }

            authorizedString = authorizedString.substring(0, authorizedString.length() - 1);
        } else {
            // "0" is sent when there are no numbers. saveFavoriteDeviceUserPhoneListConfiguration
            // also checks for this value and resets authorizedString when it sees it.
            authorizedString = "0";
        }

        String deviceListURL = "http://auth-server.example:8080/bingo.g3service/G3Interface4MobileAction?" + "methodAciont=synAuthorizeMsg&" +
                "sysAccount=" + sysAccout + "&" +
                "sysPassword=" + sysAccout + "&" +
                "terminalHome=" + phoneNum + "&" +
                "terminalNum=" + deviceNo + "&" +
                "authorizeMode=" + String.valueOf(authorizedState) + "&" +
                "authorizeNum=" + authorizedString;

        // The encrypted account value appears twice in the URL, so replace masks both the account
        // and the password fields in the log line.
        Log.v(DEBUG_TAG, "################ deviceListURL = " + deviceListURL.replace(String.valueOf(sysAccout), "***"));
        resultXML = doGet(deviceListURL);
        if (resultXML == null) return null;

        return resultXML;
    }

    /**
     * 解析授权服务器返回的xml数据
     *
     * @param xml 服务器返回的xml
     * @return 解析结果，解析失败时可能为null
     */
    private SaveResponseStruct parseXmlSaveResponse(String xml) {
        // Builds a reply object when it meets a <message> tag and fills it from the <result> and
        // <desc> tags that follow. Example: "<message><result>0</result><desc>ok</desc></message>"
        // gives result "0" and resultDesc "ok".
        XmlPullParser parser = Xml.newPullParser();
        SaveResponseStruct response = null;

        try {
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            parser.setInput(is, "utf-8");
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("message")) {
                            response = new SaveResponseStruct();
                        } else if (response != null) {
                            if (tagName.equalsIgnoreCase("result")) {
                                // nextText reads the element text and leaves the parser on the
                                // matching END_TAG, so the parser.next() below moves past this
                                // element.
                                response.result = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("desc")) {
                                response.resultDesc = parser.nextText();
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }

                event = parser.next();
            }

            is.close();
        } catch (XmlPullParserException pe) {
            Log.e(DEBUG_TAG, "parseXmlSaveResponse xml parse error:" + pe.getMessage());
        } catch (Exception e) {
            Log.e(DEBUG_TAG, "parseXmlSaveResponse other error:" + e.getMessage());
        }

        // Parse errors are caught and logged here. Whatever was built before the error is
        // returned, which may be null or an object with some fields unset.
        return response;
    }

    /**
     * 删除服务器上当前设备的授权设置信息
     *
     * @return 服务器返回的xml，失败时为null
     */
    private String delDeviceAuthorizedInfo() {
        // Same pattern as the save request, but it sends only the device number with
        // delAuthorizeMsg so the server can drop all authorization data for that device.
        String resultXML = null;
        String sysAccout = Tools.getInstance().encryptString("SYS_ACCOUNT_PLACEHOLDER");
        String deviceNo = userInfo.getUserNumer();

        String deviceListURL = "http://auth-server.example:8080/bingo.g3service/G3Interface4MobileAction?" + "methodAciont=delAuthorizeMsg&" +
                "sysAccount=" + sysAccout + "&" +
                "sysPassword=" + sysAccout + "&" +
                "terminalNum=" + deviceNo;

        Log.v(DEBUG_TAG, "################ deviceListURL = " + deviceListURL.replace(String.valueOf(sysAccout), "***"));
        resultXML = doGet(deviceListURL);
        if (resultXML == null) return null;

        return resultXML;
    }


    /**
     * 服务器请求
     *
     * @return xml
     */
    private String doGet(String URL) {
        // Shared by both requests. It returns the reply decoded as UTF-8, or null when the manager
        // returns no bytes or throws. Exceptions are caught and printed, not passed on.
        String xml = null;

        try {
            manager.setParams(true);
            byte[] bytes = manager.doGet(URL);

            if (bytes == null) return null;

            xml = new String(bytes, "UTF-8");
            int count = bytes.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return xml;
    }

    // Builds the initial screen from currentDevice. When the device is marked authorized (flag 1),
    // it shows the list bound to the current map. Otherwise it hides the list and preloads
    // favorite users into the map so they appear if the user turns the mode on.
    @SuppressLint("ParserError")
    private void uiControl() {
        if (currentDevice != null && currentDevice.getIsauthorized() == 1) {
            sysset_content_id_container.setVisibility(View.VISIBLE);
            // May trigger checkChangeListener, which attaches the footer row. The add-button code
            // below depends on that row having been inflated.
            checkbox_authorized_set.setChecked(true);
            checkbox_authorized_set.setButtonDrawable(R.drawable.authorize_open);
            setAuthorizedDesc(true, true);

            if (authorizaUserNumArray == null) {
                authorizaUserNumArray = new HashMap<String, String>();
            }

            if (adapter == null) {
                adapter = new AuthorizationUserListAdapter(AuthorizationModeSettingActivity.this, authorizaUserNumArray);
            } else {
                adapter.userMaps = authorizaUserNumArray;
            }

            adapter.getEditTextValueCallback = this;
            adapter.isDelCallback = this;
            listViewAuthorization.setAdapter(adapter);

            //当授权的用户数>=5时，添加按钮不可用
            if (adapter.getCount() >= 5) {
                // Five or more entries disable both the add button and the text field and switch
                // the button to the add_t4 background.
                btnAddUserPhone.setEnabled(false);
                btnAddUserPhone.setBackgroundResource(R.drawable.add_t4);
                editText_UserPhoneNo.setEnabled(false);
            } else {
                btnAddUserPhone.setEnabled(true);
                btnAddUserPhone.setBackgroundResource(R.drawable.add_t3);
                editText_UserPhoneNo.setEnabled(true);
            }
        } else {
            // In the unauthorized branch the map is still filled with favorites. A later check of
            // the box will list them without a network call.
            sysset_content_id_container.setVisibility(View.GONE);
            checkbox_authorized_set.setButtonDrawable(R.drawable.authorize_closed);
            setAuthorizedDesc(false, false);

            //将当前设备的被收藏的用户号码加入到授权用户列表中
            addFavoriteUserToAuthorizeUserMap();
        }
    }

    /**
     * 将被收藏的用户的号码添加到授权用户列表中
     *
     * @return true：已添加；false：没有可添加的号码或出错
     */
    private boolean addFavoriteUserToAuthorizeUserMap() {
        // Returns false when there is no favorites string or when the lookup or merge throws.
        // Returns true once a non-null favorites map has been merged in.
        boolean isOk = false;

        try {
            if (authorizaUserNumArray == null) {
                authorizaUserNumArray = new HashMap<String, String>();
            }

            //从配置文件中获取当前设备的收藏用户
            String favoritesUserStr = mConfiguration.get(userInfo.getUserNumer() + "_favoritedeviceuser");
            if (favoritesUserStr == null || favoritesUserStr.equals("")) {
                favoritesUserStr = currentDevice.getFavoritesUserStr();
            }

            // Whitespace-only favorites are treated as empty, so the handler is never called with
            // a blank string.
            if (favoritesUserStr == null || favoritesUserStr.trim().equals("")) {
                return isOk;
            }

            //获取设备关联的用户电话，结果返回map,值为用户名
            favoriteDeviceUserMap = deviceAuthorizetionHandler.getFavoriteUserPhoneListByDevice(favoritesUserStr);

            if (favoriteDeviceUserMap != null) {
                Set<Map.Entry<String, String>> sets = favoriteDeviceUserMap.entrySet();
                Iterator<Map.Entry<String, String>> iterators = sets.iterator();
                while (iterators.hasNext()) {
                    Map.Entry<String, String> entiy = iterators.next();
                    // Entries already in the list are kept as they are. For example, a favorite
                    // whose number is already present does not replace its display name.
                    if (!authorizaUserNumArray.containsKey(entiy.getKey())) {
                        authorizaUserNumArray.put(entiy.getKey(), entiy.getValue());
                    }
                }

                isOk = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(DEBUG_TAG, "addFavoriteUserToAuthorizeUserMap-->error:" + ex.getMessage());
        }

        return isOk;
    }

    // With isAuto true the text follows currentDevice's stored flag, and a null device counts as
    // off. Otherwise it follows the isChecked argument.
    private void setAuthorizedDesc(boolean isAuto, boolean isChecked) {
        if (isAuto) {
            textDesc.setText(currentDevice == null || currentDevice.getIsauthorized() != 1
                    ? R.string.authorized_desc_off : R.string.authorized_desc_on);
        } else {
            textDesc.setText(!isChecked ? R.string.authorized_desc_off : R.string.authorized_desc_on);
        }
    }


    /**
     * 删除授权和被授权用户列表信息的方法
     */
    private void delAuthorizedMode() {
        // The server delete runs only after the user confirms. Choosing cancel just closes the
        // dialog and leaves the list unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认取消您的主人身份吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //开启子线程去删除授权设置和被授权用户
                new DelAuthorizedUserInfoThread().start();

                // Local lists are cleared at once, without waiting for the server reply. The three
                // collections are cleared together so the adapter does not keep rows whose number
                // is gone from the map.
                if (authorizaUserNumArray != null) {
                    authorizaUserNumArray.clear();
                    if (adapter != null) {
                        if (adapter.userMaps != null) {
                            adapter.userMaps.clear();
                        }

                        if (adapter.userList != null) {
                            adapter.userList.clear();
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                setAuthorizedDesc(false, false);
                // Detaches the entry row so no new numbers can be typed after switching the mode
                // off.
                listViewAuthorization.removeFooterView(footView);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    // Handles the contacts picker result. It reads the contact id and phone flag, then queries
    // that contact's phone rows and adds the number if it has exactly eleven characters once
    // spaces are removed.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.i(DEBUG_TAG, "-------data.getData()" + uri.toString());
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                        // An empty result cursor skips everything, and the cursor is still closed
                        // below.
                        boolean isFirst= cursor.moveToFirst();
                        if (isFirst) {
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                            String phone = "";
                            String displayName = "";
                            // HAS_PHONE_NUMBER is compared with "1". Any other value leaves phone
                            // empty and shows the "no phone number" toast.
                            if (Boolean.parseBoolean((hasPhone.equalsIgnoreCase("1") ? "true" : "false"))) {

                                Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                                + contactId,
                                        null, null);
                                // Each row overwrites phone and displayName, so a contact with
                                // several numbers gives only the last one the cursor returns.
                                while (phonesCursor.moveToNext()) {
                                    phone = phonesCursor
                                            .getString(phonesCursor
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                    displayName = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                }
                                phonesCursor.close();
                            }

                            Log.d(DEBUG_TAG, "get the selected phone: " + phone + ";displayName=" + displayName);
                            if (phone != null && !phone.equals("")) {
                                // Only plain spaces are removed. For example "138 0013 8000"
                                // becomes "13800138000" and passes the length check, while a
                                // number with a +86 prefix stays longer than eleven and is
                                // rejected.
                                phone = phone.replaceAll(" ", "");
                                if (phone.length() != 11) {
                                    Toast.makeText(AuthorizationModeSettingActivity.this, "该号码不符合手机号码格式，请重新选择!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The display name falls back to the number, so the list never
                                    // shows an empty name for a picked contact.
                                    if(displayName==null||displayName.equals(""))
                                    {
                                        displayName=phone;
                                    }

                                    reLoadListViewData(phone, displayName.replaceAll(" ",""));
                                }
                            } else {
                                Toast.makeText(AuthorizationModeSettingActivity.this, "该联系人没有设置手机号码!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        cursor.close();
                    }
                    break;

                default:
                    break;
            }
        } else {
            Log.w(DEBUG_TAG, "Warning: activity result not ok");
        }
    }

    /**
     * 用于授权服务器保存响应返回的消息结构
     */
    private class SaveResponseStruct {
        /**
         * result holds the server's status code, where "0" means success and "1" or "2" mean
         * failure. resultDesc holds the server's text, which is only logged.
         */
        String result;
        String resultDesc;
    }


    /**
     * 构造返回的消息
     *
     * @param msg 消息类型
     * @return 消息
     */
    private Message constructMessage(int msg) {
        // obtainMessage takes a pooled Message already targeted at this handler. The status code
        // goes in arg1, which is the field handleMessage switches on.
        Message message = handler.obtainMessage();
        message.arg1 = msg;
        return message;
    }


    /**
     * 将信息保存到授权服务器线程
     */
    private class SaveAuthorzidUserInfoThread extends Thread {
        /**
         * Sends SAVE_WORKING first so the dialog shows, then sends exactly one outcome for a null
         * or blank reply, an unparseable reply, a known result code, or an exception.
         */
        @Override
        public void run() {
            try {
                Message msg1 = constructMessage(SAVE_WORKING);
                handler.sendMessage(msg1);

                String responseXml = saveAuthorizationSettingInfo();

                // A blank reply is treated as a network failure, which shows a different message
                // from a reply that arrives but cannot be parsed.
                if (responseXml == null || responseXml.trim().equals("")) {
                    Message msg2 = constructMessage(SAVE_SERVER_RESPONSE_FALIED);
                    handler.sendMessage(msg2);
                    return;
                }

                Log.d(DEBUG_TAG, "save info response xml is:" + responseXml);
                SaveResponseStruct response = parseXmlSaveResponse(responseXml);

                if (response == null) {
                    Log.d(DEBUG_TAG, "parseXmlSaveResponse parsexml exception,SaveResponseStruct response is null");
                    Message msg6 = constructMessage(SAVE_RESPONSE_PARSE_FALIED);
                    handler.sendMessage(msg6);
                    return;
                }

                Log.d(DEBUG_TAG, "save info result SaveResponseStruct value:" + response.result + ":" + response.resultDesc);
                String result = response.result;

                // result "0" is success. The handler then stores the uploaded number list in
                // configuration and leaves with QUERY_AUTHORIZE_DATA set to true.
                if (result.equals("0")) {
                    Message msg3 = constructMessage(SAVE_FINISH);
                    handler.sendMessage(msg3);
                } else if (result.equals("1") || result.equals("2")) {
                    Log.d(DEBUG_TAG, "parseXmlSaveResponse save falied,reasons:" + response.resultDesc);

                    Message msg4 = constructMessage(SAVE_FALIED);
                    handler.sendMessage(msg4);
                }
            } catch (Exception ex) {
                Log.d(DEBUG_TAG, "save falied,errors:" + ex.getMessage());
                Message msg4 = constructMessage(SAVE_FALIED);
                handler.sendMessage(msg4);
                ex.printStackTrace();
            }
        }
    }

    /**
     * 清除授权服务器上的已保存的信息线程
     */
    private class DelAuthorizedUserInfoThread extends Thread {
        /**
         * Mirrors the save thread, using the DELETE_* codes and the delAuthorizeMsg request.
         */
        @Override
        public void run() {
            try {
                Message msg1 = constructMessage(DELETE_WORKING);
                handler.sendMessage(msg1);

                String responseXml = delDeviceAuthorizedInfo();

                if (responseXml == null || responseXml.trim().equals("")) {
                    Message msg2 = constructMessage(DELETE_SERVER_RESPONSE_FALIED);
                    handler.sendMessage(msg2);
                    return;
                }

                Log.d(DEBUG_TAG, "delDeviceAuthorizedInfo response xml is:" + responseXml);
                SaveResponseStruct response = parseXmlSaveResponse(responseXml);

                if (response == null) {
                    Log.d(DEBUG_TAG, "parseXmlSaveResponse parsexml exception,SaveResponseStruct response is null");
                    Message msg6 = constructMessage(DELETE_RESPONSE_PARSE_FALIED);
                    handler.sendMessage(msg6);
                    return;
                }

                Log.d(DEBUG_TAG, "DELETE authorized users info ->result: SaveResponseStruct value:" + response.result + ":" + response.resultDesc);
                String result = response.result;

                // On success the device and the application-level number map are cleared, so a
                // reopened screen starts with no authorized device or shared list.
                if (result.equals("0")) {
                    currentDevice = null;
                    baseApplication.authorizedUserList = null;
                    Message msg3 = constructMessage(DELETE_FINISH);
                    handler.sendMessage(msg3);
                } else if (result.equals("1") || result.equals("2")) {
                    Log.d(DEBUG_TAG, "parseXmlSaveResponse delete users falied,reasons:" + response.resultDesc);
                    Message msg4 = constructMessage(DELETE_FALIED);
                    handler.sendMessage(msg4);
                }
            } catch (Exception ex) {
                Log.d(DEBUG_TAG, "delete authorized and users falied,errors:" + ex.getMessage());
                Message msg4 = constructMessage(DELETE_FALIED);
                handler.sendMessage(msg4);
                ex.printStackTrace();
            }
        }
    }

    // Back skips the default finish and goes through release(true), so MainActivity is always
    // restarted on the "advance" tab.
    @Override
    public void onBackPressed() {
        release(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending delayed-dismiss task, so it cannot post to the
        // handler after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    // The single exit path. It drops references to the list, device, user, adapter and HTTP
    // manager, dismisses any open dialog, starts MainActivity on the "advance" tab and finishes
    // this activity. isCancel true means nothing was saved, so QUERY_AUTHORIZE_DATA is false.
    private void release(boolean isCancel) {
        authorizaUserNumArray = null;
        currentDevice = null;
        userInfo = null;
        adapter = null;
        manager = null;
        authorizedString = "";

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(AuthorizationModeSettingActivity.this, MainActivity.class);
        intent.putExtra("TAB_FLAG", "advance");

        // QUERY_AUTHORIZE_DATA is true only after a successful save or delete.
        if (!isCancel) {
            intent.putExtra("QUERY_AUTHORIZE_DATA", true);
        } else {
            intent.putExtra("QUERY_AUTHORIZE_DATA", false);
        }

        startActivity(intent);

        AuthorizationModeSettingActivity.this.finish();
    }

    // Adapter callback for an edited row. The old number is removed from the map and from both
    // adapter collections before the new value is added, so the row count stays the same. If the
    // old number is not in the map, nothing happens.
    @Override
    public void callBackPhoneValue(String oldValue, String newValue) {
        if (oldValue != null && !oldValue.equals("")) {
            if (authorizaUserNumArray.containsKey(oldValue)) {
                authorizaUserNumArray.remove(oldValue);
                adapter.userList.remove(oldValue);
                adapter.userMaps.remove(oldValue);
                reLoadListViewData(newValue, newValue);
            }
        }
    }

    /**
     * 重新加载用户列表
     *
     * @param key   用户号码
     * @param value 显示名称
     */
    private void reLoadListViewData(String key, String value) {
        // Every addition passes through here. The map, adapter.userMaps and adapter.userList all
        // get the new key together, and the add controls are then re-evaluated against the
        // five-entry limit.
        Log.d(DEBUG_TAG, "reLoadListViewData-->key:" + key + ";value=" + value);
        // An empty key skips the insert but still refreshes the list and the controls. The
        // duplicate check shows a toast and leaves the existing display name unchanged.
        if (!key.equals("")) {
            if (authorizaUserNumArray.containsKey(key)) {
                Toast.makeText(AuthorizationModeSettingActivity.this, "该号码已经添加!", Toast.LENGTH_SHORT).show();
            } else {
                authorizaUserNumArray.put(key, value);
                adapter.userMaps.put(key, value);
                adapter.userList.add(key);
            }
        }

        adapter.notifyDataSetChanged();

        // Example: adding the fifth number makes getCount() 5, which disables the button and the
        // text field. Deleting a row re-enables them through isDoDeleteAction.
        if (adapter.getCount() >= 5) {
            btnAddUserPhone.setEnabled(false);
            btnAddUserPhone.setBackgroundResource(R.drawable.add_t4);
            editText_UserPhoneNo.setEnabled(false);
        } else {
            btnAddUserPhone.setEnabled(true);
            btnAddUserPhone.setBackgroundResource(R.drawable.add_t3);
            editText_UserPhoneNo.setEnabled(true);
        }
    }

    // Adapter callback after a row is deleted. The count has just dropped, so the add controls are
    // re-enabled without checking the count again.
    @Override
    public void isDoDeleteAction(boolean isDel) {
        if (isDel) {
            btnAddUserPhone.setEnabled(true);
            btnAddUserPhone.setBackgroundResource(R.drawable.add_t3);
            editText_UserPhoneNo.setEnabled(true);
        }
    }

    // Delays the exit after a failure so the error text stays readable for 1.5 s. Any task already
    // pending is cancelled first, so only the latest failure triggers
    // PROGERSS_BAR_DELAY_DISAPLEAR.
    private void hideProgressDialog() {
        if (timer == null) {
            timer = new Timer(true);
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        timerTask = new MyTimerTask();
        // A timer thread runs the task, and the task only posts a message, so the dismiss and
        // release happen on the UI thread.
        timer.schedule(timerTask, 1500);
    }

    @SuppressLint("ParserError")
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.arg1 = PROGERSS_BAR_DELAY_DISAPLEAR;
            handler.sendMessage(msg);
        }
    }

    /**
     * 检查被收藏用户号码列表对应的设备号码是否在配置表中存在
     *
     * @param deviceNum 设备号码
     * @return true：存在；false：不存在
     */
    public boolean checkFavoriteDeviceUserPhoneNumList(String deviceNum) {
        // Empty and missing values are treated the same, so an empty stored string counts as not
        // present.
        String userPhoneNumStr = super.mConfiguration.get(deviceNum + "_favoritedeviceuser");
        return userPhoneNumStr != null && !userPhoneNumStr.equals("");
    }

    /**
     * 将收藏用户的号码列表保存到配置信息文件
     *
     * @param deviceNum     设备号码
     * @param userPhoneStr  被收藏用户号码列表
     * @return true：保存成功；false：保存失败
     */
    public boolean saveFavoriteDeviceUserPhoneListConfiguration(String deviceNum, String userPhoneStr) {
        // The key is deviceNum plus "_favoritedeviceuser", and callers pass the user's number as
        // deviceNum. A null userPhoneStr throws on equals, is caught, and returns false.
        boolean isOk = true;

        try {
            // "0" is the marker for an empty list. authorizedString is cleared so it does not
            // carry "0" into a later save, and the "0" itself is still stored.
            if(userPhoneStr.equals("0"))
            {
                authorizedString="";
            }

            // An existing value is deleted and committed before the new value is saved and
            // committed. Otherwise the new value is simply saved and committed.
            if (checkFavoriteDeviceUserPhoneNumList(deviceNum)) {
                super.mConfiguration.delete(deviceNum + "_favoritedeviceuser");
                super.mConfiguration.commit();

                super.mConfiguration.save(deviceNum + "_favoritedeviceuser", userPhoneStr);
                super.mConfiguration.commit();
            } else {
                super.mConfiguration.save(deviceNum + "_favoritedeviceuser", userPhoneStr);
                super.mConfiguration.commit();
            }
        } catch (Exception ex) {
            isOk = false;
            ex.printStackTrace();
            Log.d(DEBUG_TAG, "saveFavoriteDeviceUserPhoneListToFile--->error:" + ex.getMessage());
        }

        return isOk;
    }
}
