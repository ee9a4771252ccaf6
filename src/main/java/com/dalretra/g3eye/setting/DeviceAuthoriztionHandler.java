/*
 * Fetches a device's authorization data from a remote HTTP service on a background thread, parses
 * the XML replies with pull parsers, turns authorized phone numbers into contact display names,
 * and reports progress to a Handler through arg1 status codes. The worker thread reads handler,
 * deviceManagerActivity and userInfo, so callers must set all three before startQuery. Results are
 * left in currentDevice and authorizaUserNumArray and copied onto the BaseApplication object,
 * where other screens can read them; release clears only the local copies.
 * clearDeviceAuthorizeInfo is a separate blocking path that sends a delete request and reads the
 * numeric result code from a message reply.
 */
package com.dalretra.g3eye.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Xml;

import com.dalretra.g3eye.app.BaseApplication;
import com.dalretra.g3eye.data.DeviceInfo;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.util.Tools;
import com.dalretra.g3eye.util.bean.SaveResponseStruct;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint({"ParserError", "ParserError"})
public final class DeviceAuthoriztionHandler {
    // Used only to reach the ContentResolver for contact lookups; set once by the constructor.
    public Context context = null;
    // The worker thread casts this activity's getApplication() to BaseApplication to publish
    // results, so it must be set before startQuery.
    public DeviceManagerActivity deviceManagerActivity = null;
    public HttpManager manager = null;
    // Receives every status message; constructMessage calls obtainMessage on it, so it must be
    // non-null before any query runs.
    public Handler handler = null;
    private static final String DEBUG_TAG = "DeviceAuthoriztionHandler";
    // Status codes travel in Message.arg1; a normal run sends QUERY_WORKING first and then one
    // outcome code.
    public static final int QUERY_WORKING = 0;
    public static final int QUERY_FINISH = 1;
    public static final int QUERY_SERVER_FALIED = -1;// 请求服务器失败
    public static final int NO_FAVORITE_DEVICE = -2;// 没有收藏
    public static final int QUERY_AUTHORIZA_USER_EMPTY = -3;// 授权用户显示为空
    public static final int QUERY_NO_DATA = -4; // 查询服务器数据为空
    public static final int QUERY_NO_DATA_CACHE = -5; // 查询缓存为空
    public static final int QUERY_DATA_SCUEESS_CACHE = -6; // 查询缓存数据成功
    public static final int QUERY_DATA_AUTHORIZE_UER_EMPTY_CACHE = -7; // 查询缓存授权用户数据为空
    // Holds the DeviceInfo from the last reply whose result code was "0"; written by the worker
    // thread.
    public DeviceInfo currentDevice = null;
    private UserInfo userInfo = null;
    // Maps each authorized phone number to its contact display name, or to the number itself when
    // no contact matches.
    public HashMap<String, String> authorizaUserNumArray = null;
    // Account number that getCurrentDeviceInfoXml encrypts and sends as the account parameter.
    private String phoneNumber = "";

    public DeviceAuthoriztionHandler(Context con) {
        manager = new HttpManager();
        this.context = con;
    }

    public void setDeviceManagerActivity(DeviceManagerActivity managerActivity) {
        this.deviceManagerActivity = managerActivity;
    }

    public void setPhoneNum(String number) {
        this.phoneNumber = number;
    }

    public void setUserInfo(UserInfo userinfo) {
        this.userInfo = userinfo;
    }

    // Each call starts a fresh QueryWorkThread; the outcome comes back only through handler
    // messages and the application fields, never as a return value.
    public void startQuery() {
        QueryWorkThread workingthread = new QueryWorkThread();
        workingthread.start();
    }

