/*
 * Wraps the native mhctrl library for the app: a static block loads it, HomeCtrol_Init builds a
 * fresh MHomectrlParamater and starts the native side, HomeCtrol_SetListener registers this object
 * and that block as the native callback target, and the other HomeCtrol_ methods forward to
 * private native methods. Native events arrive in NOTIFY_CALLBACK_MHOME, which rewrites some error
 * codes before handing them to the app's listener. Init has to come first: SetListener registers
 * nothing without the block, and Login and SetPWD dereference it. The nested classes hold the
 * numeric codes for commands, statuses, errors and camera control.
 */
package com.dalretra.android.mhomectrl;

import android.util.Log;

/*
 * 功能     ：功能控制类
 */

public class MHomeControl implements HomectrlListener{
	public static final int SEND_OK = 1000;
	public static final int SEND_GET_V=1001;
	public static final int SEND_GETVOK=1002;
	public static final int SEND_SERVER = 1003;
	public static final int THREAD_END_OK=1004;
	public static final int SENDTEST=1005;
	public static final int RBS_ERR=1006;
	public static final int CONNECT_ERR=1007;
	public static final int LOGIN_ERR=1008;
	public static final int SEND_BUFFER=1009;
	/**
	 * The app-side listener; events reach it only while it is non-null, and only after
	 * NOTIFY_CALLBACK_MHOME has filtered the error code.
	 */
	public HomectrlListener mHomectrlListener;
	/**
	 * Replaced by a new object on every HomeCtrol_Init; the same reference goes to
	 * mhctrlSetCallback and to every mhctrlActive call, so Java and native code work on one shared
	 * set of fields.
	 */
	public MHomectrlParamater mhomeParamater;
	/**
	 * Fixed string returned by HomeCtrol_Version and logged by HomeCtrol_Init; it is not queried
	 * from the native library.
	 */
	private static String jni_version="02.5.01";
	public static final int DEF_PHONE_NUMBER_LEN = 20;
	static{
		Log.d("mhomectrl", "loading native lib");
		// Runs once when the class is initialized. A load failure is logged and swallowed, so the
		// class still loads and the first native call then throws UnsatisfiedLinkError.
		try{
			System.loadLibrary("mhomectrl"); 
		}catch(Throwable e)
		{
			Log.e("mhomectrl", "loading native lib unsuccessfully with err : "+e.getMessage());
			
		}
	}
	
	/**
	 * Stores the listener, then, only if HomeCtrol_Init has already created mhomeParamater,
	 * registers this object rather than the given listener with the native side, so every event
	 * passes through NOTIFY_CALLBACK_MHOME first. Called before Init, it only stores the listener
	 * and nothing is registered natively.
	 */
	public void HomeCtrol_SetListener(HomectrlListener _HomectrlListener) {
		mHomectrlListener = _HomectrlListener;
		if(mhomeParamater!=null){
			mhctrlSetCallback(this,mhomeParamater);
		}
	}
	/**
	 * Returns null until HomeCtrol_Init has run and the newest block after a repeated Init;
	 * HomeCtrol_Active reaches h281Data through it.
	 */
	@Override
	public MHomectrlParamater getParamater() {
		return mhomeParamater;
	}

	/**
	 * Replaces mhomeParamater with a new block holding only the address, which drops earlier
	 * credentials and results, then passes every argument to the native initializer and returns
	 * its result. A listener set earlier is not re-registered here; mhctrlSetCallback runs only
	 * from HomeCtrol_SetListener.
	 */
	public boolean HomeCtrol_Init(String rbs_ip,String host_addr,short host_port,String apn_name,int ProxyMark,String ProxyAddrss,int ProxyPort,int VifiMark,String phonenum){
		
		Log.i("mhomectrl","jni_java_version ="+jni_version);
		Log.d("mhomectrl", "HomeCtrol_Init1 : "+rbs_ip+" "+host_addr+":"+host_port);
		// Created before the native call, so the block exists with the address recorded even when
		// mhctrlInit returns false.
		mhomeParamater = new MHomectrlParamater();
		mhomeParamater.link_info.rbs_ip = rbs_ip;
		mhomeParamater.link_info.host_addr =host_addr;
		mhomeParamater.link_info.hostport = host_port;
		Log.d("mhomectrl", "HomeCtrol_Init2 : "+rbs_ip+" "+host_addr+":"+host_port);
		return mhctrlInit(rbs_ip,host_addr,host_port,apn_name,ProxyMark,ProxyAddrss,ProxyPort,VifiMark,phonenum);
	}

