/*
 * Holds one device's flux figures as strings (current flux, its remaining valid time, device type,
 * phone number and total flux) and lets them pass between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor use the same field order, and CREATOR relies on
 * that order to rebuild an instance.
 */
package com.dalretra.g3eye.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 终端实体对象。
 * 
 * 终端的实体对象，主要是在在查找设备时用来保存查找到的该设备的相关信息。<br/>
 * 设备的相关信息主要是：流量等信息。<br/>
 *
 */
public class FluInfo implements Parcelable{

	private static FluInfo mFluInfo = null;
	/**
	 * 设备的当前可用流量
	 */
	private String mFlu = null;
	/**
	 * 当前流量的有效时间
	 */
	private String mRemainTime = null;
	/**
	 * 设备类型
	 */
	private String mType = null;
	/**
	 * 设备电话号码
	 */
	private String mPhone =null;
	/**
	 * 设备流量总量
	 */
	private String totalFluxValue = "20480";
	
	public FluInfo(){
		
	}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every field after the change.
	 */
	private FluInfo(Parcel in){
		mFlu = in.readString();
		mRemainTime = in.readString();
		mType = in.readString();
		mPhone = in.readString();
		totalFluxValue = in.readString();
	}
	
	public String getmFlu() {
		return mFlu;
	}

	public void setmFlu(String deviceFlu) {
		mFlu = deviceFlu;
	}

	public String getRemainTime() {
		return mRemainTime;
	}

	public void setRemainTime(String RemainTime) {
		mRemainTime = RemainTime;
	}

	public String getType() {
		return mType;
	}

	public void setType(String Type) {
		mType = Type;
	}

	public String getPhoneNumber() {
		return mPhone;
	}

	public void setPhoneNumber(String number) {
		mPhone = number;
	}
	
	public String getTotalFluxValue() {
		return totalFluxValue;
	}

	public void setTotalFluxValue(String totalFluxValue) {
		this.totalFluxValue = totalFluxValue;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must stay in step with the Parcel constructor above.
		dest.writeString(mFlu);
		dest.writeString(mRemainTime);
		dest.writeString(mType);
		dest.writeString(mPhone);
		dest.writeString(totalFluxValue);
	}
	
	public static final Creator<FluInfo> CREATOR = new Creator<FluInfo>() {
		public FluInfo createFromParcel(Parcel in) {
			return new FluInfo(in);
		}

		public FluInfo[] newArray(int size) {
			return new FluInfo[size];
		}
	};
}
