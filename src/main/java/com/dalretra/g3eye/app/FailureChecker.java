/*
 * Runs a staged fault diagnosis on a worker thread and reports each stage to a caller's Handler as
 * an integer code in Message.arg1. A caller gets the singleton, sets the handler, connectivity
 * manager, user info, configuration, command controller and device power state, then calls
 * startCheckerMain. CheckerThread checks local connectivity, then mutual verification, the RBS
 * address, the charge state, the APN state and finally the stored power flag, stopping at the
 * first failing stage. Each remote check goes through doGet on the shared static HttpManager, and
 * a pull parser reads one or more tag values from the XML reply. The worker thread reads all of
 * these singleton fields, so they must be set before the check starts.
 */
package com.dalretra.g3eye.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @类说明：故障检测
 * 
 */
@SuppressLint({"ParserError", "ParserError"})
public class FailureChecker extends BaseActivity
{

    // Log tag shared by every Log call in this class, including those made from the worker thread.
    private static final String DBUG_TAG = "FailureChecker";

    // Result codes from here down are written into Message.arg1 by constructMessage, so a
    // receiving Handler should switch on arg1, not on what.
    public static final int MUTUAL_OK = 1;

    public static final int MUTUAL_FAILED = 2;

    public static final int NETWORK_FALIED = 3;

    public static final int DEVICE_STOPED = 4;

    // Sent last when APN is fine and deviceIsOnState is false.
    public static final int DEVICE_OFF = 8;

    // Sent last when APN is fine and deviceIsOnState is true.
    public static final int LOGIN_DEVICE_FALIED = 9;

    // Sent when checkANPState returns false.
    public static final int GOTO_ADD_APN = 10;

    /** 故障检测的结果消息 　- 检测中 */
    public static final int CHECKING = 12;

    /** 故障检测的结果消息 - 网络异常 */
    public static final int NETWORK_ERROR = 13;

    // Sent right after checkNetwork succeeds and before the mutual check begins.
    public static final int NETWORK_OK = 14;

    /** 故障检测的结果消息 - 先去建立网络连接 */
    public static final int GO_NETWORK = 15;

    /** 故障检测的结果消息 - 设备正常 */
    public static final int DEVICE_NORMAL = 16;

    /** 故障检测的结果消息 - APN 设置正常 */
    public static final int APN_NORMAL = 17;

    /** 故障检测的结果消息 - 相互验证中 */
    public static final int MUTUAL_CHECKINGING = 18;

    /** 故障检测的结果消息 - 设备欠费检测中 */
    public static final int DEVICE_COST_CHECKING = 19;

    /** 故障检测的结果消息 - 检测失败 */
    public static final int CHECK_FALIED = 20;

    // Sent just before checkANPState runs.
    public static final int APN_CHECKING = 22;

    /** 故障检测的结果消息 - 开关机检测中 */
    public static final int DEVICE_OFF_CHECKING = 23;

    /** 故障检测的结果消息 - RBS 获取中 */
    public static final int RBS_GETING = 24;

    /** 故障检测的结果消息 - RBS 获取成功 */
    public static final int RBS_OK = 25;

    /** 故障检测的结果消息 - RBS 获取失败 */
    public static final int RBS_FALIED = 26;

    /** 故障检测的结果消息 - RBS 联通失败 */
    public static final int RBS_CONNECT_FALIED = 27;

    /** HTTP 管理器(通过HTTP协议GET数据) */
    private static HttpManager manager = null;

    /** 唯一实例（采用单例模式） */
    public static FailureChecker instance = null;

    /** 上下文变量 */
    public Context context = null;

    /** 故障信息处理器 */
    public Handler handler = null;

    /** 设备是否处于开机状态(false表示关机状态) */
    private boolean deviceIsOnState = true;

    // Source of the phone number used in every web-service query and in the RBS domain, so it must
    // be set before the thread runs.
    private UserInfo mInfo = null;