	/**
	 * Receives events from the native side, which was given this object in HomeCtrol_SetListener;
	 * without an app listener the event is only logged.
	 */
	@Override
	public void NOTIFY_CALLBACK_MHOME(int type, int errorcode) {
		Log.d("jni_java", "NOTIFY_CALLBACK_MHOME  "+type+" "+errorcode);
		if (mHomectrlListener != null){
			// Codes above 212 reach the listener as 0 unless the code is 2012 or the type is
			// 0xff00 (IHomeStatus.IOP_NET_STATUS). So err_type codes 0xC9 to 0xD4 (201 to 212)
			// pass unchanged, 0xD5 (213) and 0xDC to 0xDE (220 to 222) become 0, IERR_CONTROL
			// 0x7DC (2012) is kept, and a type 0xff00 event keeps a code such as 0xff03 (65283).
			if(errorcode > 212  &&  errorcode != 2012 && type != 0xff00 )
				mHomectrlListener.NOTIFY_CALLBACK_MHOME(type, 0);	//无法识别的错误统一成此错误
			else
				mHomectrlListener.NOTIFY_CALLBACK_MHOME(type, errorcode);
		}
	}

	/**
	 * Only tells the native side to shut down; mhomeParamater and the listener stay set.
	 */
	public void HomeCtrol_UnInit(){
		mhctrlUninit();
	}
	public void HomeCtrol_SetConnectOK(){
	}
	/**
	 * Stores the credentials before the native call, so they stay recorded even if login fails,
	 * and HomeCtrol_SetPWD compares against them; without a prior HomeCtrol_Init this line throws
	 * NullPointerException.
	 */
	public boolean HomeCtrol_Login(String username,String passwd){
		mhomeParamater.login_info.username=username;
		mhomeParamater.login_info.passwd=passwd;
		return mhctrlLogin(username,passwd);
	}
	/**
	 * The && chain short-circuits: mhctrlSetPWD runs only when username and old password exactly
	 * equal those stored by HomeCtrol_Login. On native success the stored password becomes npasswd
	 * via SetNewPED; on a mismatch or native failure both usernames are logged and false is
	 * returned.
	 */
	public boolean HomeCtrol_SetPWD(String username,String passwd,String npasswd){
		if((username.equals(mhomeParamater.login_info.username))
				&&passwd.equals(mhomeParamater.login_info.passwd)
				&&mhctrlSetPWD(username,passwd,npasswd))
		{
			return SetNewPED(npasswd);
		}else{
			Log.i("mhomectrl","mhomeParamater.login_info.username = " + mhomeParamater.login_info.username);
			Log.i("mhomectrl","username() ="+username);
		}
		return false;
	}
	/**
	 * Changes only the locally stored password, sends nothing to the native side and always
	 * returns true.
	 */
	public boolean SetNewPED(String npasswd){
		mhomeParamater.login_info.passwd = npasswd;
		return true;	
	}

	/**
	 * Sends command usMsgType with the whole shared block, so callers fill the matching fields
	 * first. For IOP_PLAYER_CAMERA (11) h281Data is reset whatever the native result; the reset
	 * follows the call so the call receives the filled-in request, and the next camera command
	 * starts from unset values.
	 */
	public boolean HomeCtrol_Active(int usMsgType){
        boolean ret = mhctrlActive(usMsgType, mhomeParamater);
        if(IHomeCommand.IOP_PLAYER_CAMERA == usMsgType) {//切换时重置
            getParamater().h281Data.Reset();
        }
        return ret;
	}