    /**
     * 获取设备列表
     * @return
     */
    private String getCurrentDeviceInfoXml() {
        // Builds the device-list request from the encrypted phone number and system credentials,
        // and returns the raw XML or null.
        String resultXml = null;
        String phoneNum = phoneNumber;
        phoneNum = Tools.getInstance().encryptString(phoneNum);
        String systemPassword = "SYS_ACCOUNT_SECRET";
        systemPassword = Tools.getInstance().encryptString(systemPassword);
        // sysAccount and sysPassword carry the same encrypted value; the masking in the log below
        // works because each occurrence is followed by another '&' parameter, so both become
        // "=***&".
        String deviceListURL = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=getDeviceList4Mobile"
                + "&sysAccount=" + systemPassword
                + "&sysPassword=" + systemPassword
                + "&account=" + phoneNum;
        // 日志中隐藏系统账号和密码
        Log.v(DEBUG_TAG, "################ deviceListURL = " + deviceListURL.replace("=" + systemPassword + "&", "=***&"));
        resultXml = doGet(deviceListURL);
        Log.d(DEBUG_TAG, "response from server:" + resultXml);

        // An empty body becomes null, so a caller needs only one check.
        if (resultXml == null || resultXml.equals("")) {
            resultXml = null;
        }
        return resultXml;
    }