    // Only tested for null in getRbsIp; when it is null, that method skips reading configuration
    // and mInfo.
    private GhomeCommandControler gHomeCommandControler = null;

    /** 配置管理器（用于获取APN 与 DNS 配置） */
    private ConfigManager configuration;

    /** 连接管理器（用于获取连接信息） */
    private ConnectivityManager connectivityManager;

    /** 相互验证检测地址 **/
    private final static String MUTUAL_URL = "http://192.168.11.11:20000/APD/MUTUAL";

    // Base address for the three web-service queries; each builder appends the operation name as
    // the first query token, followed by the credential and number parameters.
    private final static String CHECK_URL = "http://192.168.11.11:8089/G3StatusWebServiceAxis/services/G3StatusAction";
    /** 代理检测地址 **/
    private final static String CLIENT_PROXY_URL = "http://192.168.11.11:20000/APD/PLAYER";

    // Device-side counterpart of CLIENT_PROXY_URL, queried by checkDeviceProxyOk and parsed the
    // same way.
    private final static String DEVICE_PROXY_URL = "http://192.168.11.11:20000/APD/DEVICE";

    /**
     * 构造方法（私有化）
     */
    private FailureChecker()
    {
    }

    /**
     * 取得唯一实例（即单例）
     * 
     * @return FailureChecker 唯一实例
     */
    public static FailureChecker getInstance()
    {
        // The private constructor means every instance comes from here, so the static HttpManager
        // is always created before any instance method can reach doGet.
        if (instance == null)
        {
            instance = new FailureChecker();
            manager = new HttpManager();
        }
        return instance;
    }

    /**
     * 设置故障信息处理器
     * 
     * @param h
     *            故障信息处理器
     */
    public void setHandler(Handler h)
    {
        // This handler receives every result message and is also the source of Message objects in
        // constructMessage, so it must be non-null before startCheckerMain.
        this.handler = h;
    }

    /**
     * 设置配置信息
     * 
     * @param configuration
     *            配置管理器
     */
    public void setConfiguration(ConfigManager configuration)
    {
        // Read only inside getRbsIp, for the "apn" and "dns" keys.
        this.configuration = configuration;
    }

    /**
     * 设置设备是否是开机
     * 
     * @param _setted
     *            true表示开机，否则为关机
     */
    public void setDeviceOnState(boolean _setted)
    {
        // Consulted only at the last stage: true sends LOGIN_DEVICE_FALIED and false sends
        // DEVICE_OFF. The field starts out true.
        deviceIsOnState = _setted;
    }

    /**
     * 设置连接管理器
     * 
     * @param _connectivityManager
     *            连接管理器
     */
    public void setConnectivityManager(
            ConnectivityManager _connectivityManager)
    {
        // checkNetwork dereferences this without a null test, so a missing manager throws inside
        // run and is reported as CHECK_FALIED.
        this.connectivityManager = _connectivityManager;
    }

    /**
     * 设置用户信息
     * 
     * @param _info
     *            新的用户信息
     */
    public void setUserInfo(UserInfo _info)
    {
        mInfo = _info;
    }

    /**
     * 设置家庭命令控制器
     * 
     * @param _controler
     *            家庭命令控制器
     */
    public void setGhomeCommandControler(
            GhomeCommandControler _controler)
    {
        gHomeCommandControler = _controler;
    }

    /**
     * 启动检测线程
     */
    @SuppressLint("ParserError")
    public void startCheckerMain()
    {
        // Each call starts a new thread that keeps the handler current at that moment, while
        // constructMessage always obtains messages from whatever this.handler holds when it runs.
        new CheckerThread(handler).start();
    }