	public String HomeCtrol_GetAddress()
	{
		return mhctrlGetAddress();
	}
	public String HomeCtrol_Version(){
		return jni_version;
	}
	public String HomeCtrol_GetSPID(String path,String login_name,String password,String key){
		return mhctrlGetSPID(path,login_name,password,key);
	}
	//调用本地方法列表
	//初始化函数
	private native boolean mhctrlInit(String rbs_ip,String host_addr,short host_port,
			String apn_name,int ProxyMark,String ProxyAddrss,int ProxyPort,int VifiMark,String phonenum);
	//设置回调函数
	private native void    mhctrlSetCallback(HomectrlListener Listener,MHomectrlParamater paramater);
	/**
	 * These native methods are bound by name to the mhctrl library loaded in the static block.
	 */
	private native void    mhctrlUninit();
	private native boolean mhctrlLogin(String username,String passwd);
	private native boolean mhctrlSetPWD(String username,String passwd,String npasswd);
	private native boolean mhctrlActive(int cmd,MHomectrlParamater paramater);
	private native String  mhctrlGetAddress();
	private native String mhctrlGetSPID(String path,String login_name,String password,String key);
	//jni定义的状态码
	public class IHomeStatus{
	    /**
	     * Event type for which NOTIFY_CALLBACK_MHOME forwards the error code unchanged, so the
	     * network codes below reach the listener as is.
	     */
	    public static final int IOP_NET_STATUS	                    = 0xff00;
	    public static final int IOP_NETERR_GPRS_CONNECTED           = 0x0000;         //连接成功 
	    public static final int IOP_NETERR_CONNECT_INTERMIT         = 0xff03;         //连接中断 
	    public static final int IOP_NETERR_RESOLVE_FAILED           = 0xff02;         //连接失败 
	    public static final int IOP_NETERR_SEND_FAILED              = 0xff04;         //发送失败 
	    public static final int IOP_NETERR_TIME_OUT                 = 0xff05; 		 //连接超时 
	    public static final int IOP_NETERR_NET_FAILED               = 0xff06; 		 //网络失败 
	    public static final int IOP_NETERR_CONNECT_FAILED           = 0xff07;
	    public static final int IOP_NETERR_CONNECT_EOF              = 0xff08;
	    public static final int IOP_SERVER_NO_RESPOND               = 0xfff0;
	    public static final int IOP_NETERR_PROXY_FAIL               = 0xff09;         // 代理失败
	}
	//jni定定义的命令字
	public class IHomeCommand {
		/**
		 * Codes passed as usMsgType to HomeCtrol_Active. Like the other code holders these are
		 * inner classes, but their static final constants are read as
		 * MHomeControl.IHomeCommand.IOP_PLAYER_CAMERA without any instance.
		 */
		public static final int IOP_VIDEO                   = 1;              //视频操作
		public static final int IOP_POWER                   = 2;              //开关
		public static final int IOP_MENU                    = 3;              //标准菜单操作
		public static final int IOP_TVCHAN                  = 4;              //电视频道操作
		public static final int IOP_IR                      = 5;              //红外摄像头
		public static final int IOP_VIDEO_QUERY             = 6;              //视频参数查询
		public static final int IOP_TV_CTRL_QUERY           = 7;              //电视频道参数查询
		public static final int IOP_TV_CTRL_SELECT          = 8;              //选择电视频道/摄像头
		public static final int IOP_PLAYER_PASSWD           = 9;              //播出密码设置
		public static final int IOP_PLAYER_USER_ADD         = 10;             //用户添加
		public static final int IOP_PLAYER_CAMERA           = 11;             //摄像头
		public static final int IOP_PLAYER_LOGIN            = 12;             //登入
		public static final int IOP_SERVER_SET_RIGHT        = 13;             //设置权限
		public static final int IOP_PLAYER_FREE_RIGHT       = 14;             //权限释放
		public static final int IOP_SERVER_NOTY_FACPWD      = 15;             //恢复出厂设置
		public static final int IOP_SERVER_NOTY_CLOSE       = 16;             //关闭
		public static final int IOP_EXTERN                  = 17;
		public static final int IOP_SERVER_NTFY_USERS       = 18;
		public static final int IOP_SERVER_NTFY_CLOSE       = 19;
		public static final int IOP_IMAGE_QUERY             = 99;             //图像查询
		public static final int IOP_IMAGE_SET               = 100;            //图像设置
		public static final int IOP_NEWEST_RECORD_QUERY     = 101;            //最新录像查询
		public static final int IOP_FECC_MULTI_CAMERA       = 103;            //多摄像头转换
		public static final int IOP_RECORD_START            = 97;             //开始录像
		public static final int IOP_RECORD_STOP             = 98;             //停止录像
		public static final int IOP_MON_QUERY              	= 81;             //侦控查询
        public static final int IOP_MON_SET               	= 82;             //侦控设置
        public static final int IOP_SECURITY_CFG_QUERY      = 83;             //侦控设置信息查询
        public static final int IOP_SECURITY_CFG_SET        = 84;             //侦控设置
        public static final int IOP_SECURITY_STAT_QUERY     = 85;             //侦控状态查询
        public static final int IOP_SECURITY_STAT_SET       = 86;             //侦控状态设置
        public static final int IOP_RECORDS_QUERY           = 87;             //录像列表查询
        public static final int IOP_WARNINGDEVICE_QUERY    	= 88;             //警告设备查询
        public static final int IOP_WARNINGDEVICE_SET      	= 89;             //警告设备设置
        public static final int IOP_DEL_RECORD            	= 112;            //删除录像
        //G3 接口
        public static final int IOP_STB_QUERY               = 0x75;
        /**
         * From here the codes are hex: IOP_STB_QUERY above is 0x75 (117), this one is 118, and the
         * block runs to 0x94 (148), so 0x81 here is 129 and does not clash with the decimal
         * IOP_MON_QUERY 81.
         */
        public static final int IOP_STB_SET                 = 0x76;
        public static final int IOP_DEVICE_DIAGNOSTIC       = 0x77;
        public static final int IOP_DEVICE_RESTART          = 0x78;
        public static final int IOP_VIDEOSET_QUERY          = 0x79;
        public static final int IOP_VIDEOPARAM_SET          = 0x80;              //视频参数设置
        public static final int IOP_SHARING_USER_QUERY      = 0x81;
        public static final int IOP_SHARING_USER_SET        = 0x82;
        public static final int IOP_ALERTING_PLAN_QUERY     = 0x83;
        public static final int IOP_ALERTING_RECORD_SET     = 0x84;
        public static final int IOP_RECORD_PLAN_QUERY       = 0x85;
        public static final int IOP_RECORD_PLAN_SET         = 0x86;
        public static final int IOP_OSD_QUERY  			    = 0x87;
        public static final int IOP_OSD_SET    				= 0x88;
        public static final int IOP_PLAYER_INFO             = 0x89;   //获取客户端信息
        public static final int IOP_CLIENT_LOGOUT           = 0x8c;   //注销登录
        public static final int IOP_USER_ONLINE_QUERY       = 0x8b;   //用户在线
        public static final int IOP_NOTIFY_SMS_QUERY        = 0x90;   //查看短信通知结果
        public static final int IOP_NOTIFY_SMS_SET          = 0x91;   //短信通知设置
        public static final int IOP_FLOW_QUERY              = 0x92;   //用户流量统计查询
        public static final int IOP_STORAGE_INFO            = 0x93;   //网盘返回录像空间信息
        public static final int IOP_CLIENT_LOG_QUERY        = 0x94;   //日志查询
        
