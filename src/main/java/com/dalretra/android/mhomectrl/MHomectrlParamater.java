/*
 * Holds the values passed between the app and the native library: HomeCtrol_Init creates one
 * instance, and MHomeControl hands that same object to mhctrlSetCallback and to every mhctrlActive
 * call, so request and result data both travel through its fields. Most fields start as pre-built
 * objects, while the arrays at the top start null. The nested classes are non-static, so each of
 * their instances belongs to an enclosing MHomectrlParamater.
 */
package com.dalretra.android.mhomectrl;

/**
 * SDK对外参数类
 */
public class MHomectrlParamater {
	
	/**
	 * These arrays start null and MHomeControl never assigns them, so readers should expect null
	 * until a result has been stored.
	 */
	public IHomeAlarmStatus[] iHomeAlarmStatusArray;	//告警状态更新
	public IHomeWarningDevice[] warningDeviceArray;		//告警设备查询
	public IHomeChannelInfo[] channelInfoArray;			//频道信息
	public IHomeRecordReq	recordReq;					//回放录像请求
	public IHomeChannelRecord[] channelRecordArray;//获取通道录像列表
	public int userCount;
	public int tvChannelID;
	public String delRecord;
	public int activeTVorCam;
	public int menuOp;
	public int[] channelArray;
	
	/**
	 * Package-private; HomeCtrol_Init writes the rbs_ip, host address and port it was given.
	 */
	Link_info 				link_info = new Link_info();			//地址
	/**
	 * Package-private; HomeCtrol_Login stores the credentials here, HomeCtrol_SetPWD checks them,
	 * and SetNewPED replaces the password.
	 */
	Login_info				login_info = new Login_info();			//登录信息
	
	/**
	 * MHomeControl.HomeCtrol_Active resets this to unset values after each IOP_PLAYER_CAMERA
	 * command.
	 */
	public H281Data h281Data = new H281Data();
	IHomeWarningDevice warningDevicetemp =new IHomeWarningDevice();  //查询告警设备临时变量
	
	public IHomeRecordCtrl homeRecordCtrl = new IHomeRecordCtrl();
	IHomeChannelInfo channelInfoTemp	= new IHomeChannelInfo();			//频道信息临时变量
	public IHomeWRInfoPlus wrInfo = new IHomeWRInfoPlus();			//告警信息
	public IHG3Sche scheTemp = new IHG3Sche();		//告警计划临时变量
	
	public GHomeSysInfoItem sysinfoTemp = new GHomeSysInfoItem();
	
	public GHomeSTB stbTemp = new GHomeSTB();
	public GHomeLogItem logItem = new GHomeLogItem();
	//G3  channel mange 
	public ICurrentVideoInfo iCurrentVideoInfo = new ICurrentVideoInfo();
	
	IHomeAlarmStatus iHomeAlarmStatusTemp =new IHomeAlarmStatus();
	
	public IHomeChannelRecord channelRecordArrayTemp = new IHomeChannelRecord();		//请求录像设备的临时变量
	public IHomeRecordInfo  recordInfoTemp  =new IHomeRecordInfo();
	
	public class ICurrentVideoInfo{
		public int currentChannel;
		public int totalVideo;
	}
	public class IHomeRecordCtrl {
		public int id;		//录像ID
		public int minutes;	//录像时长
		public short reserved;
		
		public IHomeRecordCtrl(){
			
		}
	}
	public class IHomeWRInfo {
		byte linkage;		//本地联动标志,O:本地联动 1:电话联系
		byte sensitivity;	//灵敏度
		byte receiver_n;	//接收号码的数量
		byte reserved;
	}
	
	//告警信息
	public class IHomeWRInfoPlus {
		public byte linkage;				//本地联动标志,O:本地联动 1:电话联系
		public byte sensitivity;			//告警信息灵敏度
		public byte receiver_n;				//接收号码的数量
		public byte reserved;
		public String pPhoneArray[]; //电话号码临时变量指针PSTR~pPhones[IMAX_PLAN]		
	}
	
	//登录信息
	public class Login_info{
		/**
		 * HomeCtrol_SetPWD calls equals on its own argument with this as the parameter, so a null
		 * here gives a mismatch rather than an exception.
		 */
		String username;
		String passwd;
	}
	//IP地址信息
	public class Link_info{	
		String rbs_ip;				//内网地址	
		String host_addr;			//内网地址
		/**
		 * A short like HomeCtrol_Init's host_port argument, so ports above 32767 arrive as
		 * negative numbers; mask with 0xFFFF to read 0 to 65535.
		 */
		short hostport;				//内网端口
	}
	public class IInfo{
		int len;		
		String  data;	//需要opt的结构 信息
	}
	