    /**
     * 请求服务器
     * @param url
     * @return
     */
    private String doGet(String url) {
        // Returns the response body decoded as UTF-8, or null when HttpManager returns no bytes or
        // throws.
        String result = null;
        byte[] response;
        try {
            manager.setParams(true);

            response = manager.doGet(url);
            if (response == null) {
                result = null;
            } else {
                result = new String(response, "UTF-8");
                if (response != null) {
                    int length = response.length;
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed here and the method returns null, so network and decoding
            // failures look the same as an empty reply.
            e.printStackTrace();
        }
        return result;
    }

    // Turns a comma-separated number string into a number-to-name map. Null, empty and "0" all
    // mean "no users" and yield null. For example, "1381,1392" gives two keys, each mapped to a
    // contact name or to itself. A repeated number collapses into one key, and trailing commas add
    // nothing because String.split drops trailing empty strings.
    @SuppressLint("ParserError")
    public HashMap<String, String> getCurrentDeviceAnthorzationUserList(String userlist) {
        HashMap<String, String> result = null;
        if (userlist == null || userlist.length() <= 0 || userlist.equals("0")) {
            result = null;
        } else {
            Log.d(DEBUG_TAG, "get the current device authorization user str list " + userlist);
            if (userlist != null && userlist.length() > 0) {
                result = new HashMap<String, String>();
                // The substring spans the whole string, so the split runs on the input as given.
                String temp[] = userlist.substring(0, userlist.length()).split(",");

                Log.d(DEBUG_TAG, "get the current device authorization user list " + temp.length);
                for (String num : temp) {
                    // One ContentResolver query per number; in the query path this runs on the
                    // worker thread.
                    String name = getContactNameByPhone(num);
                    result.put(num, name);
                }
            }

        }

        return result;
    }

    /**
     * 解析收藏的用户号码
     * @param userlist
     * @return
     */
    public HashMap<String, String> getFavoriteUserPhoneListByDevice(String userlist) {
        // Same parsing as the authorized-user list, except that "0" is not special here and
        // becomes an ordinary key.
        HashMap<String, String> result = null;
        if (userlist == null || userlist.length() <= 0 || userlist.equals("")) {
            result = null;
        } else {
            Log.d(DEBUG_TAG, "getFavoriteUserPhoneListByDevice-->favoriteUserStr=" + userlist);
            result = new HashMap<String, String>();
            String temp[] = userlist.split(",");
            Log.d(DEBUG_TAG, "get the current device favorite user list " + temp.length);
            for (String usernum : temp) {
                String username = getContactNameByPhone(usernum);
                result.put(usernum, username);
            }
        }

        return result;
    }

    /**
     * 将授权用户名拼接为逗号分隔的字符串
     * @param userMap
     * @return
     */
    public String parseAuthorizeUserList(HashMap<String, String> userMap) {
        // Joins the map's values (the display names), each followed by a comma, so {"1381":"Ann"}
        // becomes "Ann,". Order follows HashMap iteration, not insertion. A null map throws inside
        // the try and yields "".
        String result = "";
        try {
            int size = userMap.size();
            if (size > 0) {
                Set<Map.Entry<String, String>> sets = userMap.entrySet();
                Iterator<Map.Entry<String, String>> iterators = sets.iterator();
                while (iterators.hasNext()) {
                    Map.Entry<String, String> entiy = iterators.next();
                    result += entiy.getValue() + ",";
                }
            }
        } catch (Exception ex) {
            result = "";
            Log.d(DEBUG_TAG, "parseAuthorizeUserList-->error:" + ex.getMessage());
        }
        return result;
    }

    /**
     * 通过手机号，获取指定的联系人信息
     *
     * @param phoneNum
     * @return contact name
     */
    @SuppressLint("ParserError")
    public String getContactNameByPhone(String phoneNum) {
        // Looks up Phone rows whose data1 column (the column behind Phone.NUMBER) equals phoneNum
        // exactly, so a number stored with different spacing or prefix does not match.
        String contactInfo = "";
        String[] projection = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone._ID
        };


        Log.d(DEBUG_TAG, "get people name....");
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, "data1 = ?", new String[] {phoneNum}, null);
        if (cursor != null) {
            Log.d(DEBUG_TAG, "getPeople cursor.getCount() = " + cursor.getCount());
            // Every matching row overwrites contactInfo, so when several contacts share the
            // number, the last row's name is returned.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String num = cursor.getString(nameFieldColumnIndex);
                contactInfo = num;
                Log.i(DEBUG_TAG, "getContactNameByPhone," + contactInfo + " .... " + nameFieldColumnIndex);
            }
            cursor.close();
            // A missing or blank display name falls back to the number, so callers always get a
            // non-empty label for a non-empty number.
            if (contactInfo == null || contactInfo.equals("")) {
                contactInfo = phoneNum;
            }
            return contactInfo;
        } else {
            Log.d(DEBUG_TAG, "getPeople null");
            return phoneNum;
        }
    }

    // Builds a device list from a <devices> document. The list is created at <devices>, a
    // DeviceInfo at each <device>, and child tags (matched case-insensitively) fill its fields.
    // Each device is appended at </device>. On a parse or number error, the list built so far is
    // returned; without a <devices> tag, the result is null.
    private List<DeviceInfo> parseXmlGetDevicesInfo(String strXML) {
        List<DeviceInfo> deviceList = null;
        DeviceInfo device = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream inputStream = new ByteArrayInputStream(strXML.getBytes());
            parser.setInput(inputStream, "utf-8");
            int envType = parser.getEventType();
            String tag = null;
            while (envType != XmlPullParser.END_DOCUMENT) {
                switch (envType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals("devices")) {
                            deviceList = new ArrayList<DeviceInfo>();
                        } else if (tag.equals("device")) {
                            device = new DeviceInfo();
                        } else if (device != null) {
                            if (tag.equalsIgnoreCase("deviceCode")) {
                                device.setDeviceCode(parser.nextText());
                            } else if (tag.equalsIgnoreCase("deviceName")) {
                                device.setDeviceName(parser.nextText());
                            } else if (tag.equalsIgnoreCase("devicePassword")) {
                                device.setDevicePwd(parser.nextText());
                            } else if (tag.equalsIgnoreCase("deviceHome")) {
                                device.setDeviceHome(parser.nextText());
                            } else if (tag.equalsIgnoreCase("authorizeMode")) {
                                // A non-numeric authorizeMode throws NumberFormatException, which
                                // the generic catch logs, ending the parse.
                                device.setIsauthorized(Integer.parseInt(parser.nextText()));
                            } else if (tag.equalsIgnoreCase("authorizeNum")) {
                                device.setAuthorizeUserStr(parser.nextText());
                            } else if (tag.equalsIgnoreCase("favorites")) {
                                device.setFavoritesUserStr(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if (tag.equalsIgnoreCase("device")) {
                            if (deviceList != null) {
                                deviceList.add(device);
                            }
                        }
                        break;
                }
                envType = parser.next();
            }
            inputStream.close();
        } catch (XmlPullParserException parserEx) {
            Log.e(DEBUG_TAG, "parseXml exception:" + parserEx.getMessage());
        } catch (Exception ex) {
            Log.e(DEBUG_TAG, "parseXml exception:" + ex.getMessage());
        }
        return deviceList;
    }

    /**
     * 获取设备授权信息
     * @param deviceNum 设备号
     * @return
     */
    public String getDeviceAuthorizedInfoXml(String deviceNum) {
        // Requests one device's authorization record, sending the device code encrypted. An empty
        // reply is returned as-is rather than as null, so callers also test trimmed emptiness.
        String resultXml = null;
        String systemPassword = "SYS_ACCOUNT_SECRET";
        systemPassword = Tools.getInstance().encryptString(systemPassword);
        String deviceListURL = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=getAuthorizeMsgByMobile"
                + "&sysAccount=" + systemPassword
                + "&sysPassword=" + systemPassword
                + "&deviceCode=" + Tools.getInstance().encryptString(deviceNum);
        // 日志中隐藏系统账号和密码
        Log.v(DEBUG_TAG, "################ deviceListURL = " + deviceListURL.replace("=" + systemPassword + "&", "=***&"));
        resultXml = doGet(deviceListURL);
        Log.d(DEBUG_TAG, "response from server:" + resultXml);

        if (resultXml == null) {
            resultXml = null;
        }
        return resultXml;
    }

    /**
     * 解析设备授权信息
     * @param strXML
     * @return
     */
    public DeviceInfo parseXmlGetDeviceAuthorizeInfo(String strXML) {
        // Creates a DeviceInfo only when <result> has the text "0"; later field tags are written
        // onto that object. This requires <result> to come before the field tags. If the result is
        // non-zero and field tags follow, the null dereference is caught by the generic catch, and
        // the method returns null.
        DeviceInfo mDeviceInfo = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream inputStream = new ByteArrayInputStream(strXML.getBytes());
            parser.setInput(inputStream, "utf-8");
            int envType = parser.getEventType();
            String tag = null;
            while (envType != XmlPullParser.END_DOCUMENT) {
                switch (envType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag != null) {
                            if (tag.equalsIgnoreCase("result")) {
                                String result = parser.nextText();
                                if (result.equals("0")) {
                                    mDeviceInfo = new DeviceInfo();
                                }
                            } else if (tag.equalsIgnoreCase("deviceHome")) {
                                mDeviceInfo.setDeviceHome(parser.nextText());
                            } else if (tag.equalsIgnoreCase("authorizeMode")) {
                                mDeviceInfo.setIsauthorized(Integer.parseInt(parser.nextText()));
                            } else if (tag.equalsIgnoreCase("authorizeNum")) {
                                mDeviceInfo.setAuthorizeUserStr(parser.nextText());
                            } else if (tag.equalsIgnoreCase("favorites")) {
                                mDeviceInfo.setFavoritesUserStr(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                envType = parser.next();
            }
            inputStream.close();
        } catch (XmlPullParserException parserEx) {
            Log.e(DEBUG_TAG, "parseXml exception:" + parserEx.getMessage());
        } catch (Exception ex) {
            Log.e(DEBUG_TAG, "parseXml exception:" + ex.getMessage());
        }
        return mDeviceInfo;
    }

    /**
     * 清除设备授权信息
     * @return
     */
    private String delDeviceAuthorizedInfo() {
        // Sends the delete request using userInfo's number as terminalNum, passed without
        // encryption. userInfo must be set before the call.
        String resultXml = null;
        String systemPassword = "SYS_ACCOUNT_SECRET";
        systemPassword = Tools.getInstance().encryptString(systemPassword);
        String deviceNo = userInfo.getUserNumer();
        String deviceListURL = "http://auth.service.example:8080/bingo.g3service/G3Interface4MobileAction?methodAciont=delAuthorizeMsg"
                + "&sysAccount=" + systemPassword
                + "&sysPassword=" + systemPassword
                + "&terminalNum=" + deviceNo;
        // 日志中隐藏系统账号和密码
        Log.v(DEBUG_TAG, "################ deviceListURL = " + deviceListURL.replace("=" + systemPassword + "&", "=***&"));
        resultXml = doGet(deviceListURL);
        if (resultXml == null) {
            resultXml = null;
        }
        return resultXml;
    }

    /**
     * 解析服务器返回的操作结果
     * @param Message
     * @return
     */
    private SaveResponseStruct parseXmlSaveResponse(String Message) {
        // Reads a <message> reply into a SaveResponseStruct holding the result and desc text. Tags
        // are read only after <message> opens, and a reply without <message> yields null.
        SaveResponseStruct responseResult = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream inputStream = new ByteArrayInputStream(Message.getBytes());
            parser.setInput(inputStream, "utf-8");
            int envType = parser.getEventType();
            String tag = null;
            while (envType != XmlPullParser.END_DOCUMENT) {
                switch (envType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equalsIgnoreCase("message")) {
                            responseResult = new SaveResponseStruct();
                        } else if (responseResult != null) {
                            if (tag.equalsIgnoreCase("result")) {
                                responseResult.result = parser.nextText();
                            } else if (tag.equalsIgnoreCase("desc")) {
                                responseResult.resultDesc = parser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                envType = parser.next();
            }
            inputStream.close();
        } catch (XmlPullParserException parserEx) {
            Log.e(DEBUG_TAG, "parseXmlSaveResponse xml parse error:" + parserEx.getMessage());
        } catch (Exception ex) {
            Log.e(DEBUG_TAG, "parseXmlSaveResponse other error:" + ex.getMessage());
        }
        return responseResult;
    }

    // obtainMessage takes a pooled Message already targeted at handler; only arg1 carries the
    // status code.
    private Message constructMessage(int msg) {
        Message message = handler.obtainMessage();
        message.arg1 = msg;
        return message;
    }

    // Blocks on the network request. Returns true only for result "0". Codes "1" and "2" are
    // logged with their description, and any other code or an empty or unparsable reply also
    // yields false.
    public boolean clearDeviceAuthorizeInfo() {
        boolean isCleared = false;
        String responseXml = delDeviceAuthorizedInfo();
        if (responseXml == null || responseXml.trim().equals("")) {
            isCleared = false;
        } else {
            Log.d(DEBUG_TAG, "delDeviceAuthorizedInfo response xml is:" + responseXml);
            SaveResponseStruct response = parseXmlSaveResponse(responseXml);
            if (response == null) {
                Log.d(DEBUG_TAG, "parseXmlSaveResponse parsexml exception,SaveResponseStruct response is null");
                isCleared = false;
            } else {
                Log.d(DEBUG_TAG, "DELETE authorized users info ->result: SaveResponseStruct value:" + response.result + ":" + response.resultDesc);
                String result = response.result;
                if (result.equals("0")) {
                    isCleared = true;
                } else if (result.equals("1") || result.equals("2")) {
                    Log.d(DEBUG_TAG, "parseXmlSaveResponse delete users falied,reasons:" + response.resultDesc);
                    isCleared = false;
                }
            }
        }
        return isCleared;
    }

    private class QueryWorkThread extends Thread {
        /**
         * Sends QUERY_WORKING, fetches and parses the authorization record for userInfo's number,
         * then publishes QUERY_FINISH with the user map or a failure or empty code. On each
         * non-success branch, authorizedUserList is reset to null.
         */
        @SuppressLint("ParserError")
        @Override
        public void run() {
            BaseApplication baseApplication = (BaseApplication) deviceManagerActivity.getApplication();
            try {
                // 开始从服务器获取设备授权信息
                Message msg000 = constructMessage(QUERY_WORKING);
                handler.sendMessage(msg000);
                String responseXml = getDeviceAuthorizedInfoXml(userInfo.getUserNumer());
                if (responseXml == null || responseXml.trim().equals("")) {
                    baseApplication.authorizedUserList = null;
                    // 获取设备授权信息失败
                    Message msg001 = constructMessage(QUERY_SERVER_FALIED);
                    handler.sendMessage(msg001);
                } else {
                    DeviceInfo deviceInfo = parseXmlGetDeviceAuthorizeInfo(responseXml);
                    // Written before the null check, so a failed parse also clears any device
                    // cached by an earlier query.
                    baseApplication.userLoginDevice = deviceInfo;
                    if (deviceInfo != null) {
                        Log.d(DEBUG_TAG, "get the current device code " + userInfo.getUserNumer());
                        currentDevice = deviceInfo;
                        Log.d(DEBUG_TAG, "get the current device info : code:" + userInfo.getUserNumer() + "; home:" + currentDevice.getDeviceHome()
                            + ";name:" + currentDevice.getFavoritesUserStr() + ";authorizationuser:" + currentDevice.getAuthorizeUserStr() + " authorizeMode:" + currentDevice.getIsauthorized());
                        // The empty-user branch is taken when the authorize string is absent or
                        // deviceHome is "" or "0". A null deviceHome throws here, and the catch
                        // reports QUERY_SERVER_FALIED.
                        if (currentDevice.getAuthorizeUserStr() == null || currentDevice.getDeviceHome().equals("") || currentDevice.getDeviceHome().equals("0")) {
                            baseApplication.authorizedUserList = null;
                            // 授权用户为空
                            Message msg3 = constructMessage(QUERY_AUTHORIZA_USER_EMPTY);
                            handler.sendMessage(msg3);
                        } else {
                            // An authorize string of "" or "0" returns null and falls through to
                            // QUERY_AUTHORIZA_USER_EMPTY.
                            authorizaUserNumArray = getCurrentDeviceAnthorzationUserList(currentDevice.getAuthorizeUserStr());// 获取授权用户列表
                            if (authorizaUserNumArray != null) {
                                baseApplication.authorizedUserList = authorizaUserNumArray;
                                // 获取授权用户列表成功
                                Message msg4 = constructMessage(QUERY_FINISH);
                                handler.sendMessage(msg4);
                            } else {
                                baseApplication.authorizedUserList = null;
                                // 授权用户为空
                                Message msg5 = constructMessage(QUERY_AUTHORIZA_USER_EMPTY);
                                handler.sendMessage(msg5);
                            }
                        }
                    } else {
                        baseApplication.authorizedUserList = null;
                        // 获取设备信息失败
                        Message msg2 = constructMessage(QUERY_SERVER_FALIED);
                        handler.sendMessage(msg2);
                    }
                }
            } catch (Exception ex) {
                // Any exception after QUERY_WORKING still ends the run with QUERY_SERVER_FALIED
                // and a null application user list, so the UI does not wait forever.
                Log.d(DEBUG_TAG, "QueryWorkThread run()" + ex.getMessage());
                baseApplication.authorizedUserList = null;
                // 异常则提示获取设备信息失败
                Message msg6 = constructMessage(QUERY_SERVER_FALIED);
                handler.sendMessage(msg6);
                ex.printStackTrace();
            }
        }
    }

    // Drops only this object's references; the lists stored on BaseApplication stay as they are.
    public void release() {
        currentDevice = null;
        authorizaUserNumArray = null;
    }
}