        //err_type
        public static final int IERR_USER_BLOCK    			= 0xd5;            //用户被锁定
        
        //录像控制媒体代理错误
        public static final int IOP_NETERR_PROXY_ERROR		= 0xBE;
        public static final int IOP_ACCORD_CONNECT          = 0xBF;
        public static final int IOP_UDP_PORT               	= 0xC0;   // udp 端口被占用
	}
	public class err_type{
		public static final int IERR_USER       			= 0xC9;            //用户错
		public static final int IERR_PASS       			= 0xCA;            //密码错 
		public static final int IERR_NOENT      			= 0xCB;            //不存在
		public static final int IERR_INVOP      			= 0xCC;            //无效操作
		public static final int IERR_INOP       			= 0xCD;            //行为错误
		public static final int IERR_FAIL       			= 0xCE;            //操作失败  
		public static final int IERR_INFAC      			= 0xCF;            //无效用户类型
		public static final int IERR_NOPERMIT			    = 0xD0;            //无效许可
		public static final int IERR_INV_VAL    			= 0xD1;            //所给的值不对
		public static final int IERR_RES_VAL    			= 0xD2;            //保留的值
		public static final int IERR_USER_MAX   			= 0xD3;            //用户超过上限
		public static final int IERR_NOMEM      			= 0xD4;            //内存超过阀值
		public static final int IERR_USER_BLOCK 			= 0xD5;            //用户被锁定
		public static final int IERR_CONTROL    			= 0x7DC;	       //服务器勿忙
		