	//----------------------------------------关于图像参数设置--------
	public class IHomeImageParam{
		public int id;			//ID
		/**
		 * Java bytes are signed, so a raw value above 127 reads as negative; mask with 0xFF to get
		 * 0 to 255.
		 */
		public byte ucBright;	//明暗度
		public byte ucContrast;	//鲜艳度
		public byte ucMirror;	//图像镜像
		public byte ucFlip;		//图像翻转
		
		public IHomeImageParam(){
			
		}
	}
	public IHomeImageParam iHomeImageParam = new IHomeImageParam();

	//-----------------------------------关于频道的录像列表---------
	public class IHomeChannelRecordList{
		/**
		 * List node: self holds one channel's records and next points to the following node.
		 */
		IHomeChannelRecord self;
		IHomeChannelRecordList  next;
	}
	//以下为g3的结构体
	public class tagG3UserSharing{
		public int enable;
		public String name;
		public String password;
	}
	
	public tagG3UserSharing g3UserSharing = new tagG3UserSharing();
	
	public IHG3AlarmSche alarmpalnsche = new IHG3AlarmSche();  //警告时间
	
	//警告时间下放的结构体
	public class IHG3AlarmSche{
		public short smsEnable;
		public short count;
		/**
		 * Its length is set by whoever fills it; nothing here ties it to count.
		 */
		public IHG3Sche sche[]; ///可变
		
		public IHG3AlarmSche(){
		}
	}
	
	public IHG3RecordSetting recordSettings = new IHG3RecordSetting();		//录像计划
	//录象设置下放的结构体
	public class IHG3RecordSetting{
		public short ERFlag;
		public short SRFlag;
		public short SRCount;
		public short EREnable;
		public int  days;
		public IHG3Sche sche[];
		
		public long SPTotal;
		public long SPFree;
		
		public IHG3RecordSetting(){
		}
	}
	
	//客户端信息上报的结构体
	public class G3ClientInfo{
		public int flag;
		public String id;
		public String desc;
	}
	public G3ClientInfo clientInfo = new G3ClientInfo();
	
	public IHG3SysInf	systemInfos = new IHG3SysInf();  //系统信息
	//系统信息的结构体
	public class IHG3SysInf{
		public short count;
		public short reserved;
		public GHomeSysInfoItem		items[] ; //持续的内容  
		public IHG3SysInf(){
		}
	}
	public IHG3STBList stbList = new IHG3STBList();  //获取机顶盒信息
	//机顶盒列表结构体
	public class IHG3STBList{
		public short count;
		public short selected;
		public GHomeSTB			item[] ;  //持续的内容 
		public IHG3STBList(){
		}
		
	}
	
	public GHomeVideoSettings videoSettings = new GHomeVideoSettings();
	
	//app 返回Code
	public class GHomeOpRespCode{
		public int	 errCode;
		public GHomeOpRespCode(){
			
		}
	}
	public GHomeOpRespCode	homeOpRespCode=new  GHomeOpRespCode();
	
	//notifysms
	public class GHomeNotifySMS{
		public short		sms_flag;
		public short[]		reserved;
		public GHomeNotifySMS(){
			
		}
	}
	public GHomeNotifySMS	homeNotifySMS=new  GHomeNotifySMS();
	
	//FlowInfo
	public class GHomeFlowInfo{
		public long	 Used;
		public long	Time;
		public GHomeFlowInfo(){
		}
	}
	public GHomeFlowInfo	homeFlowInfo=new  GHomeFlowInfo();
	
	//storageRecord
	public class GHomeStorageRecord{
		public long	 SPTotal;
		public long SPFree;
		public long RecLeftTime;
		
		public GHomeStorageRecord(){
		}
	}
	public GHomeStorageRecord	homeStorageRecord=new  GHomeStorageRecord();
	
	//GHomeClientLog
	public class GHomeClientLog{
		public   short     ucNum;
	    public   short      charset;
	    public  GHomeLogItem items[];
	    
		public GHomeClientLog(){
		}
	}
	public GHomeClientLog	homeClientLog=new  GHomeClientLog();
	//客户端日志头部
	public class GHomeClientLogHdr{
		public   short     ucNum;
	    public   short      charset;
	    public GHomeClientLogHdr(){
		}
	}

}
