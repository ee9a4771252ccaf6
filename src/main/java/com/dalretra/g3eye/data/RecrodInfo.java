package com.dalretra.g3eye.data;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dalretra.g3eye.util.Tools;

import java.io.File;

public class RecrodInfo  implements Parcelable {

	private String number = null;
	private String desc = null;
	private String type = null;
	private String startTime = null;
	private String endTime = null;
	private String date = null;
	private String ipAddress = null;
	private String formatDate = null;

	private String personalURL = null;
	private String LocalNum = null;
	private String timeDuring = null;
	/**
	 * Rebuilt on each getUrl call that takes the device branch, so it holds only the last address
	 * built.
	 */
	private StringBuffer url = null;

	private int size = 0;
	
	public RecrodInfo(){

	}
    private int id;

    private String pubURL;
    private String pubChannelType;
    private int pubType;

    /**
     * Required by the Parcelable contract; the platform calls it to recreate objects, and arrays
     * of them, from a parcel.
     */
    public static final Parcelable.Creator<RecrodInfo> CREATOR = new Parcelable.Creator<RecrodInfo>() {
        public RecrodInfo createFromParcel(Parcel in) {
            return new RecrodInfo(in);
        }
        
        public RecrodInfo[] newArray(int size) {
            return new RecrodInfo[size];
        }
    };
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value. size, formatDate and url are
     * not in the parcel, so size comes back as 0.
     */
    private RecrodInfo(Parcel in) {
    	number = in.readString();
    	desc = in.readString();
    	id = in.readInt();
    	startTime = in.readString();
    	endTime = in.readString();
    	date = in.readString();
    	type = in.readString();
       	ipAddress = in.readString();
    	pubURL = in.readString();
    	personalURL = in.readString();
    	pubChannelType = in.readString();
    	pubType = in.readInt();
    	LocalNum = in.readString();
    	timeDuring = in.readString();
    }

    public void setNumber(String number) {
    	this.number = number;
    }
    
    public String  getNumber() {
    	return number;
    }
    public void setLocalNum(String localNum) {
    	this.LocalNum = localNum;
    }
    
    public String  getLocalNum() {
    	return LocalNum;
    }

    public void setDuring(String during) {
    	this.timeDuring = during;
    }
    
    public String  getDuring() {
    	return timeDuring;
    }
    
    public String getPubURL() {
    	return pubURL;
    }

    public void setPubURL(String pubURL) {
    	this.pubURL = pubURL;
    }
    
    public void setPersonalURL(String personalURL) {
    	Log.i("RecordInfo", "############################ this.personalURL: " + personalURL);
    	this.personalURL = personalURL;
    }
    
    public String getPubChannelType() {
    	return pubChannelType;
    }

    public void setPubChannelType(String pubChannelType) {
    	this.pubChannelType = pubChannelType;
    }
    
    public int getPubType() {
    	return pubType;
    }

    public void setPubType(int pubType) {
    	this.pubType = pubType;
    }
    
    public String getIpAddress() {
    	return ipAddress;
    }
    
    public void setIpAddress(String ipAddress) {
    	this.ipAddress = ipAddress;
    }
    
    public String getUrl() {
    	Log.i("RecordInfo", "############################ getUrl: " + this.personalURL);
    	String strURL = null;
    	if(this.personalURL == null){
    		Log.i("RecordInfo", "############# >>>>>>>>>>> device Record");
    		url = new StringBuffer().append("file://")
    		.append(this.getIpAddress())
    		.append(":")
    		.append(DataMananger.getInstance().getPort())
    		.append("/")
    		.append(this.id)
    		.append("/")
    		.append(this.getFormatDate())
    		.append("/")
    		.append(this.getType())
    		.append("/")
    		.append(this.getRecordTime())
    		.append(".mp4");
    		DataMananger.getInstance().getPort();
    		strURL = url.toString();
    	}else{
    		Log.i("RecordInfo", "############# >>>>>>>>>> local Record");
    		strURL =  this.personalURL;
    	}
    	
    	return strURL;
    }
    
    public String getDate() {
    	return date;
    }

    public String getDesc() {
    	return desc;
    }
    
    public String getFormatDate() {
    	return Tools.getInstance().getFormatDateT(this.getDate());
    }

    public String getSortFormatDate() {
    	return Tools.getInstance().getSortFormatDateT(this.getDate());
    }
    
    public int getId() {
    	return id;
    }
    
    public String getType() {
    	return type;
    }
    public void setSize(int iSize)
    {
    	this.size  = iSize;
    }
    public int getSize()
    {
    	return this.size;
    }

    /**
     * usernumber "123" and PicName "abc" give <external storage>/Pictures/G3Record/123/abc.png;
     * none of the object's own fields are used.
     */
    public String getBitmap(String usernumber,String PicName) {
    	File sdCardDir = Environment.getExternalStorageDirectory();
    	String feedback_dir = "Pictures/G3Record/";
		 String Pic_url = sdCardDir.toString() + "/" + feedback_dir + usernumber + "/" + PicName +".png";
    	return Pic_url;
    }

        
    public String getStartTime() {
    	return Tools.getInstance().setFormatTime(startTime);
    }

    /**
     * Formats twice: setFormatTime first, then formatStartTime on that result.
     */
    public String getRecordTime() {
    	return Tools.getInstance().formatStartTime(this.getStartTime());
    }
    
    public String getEndTime() {
    	return Tools.getInstance().setFormatTime(endTime);
    }

    /**
     * The numbers are joined without zero padding, so month 3 and day 7 end in "-3-7".
     */
    public void setDate(int year, int month, int date) {
    	this.date = year + "-" + month + "-" + date;
    }

    public void setDate(String date) {
    	this.date =date;
    }
    
    public void setDesc(String desc) {
    	this.desc = desc;
    }
 
    public void setId(int id) {
    	this.id = id;
    }
    
    public void setType(String type) {
    	this.type = type;
    }
    public void setStartTime(String startTime) {
    	this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
    	this.endTime = endTime;
    }
    
    /**
     * Same joining rule: 9, 5 and 0 give "9:5:0".
     */
    public void setStartTime(int hour, int minute, int second) {
    	this.startTime = hour + ":" + minute + ":" + second;
    }
    
    public void setEndTime(int hour, int minute, int second) {
    	this.endTime = hour + ":" + minute + ":" + second;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the contract that the Parcel constructor reads back, so the two must
	 * change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		dest.writeString(desc);
		dest.writeInt(id);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(date);
		dest.writeString(type);
		dest.writeString(ipAddress);
		dest.writeString(pubURL);
		dest.writeString(personalURL);
		dest.writeString(pubChannelType);
		dest.writeInt(pubType);
		dest.writeString(LocalNum);
		dest.writeString(timeDuring);
	}
}