		public static final int QUERY_RECORDS_NODSK		= 0xDC;	       //录像设备没有找到
		public static final int QUERY_RECORDS_NOSPC		= 0xDD;	       //空间不足无法录像
		public static final int QUERY_RECORDS_BUSY		= 0xDE;	       //录像繁忙请稍后
	}

	//功能类型
	public class func_type{
		public static final int FUNC_IHOME_HEARTBEAT	= 1005;
		public static final int FUNC_IHOME_CTRL		= 1010;
		public static final int FUNC_IHOME_NTFY		= 1011;
	}

	//登录错误
	public class login_err{
		public static final int L_ERR			= 2;			//登录错误
		public static final int L_OK			= 1;			//登录成功
		public static final int L_NO_USER		= 11;			//用户不存在
		public static final int L_PW_ERR		= 12;			//密码错误
		public static final int L_INIT			= 13;			//服务器初始化
		public static final int L_MAX			= 14;
	}
	//服务器端关闭类型
	public class server_close_err_type{
		public static final int ICLOSE_USER_PASS_CHG		= 1;			//密码修改 关闭模块    
		public static final int ICLOSE_USER_MAXUSER		    = 2;			//高级用户连接数到最大值
		public static final int ICLOSE_MAX				= 3;			//保留
	}
	//请求信号类
	public class RequestType {
		/**
		 * Values for H281Data.requestType; the unset value -1 written by H281Data.Init matches
		 * none of them, and 0 is the explicit illegal request.
		 */
		public static final int IllegalRequest       =  0;
		public static final int StartAction          =  1;   // Start pan/tilt/zoom
		public static final int ContinueAction       =  2;   // Continue pan/tilt/zoom
		public static final int StopAction           =  3;   // Stop pan/tilt/zoom
		public static final int SelectVideoSource    =  4;   // Select video source
		public static final int VideoSourceSwitched  =  5;   // Video source switched
		public static final int StoreAsPreset        =  6;   // Store as preset
		public static final int ActivatePreset       =  7;   // Activate preset
		public static final int AutoMode             =  32;  // Auto mode ON/OFF
		public static final int SetSpeed             =  33;  // Set Speed
		public static final int PanLimit             =  34;  // Select pan limit
		public static final int AWBMode              =  35;  // AWB mode
		public static final int StartSequence        =  36;  // Start sequences
		public static final int ClearSequence        =  37;  // Clear sequence
		public static final int InsertToSequence     =  38;  // InsertToSequence
		public static final int RemoveFromSequence   =  39;  // RemoveFromSequence
		public static final int MotorReset           =  40;  // Motorreset
	}
	//云台辖制方向类  
	public class TiltDirection {
		/**
		 * The four direction sets use disjoint bit pairs (pan 0xC0, tilt 0x30, zoom 0x0C, focus
		 * 0x03), so one value from each can be combined with | into a single byte and split again
		 * by masking; for example PanLeft | TiltUp is 0xB0.
		 */
		public static final int NoTilt    =  0x00;
		public static final int TiltUp    =  0x30;
		public static final int TiltDown  =  0x20;
		public static final int IllegalTilt =  0x10;
	}
	//平移方向类
	public class PanDirection {
		public static final int NoPan     =  0x00;
		public static final int PanLeft   =  0x80;
		public static final int PanRight  =  0xC0;
		public static final int IllegalPan=  0x40;
	}
	//视锥方向类
	public class ZoomDirection {
		public static final int NoZoom    =  0x00;
		public static final int ZoomIn    =  0x0C;
		public static final int ZoomOut   =  0x08;
		public static final int IllegalZoom = 0x04;
	}
	//焦距长短
	public class FocusDirection {
		public static final int NoFocus   = 0x00;
		public static final int FocusIn   = 0x03;
		public static final int FocusOut  = 0x02;
		public static final int IllegalFocus = 0x01;
	}
	