    /**
     * 取得RBS IP（配置只写入日志，返回值始终为空串）
     * 
     * @return RBS 地址
     */
    public String getRbsIp()
    {
        // ip is never reassigned, so the method returns an empty string either way. The controller
        // test only decides whether the configuration values and domain are computed and logged;
        // for user number 123 the domain is "123.device.example".
        String ip = "";
        if (gHomeCommandControler != null)
        {
            String apnType = configuration
                    .get("apn");
            String rbsIp = configuration
                    .get("dns");

            String domain = new StringBuilder(String.valueOf(mInfo.getUserNumer()))
                    .append(".device.example").toString();
            Log.d(DBUG_TAG, "getRbsIp()-->apnType=" + apnType
                    + ";rbsIp=" + rbsIp + ";domain=" + domain);
        }
        return ip;
    }

    /**
     * 检测APN 状态
     * 
     * @return true表示APN 正常，否则是异常
     */
    public boolean checkANPState()
    {
        // A null reply, a missing resultString tag and the value "0" all mean false, and any other
        // value means true. For example, "1" gives true and "0" sends the thread to GOTO_ADD_APN.
        String xml = getAPNStateResponseXml();
        if (xml == null)
        {
            return false;
        }
        String resultString = parseAPNStateResponseXml(xml);
        if (resultString == null)
        {
            return false;
        }
        if (resultString.equalsIgnoreCase("0"))
        {
            return false;
        }
        return true;
    }

    /**
     * 取得APN 状态数据响应的XML串
     * 
     * @return APN 状态数据响应的XML串
     */
    private String getAPNStateResponseXml()
    {
        // Both the phone number and the service account are passed through Tools.encryptString
        // before they go into the query string.
        String phoneNumber = mInfo.getUserNumer();
        phoneNumber = Tools.getInstance().encryptString(
                phoneNumber);
        String userservicerId = Tools.getInstance()
                .encryptString("SERVICE_ACCOUNT_PLACEHOLDER");
        // The URL has the form
        // CHECK_URL?queryOpenServiceByNumber&servicerId=X&password=X&mobilePhone=Y, where the same
        // encrypted value X serves as both servicerId and password.
        String deviceListURL = new StringBuilder(CHECK_URL)
                .append("?")
                .append("queryOpenServiceByNumber")
                .append("&")
                .append("servicerId")
                .append("=")
                .append(userservicerId)
                .append("&")
                .append("password")
                .append("=")
                .append(userservicerId)
                .append("&")
                .append("mobilePhone")
                .append("=")
                .append(phoneNumber)
                .toString();
        // Only the base URL and operation name are logged, so the encrypted parameters stay out of
        // the log.
        Log.v(DBUG_TAG, "################ deviceListURL = "
                + CHECK_URL + "?queryOpenServiceByNumber");
        // A null result means either that no bytes arrived or that doGet caught an exception; in
        // the second case CHECK_FALIED has already been sent.
        String xml = doGet(deviceListURL);
        Log.d(DBUG_TAG, "getAPNStateResponseXml-->response from server:"
                + xml);
        if (xml == null)
        {
            return null;
        }
        return xml;
    }

    /**
     * 解析APN 状态XML数据，获取resultString 标签的值
     * 
     * @param xml
     *            APN 状态信息XML串
     * @return resultString 标签的值
     */
    private String parseAPNStateResponseXml(String xml)
    {
        // The parser walks the whole document, so if resultString appears more than once, the last
        // occurrence wins.
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inputStream = null;
        String resultString = null;
        try
        {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("resultString"))
                        {
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, and the following next() moves past it.
                            resultString = pullParser.nextText();
                        }
                        break;
                    default:
                    break;
                }
                eventType = pullParser.next();
            }
            // If parsing throws partway, resultString keeps any value already read, so the caller
            // may still receive a partial result.
            inputStream.close();
        }catch (XmlPullParserException e)
        {
            Log.d(DBUG_TAG, "parseAPNStateResponseXml:" + e.getMessage());
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "parseAPNStateResponseXml:" + e.getMessage());
        }
        return resultString;
    }

    /**
     * 检测APN 是否需要增加?<br/>
     * 在此方式检测APN 实际上是通过URl 访问Web Service 来完成.
     * 
     * @return true 表示增加APN ；否则表示不用增加?APN
     */
    public boolean checkAPNAddState()
    {
        // This is the inverse of checkANPState: here "0" means an APN must be added (true), while
        // a null reply, a missing tag or any other value gives false.
        String xml = getAddApnResponseXml();
        if (xml == null)
        {
            return false;
        }
        String resultString = parseAddApnRespnseXml(xml);
        if (resultString == null)
        {
            return false;
        }
        if (resultString.equalsIgnoreCase("0"))
        {
            return true;
        }
        return false;
    }

    /**
     * 取得增加APN的响应XML串
     * 
     * @return 增加APN的响应XML
     */
    public String getAddApnResponseXml()
    {
        // Builds the same credential and number parameters as the APN state query, but names the
        // number parameter eyeNumber and calls subscriberServiceByEyeNumber.
        String phoneNumber = mInfo.getUserNumer();
        phoneNumber = Tools.getInstance().encryptString(
                phoneNumber);
        String userservicerId = Tools.getInstance()
                .encryptString("SERVICE_ACCOUNT_PLACEHOLDER");
        String deviceListURL = new StringBuilder(CHECK_URL)
                .append("?")
                .append("subscriberServiceByEyeNumber")
                .append("&")
                .append("servicerId")
                .append("=")
                .append(userservicerId)
                .append("&")
                .append("password")
                .append("=")
                .append(userservicerId)
                .append("&")
                .append("eyeNumber")
                .append("=")
                .append(phoneNumber)
                .toString();
        Log.v(DBUG_TAG, "################ deviceListURL = "
                + CHECK_URL + "?subscriberServiceByEyeNumber");
        // Returns the raw decoded reply, or null when doGet returned null.
        String xml = doGet(deviceListURL);
        Log.d(DBUG_TAG, "getAddApnResponseXml-->response from server:"
                + xml);
        if (xml == null)
        {
            return null;
        }
        return xml;
    }

    /**
     * 解析增加APN的响应数据，获取resultString 标签的值
     * 
     * @param xml
     *            增加APN 的响应数据
     * @return resultString 标签的值
     */
    private String parseAddApnRespnseXml(String xml)
    {
        // Same walk as parseAPNStateResponseXml: the last resultString tag wins, and a parse error
        // returns whatever was read before it.
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inputStream = null;
        String resultString = null;
        try
        {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("resultString"))
                        {
                            resultString = pullParser.nextText();
                        }
                        break;
                    default:
                    break;
                }
                eventType = pullParser.next();
            }
            inputStream.close();
        }catch (XmlPullParserException e)
        {
            Log.d(DBUG_TAG, "parseAddApnRespnseXml:" + e.getMessage());
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "parseAddApnRespnseXml:" + e.getMessage());
        }
        return resultString;
    }

    /**
     * 检查设备是否欠费停机。 这是通过服务器 Web Service 检测。
     * 
     * @return true ：表示设备已停机,即服务未生效 否则正常，即服务已生效
     */
    public boolean checkDeviceIsStop()
    {
        // A null reply counts as stopped (true), but a reply without resultString counts as
        // running (false). Beyond that, "0" means running and any other value means stopped, so
        // "1" sends DEVICE_STOPED.
        String xml = getDeviceStateResponseXml();
        if (xml == null)
        {
            // 请求 Web Service 失败时视为已停机
            return true;
        }
        String resultString = parseDeviceStateResponseXml(xml);
        if (resultString == null)
        {
            return false;
        }
        if (resultString.equalsIgnoreCase("0"))
        {
            return false;
        }
        return true;
    }

    /**
     * 取得设备欠费状态响应XML数据
     * 
     * @return 设备欠费状态XML数据
     */
    private String getDeviceStateResponseXml()
    {
        // Uses the queryChargeByMobilePhone operation with the same encrypted credentials and
        // mobilePhone parameter as the APN state query.
        String phoneNumber = mInfo.getUserNumer();
        phoneNumber = Tools.getInstance().encryptString(
                phoneNumber);
        String userservicerId = Tools.getInstance()
                .encryptString("SERVICE_ACCOUNT_PLACEHOLDER");
        String deviceListURL = new StringBuilder(CHECK_URL)
                .append("?")
                .append("queryChargeByMobilePhone")
                .append("&")
                .append("servicerId")
                .append("=")
                .append(userservicerId)
                .append("&")
                .append("password")
                .append("=")
                .append(userservicerId)
                .append("&")
                .append("mobilePhone")
                .append("=")
                .append(phoneNumber)
                .toString();
        Log.v(DBUG_TAG, "################ deviceListURL = "
                + CHECK_URL + "?queryChargeByMobilePhone");
        String xml = doGet(deviceListURL);
        Log.d(DBUG_TAG, "getDeviceStateResponseXml--->response from server:"
                + xml);
        if (xml == null)
        {
            return null;
        }
        return xml;
    }

    /**
     * 解析设备欠费状态XML 数据，获取resultString 标签的值
     * 
     * @param xml
     *            设备欠费状态XML 数据
     * @return resultString 标签的值
     */
    private String parseDeviceStateResponseXml(String xml)
    {
        // Extracts the last resultString value. On a parse error, any value read before the error
        // is still returned.
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inputStream = null;
        String resultString = null;
        try
        {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("resultString"))
                        {
                            resultString = pullParser.nextText();
                        }
                        break;
                    default:
                    break;
                }
                eventType = pullParser.next();
            }
            inputStream.close();
        }catch (XmlPullParserException e)
        {
            Log.d(DBUG_TAG, "parseDeviceStateResponseXml:" + e.getMessage());
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "parseDeviceStateResponseXml:" + e.getMessage());
        }
        return resultString;
    }

    /**
     * 检查相互验证是否正确
     * 
     * @return true 表示相互验证正常,否则表示异常
     */
    public boolean checkMutualOk()
    {
        // Only a parsed Mutual whose result is 0 passes. A null reply, a parse failure or any
        // non-zero result gives false.
        String xml = getMutualResponseXml();
        if (xml == null)
        {
            return false;
        } else
        {
            Mutual mm = parseMutualResponseXml(xml);
            if (mm == null)
            {
                return false;
            } else
            {
                int result = mm.result;
                if (result == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取得响应数据 Mutual 校验响应
     * 
     * @return Mutual 校验响应数据 string 格式
     */
    private String getMutualResponseXml()
    {
        // This request carries no parameters, unlike the web-service queries.
        String xml = doGet(MUTUAL_URL);
        if (xml == null)
        {
            return null;
        }
        return xml;
    }

    /**
     * 解析响应数据
     * 
     * @param xml
     *            相应数据
     * @return Mutual 对象，其中包括Result 标签的值和Describe 标签的值
     */
    private Mutual parseMutualResponseXml(String xml)
    {
        // Result and Describe are only read after a Mutual tag has been seen. A second Mutual tag
        // starts a fresh object, dropping earlier values.
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inputStream = null;
        Mutual m = null;
        try
        {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("Mutual"))
                        {
                            m = new Mutual();
                        } else
                        {
                            if (m != null)
                            {
                                if (tagName.equalsIgnoreCase("Result"))
                                {
                                    // A non-numeric Result throws NumberFormatException, which the
                                    // generic catch turns into a null return. A Mutual element
                                    // with no Result child leaves result at 0, which checkMutualOk
                                    // accepts.
                                    m.result = Integer.parseInt(pullParser
                                            .nextText());
                                } else if (tagName.equalsIgnoreCase("Describe"))
                                {
                                    m.desc = pullParser.nextText();
                                }
                            }
                        }
                        break;
                    default:
                    break;
                }
                eventType = pullParser.next();
            }
            inputStream.close();
        }catch (XmlPullParserException e)
        {
            Log.d(DBUG_TAG, "parseMutualResponseXml:" + e.getMessage());
            // Unlike the resultString parsers, any parse error discards the partial object, so the
            // caller sees null.
            m = null;
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "parseMutualResponseXml:" + e.getMessage());
            m = null;
        }
        return m;
    }

    // Holds the Result code and Describe text from the mutual-verification reply. Only result is
    // read by checkMutualOk.
    private class Mutual
    {
        public String desc;

        public int result;
    }

    // Passes only when the parsed cell has a non-blank ProxyServerIP, ProxyServerPort and Result.
    // Describe is never checked, and the Result text itself is not compared, so a Result of "1"
    // passes as long as it is not blank.
    public boolean checkClientProxyOk()
    {
        String xml = doGet(CLIENT_PROXY_URL);
        // An empty body is rejected here before the parser sees it.
        if(xml == null || xml.equals(""))
        {
            return false;
        }
        ClientProxyState cp = parseClientProxyResponseXml(xml);
        if(cp == null)
        {
            return false;
        }else 
        {
            // IP 为空
            if(cp.proxyIp == null
            || cp.proxyIp.trim().equals(""))
            {
                return false;
            }else if(cp.proxyPort == null 
                 || cp.proxyPort.trim().equals(""))
            {
                // port 为空
                return false;
            }else if(cp.result == null
                 || cp.result.trim().equals(""))
            {
                // result 为空
                return false;
            }else
            {
                return true;
            }
        }
    }
    
    
    // Fields filled from the last cell element of the client proxy reply. All of them stay null
    // when the matching tag is absent.
    private class ClientProxyState
    {
        public String proxyIp;
        
        public String proxyPort;
        
        public String result;
        
        public String describe;
    }
    
    // Each cell tag starts a new state, so only the last cell's values survive, and tags before
    // the first cell are ignored. On a parse error the partial object is returned, not null.
    private ClientProxyState parseClientProxyResponseXml(String xml)
    {
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inputStream = null;
        ClientProxyState cp = null;
        try
        {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("cell"))
                        {
                            cp = new ClientProxyState();
                        } else
                        {
                            if (cp != null)
                            {
                                if (tagName.equalsIgnoreCase("ProxyServerIP"))
                                {
                                    cp.proxyIp = pullParser.nextText();
                                } else if (tagName.equalsIgnoreCase("ProxyServerPort"))
                                {
                                    cp.proxyPort = pullParser.nextText();
                                } else if(tagName.equalsIgnoreCase("Result"))
                                {
                                    cp.result = pullParser.nextText();
                                } else if(tagName.equalsIgnoreCase("Describe"))
                                {
                                    cp.describe = pullParser.nextText();
                                }
                            }
                        }
                        break;
                    default:
                    break;
                }
                eventType = pullParser.next();
            }
            inputStream.close();
        }catch (XmlPullParserException e)
        {
            Log.d(DBUG_TAG, "parseClientProxyResponseXml:" + e.getMessage());
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "parseClientProxyResponseXml:" + e.getMessage());
        }
        return cp;
    }
    
    // Same acceptance rule as checkClientProxyOk, applied to the device proxy reply: IP, port and
    // Result must all be non-blank, and Describe is ignored.
    public boolean checkDeviceProxyOk()
    {
        String xml = doGet(DEVICE_PROXY_URL);
        if(xml == null || xml.equals(""))
        {
            return false;
        }
        DeviceProxyState cp = parseDeviceProxyResponseXml(xml);
        if(cp == null)
        {
            return false;
        }else 
        {
            // IP 为空
            if(cp.proxyIp == null
            || cp.proxyIp.trim().equals(""))
            {
                return false;
            }else if(cp.proxyPort == null 
                 || cp.proxyPort.trim().equals(""))
            {
                // port 为空
                return false;
            }else if(cp.result == null
                 || cp.result.trim().equals(""))
            {
                // result 为空
                return false;
            }else
            {
                return true;
            }
        }
    }
    
    // Same layout as ClientProxyState, but public, so callers outside this class can name the
    // type.
    public class DeviceProxyState
    {
        public String proxyIp;
        
        public String proxyPort;
        
        public String result;
        
        public String describe;
    }
    
    // Same cell-based walk as parseClientProxyResponseXml: the last cell wins, and a parse error
    // returns whatever was filled so far.
    private DeviceProxyState parseDeviceProxyResponseXml(String xml)
    {
        XmlPullParser pullParser = Xml.newPullParser();
        InputStream inputStream = null;
        DeviceProxyState cp = null;
        try
        {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (tagName.equalsIgnoreCase("cell"))
                        {
                            cp = new DeviceProxyState();
                        } else
                        {
                            if (cp != null)
                            {
                                if (tagName.equalsIgnoreCase("ProxyServerIP"))
                                {
                                    cp.proxyIp = pullParser.nextText();
                                } else if (tagName.equalsIgnoreCase("ProxyServerPort"))
                                {
                                    cp.proxyPort = pullParser.nextText();
                                } else if(tagName.equalsIgnoreCase("Result"))
                                {
                                    cp.result = pullParser.nextText();
                                } else if(tagName.equalsIgnoreCase("Describe"))
                                {
                                    cp.describe = pullParser.nextText();
                                }
                            }
                        }
                        break;
                    default:
                    break;
                }
                eventType = pullParser.next();
            }
            inputStream.close();
        }catch (XmlPullParserException e)
        {
            Log.d(DBUG_TAG, "parseClientProxyResponseXml:" + e.getMessage());
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "parseClientProxyResponseXml:" + e.getMessage());
        }
        return cp;
    }
    
    
    /**
     * 发送GET请求获取数据
     * 
     * @param URL
     *            请求地址
     * @return 响应的数据 String 格式
     */
    private String doGet(String URL)
    {
        // Called from the worker thread for every remote check, and all calls use the single
        // static HttpManager.
        String xml = null;
        try
        {
            manager.setParams(true);
            // A null byte array yields null without any message. Only an exception, such as a
            // decode or transport failure, sends CHECK_FALIED.
            byte[] data = manager.doGet(URL);
            if (data == null)
            {
                return null;
            }
            // The reply is decoded as UTF-8 here, and the parsers then re-encode it into bytes for
            // the pull parser.
            xml = new String(data, "UTF-8");
            if (data != null)
            {
                int length = data.length;
            }
        }catch (Exception e)
        {
            Log.d(DBUG_TAG, "doGet error-->" + e.getMessage());
            e.printStackTrace();
            // The message goes out and then null is returned, so the calling check also fails. The
            // thread can therefore send CHECK_FALIED followed by that stage's own failure code,
            // such as MUTUAL_FAILED.
            Message msg = constructMessage(CHECK_FALIED);
            handler.sendMessage(msg);
        }
        return xml;
    }

    /**
     * 故障检测线程
     * 
     */
    private class CheckerThread extends Thread
    {
        /**
         * Captured at construction. Messages are sent through this field even though
         * constructMessage obtains them from the outer handler.
         */
        private Handler handler;

        public CheckerThread(Handler h)
        {
            this.handler = h;
        }

        @Override
        public void run()
        {
            // Every stage runs in sequence on this thread and stops at the first failure, so the
            // handler sees a stream of progress codes ending in one final code.
            try
            {
                // 开始网络检测
                Message msg01 = constructMessage(GO_NETWORK);
                handler.sendMessage(msg01);
                // With no active network, only GO_NETWORK and then NETWORK_ERROR are sent.
                if (checkNetwork())
                {
                    // 网络正常
                    Log.d(DBUG_TAG, "CheckerThread-->checkNetwork-->true");
                    Message msg0 = constructMessage(NETWORK_OK);
                    handler.sendMessage(msg0);
                    boolean mutualOk = checkMutualOk();
                    Log.d(DBUG_TAG, "checkMutualOk() result:"
                            + String.valueOf(mutualOk));
                    if (mutualOk)
                    {
                        Message msg02 = constructMessage(MUTUAL_OK);
                        handler.sendMessage(msg02);
                        String rbsIp = getRbsIp();
                        Log.d(DBUG_TAG, "getRbsIp() result-->" + rbsIp);
                        if (rbsIp == null || rbsIp.equals("0.0.0.0")
                                || rbsIp.trim().equals(""))
                        {
                            Message msg6 = constructMessage(DEVICE_COST_CHECKING);
                            handler.sendMessage(msg6);
                            boolean bb = checkDeviceIsStop();
                            Log.d(DBUG_TAG, "checkDeviceIsStop() result-->" + bb);
                            // A stopped service ends the run with DEVICE_STOPED, and no APN or
                            // power check follows.
                            if (bb)
                            {
                                Message msg = constructMessage(DEVICE_STOPED);
                                handler.sendMessage(msg);
                            } else
                            {
                                Message msg7 = constructMessage(APN_CHECKING);
                                handler.sendMessage(msg7);
                                boolean apnOK = checkANPState();
                                Log.d(DBUG_TAG, "checkANPState() result-->"
                                        + apnOK);
                                if (!apnOK)
                                {
                                    Message msg1 = constructMessage(GOTO_ADD_APN);
                                    handler.sendMessage(msg1);
                                } else
                                {
                                    // 检测设备的开关机情况
                                    Message msg11 = constructMessage(DEVICE_OFF_CHECKING);
                                    handler.sendMessage(msg11);
                                    // Reaching this point means the network, mutual check, charge
                                    // state and APN all passed, so the outcome depends only on the
                                    // stored power flag.
                                    if (deviceIsOnState)
                                    {
                                        Message msg = constructMessage(LOGIN_DEVICE_FALIED);
                                        handler.sendMessage(msg);
                                    } else
                                    {
                                        Message msg = constructMessage(DEVICE_OFF);
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        } else
                        {
                            Message msg = constructMessage(NETWORK_FALIED);
                            handler.sendMessage(msg);
                        }
                    } else
                    {
                        Message msg = constructMessage(MUTUAL_FAILED);
                        handler.sendMessage(msg);
                    }
                } else
                {
                    // 网络异常
                    Message msg = constructMessage(NETWORK_ERROR);
                    handler.sendMessage(msg);
                }
            }catch (Exception e)
            {
                // Any unexpected exception, such as a null field read by a check, ends the run
                // with CHECK_FALIED. Messages already sent are not withdrawn.
                Log.d(DBUG_TAG, "CheckerThread run:" + e.getMessage());
                Message msg = constructMessage(CHECK_FALIED);
                handler.sendMessage(msg);
            }
        }
    }

    // Returns true only when there is an active network and it reports itself available. The local
    // variable named manager is the ConnectivityManager and does not refer to the static
    // HttpManager.
    private boolean checkNetwork()
    {
        boolean hasConnect = false;
        ConnectivityManager manager = this.connectivityManager;
        // getActiveNetworkInfo is queried twice, so a network change between the two calls can
        // make the second call return null.
        if (manager.getActiveNetworkInfo() != null)
        {
            hasConnect = manager.getActiveNetworkInfo().isAvailable();
        }
        return hasConnect;
    }

    /**
     * 把检测结果常量装饰成一个Message
     * 
     * @param msg
     *            检测 消息类型
     * @return Message 消息对象
     */
    private Message constructMessage(int msg)
    {
        // obtainMessage reuses a pooled Message bound to this handler. The code goes into arg1,
        // and what stays 0.
        Message message = handler.obtainMessage();
        message.arg1 = msg;
        return message;
    }
}