	//视频号码
	public class IHomeVideoSrc {
		public static final int IVIDEO_TV            = 0;		  //电视
		public static final int IVIDEO_CAM1          = 1;		  //摄像机
	}
	public class IHomeEncMethod {
		public static final int IENC_DES    = 1;       
		public static final int IENC_MAX    = 2;       
	}   
	//视频模式
	public class VideoMode {
		public static final int MotionVideo                = 0x00;
		public static final int IllegalVideoMode           = 0x01;
		public static final int NormalResolutionStillImage = 0x02;
		public static final int DoubleResolutionStillImage = 0x03;
	}
	//动作类型
	public class ActionType {
		public static final int NoAction     = 0x00;
		public static final int ActionPan   = 0x01;
		public static final int ActionTilt  = 0x02;
		public static final int ActionZoom  = 0x03;
		public static final int ActionFocus = 0x04;
	}
	//自动模式类型
	public class AutoModeType {
		/**
		 * Here 0 means an illegal auto mode and 1 means none, unlike ActionType, where 0 is
		 * NoAction.
		 */
		public static final int IllegalAutoMode  = 0x00;
		public static final int NoAutoMode       = 0x01;
		public static final int AutoPan          = 0x02;
		public static final int AutoTilt         = 0x03;
		public static final int AutoZoom         = 0x04;
		public static final int AutoFocus        = 0x05;
		public static final int AutoAWB          = 0x06;
		public static final int AutoIris         = 0x07;
	} 
    //开关状态
	public class IHomePowerOp {
		public static final int IPOWER_ON        	= 1;     //打开
		public static final int IPOWER_OFF        	= 2;	  //关闭
	}  
	//输入命令
    public class IHomeMenuOp {
    	public static final int IMENU_UP             = 1;
    	public static final int IMENU_DOWN           = 2;
    	public static final int IMENU_LEFT           = 3;
    	public static final int IMENU_RIGHT          = 4;
    	public static final int IMENU_CONFIRM        = 5;
    	public static final int IMENU_CANCEL         = 6;
    	public static final int IMENU_EXIT           = 7;
    	public static final int IMENU_POWER          = 8;
    	public static final int IMENU_HOME           = 9;
    	public static final int IMENU_TV             = 10;
    	public static final int IMENU_RADIO          = 11;
    	public static final int IMENU_INFO           = 12;
    	public static final int IMENU_ONDEMAND       = 13;
    	public static final int IMENU_MAX            = 14;
    }
}
