/*
 * Holds one channel's id, type, description, device IP, channel type and title, and passes between
 * components as a Parcelable. Its play address is not stored but is rebuilt on every call from the
 * IP, the type and the port held by the DataMananger singleton.
 */
package com.dalretra.g3eye.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已登录设备的一个视频通道
 */
public class ChannelInfo implements Parcelable, Cloneable {

	private int id;
	/** 0为电视/监控一体盒，1为一体机，其它为数字通道 */
	private int type;
	private String desc;
	/** 设备IP */
	private String ipAddress;
	/** "tv"或"monitor" */
	private String channelType;
	private String title;

	public static final Parcelable.Creator<ChannelInfo> CREATOR = new Parcelable.Creator<ChannelInfo>() {
		// Fields are read in exactly the order writeToParcel writes them, so adding or reordering
		// a field means changing both methods together.
		public ChannelInfo createFromParcel(Parcel in) {
			ChannelInfo info = new ChannelInfo();
			info.id = in.readInt();
			info.type = in.readInt();
			info.desc = in.readString();
			info.ipAddress = in.readString();
			info.channelType = in.readString();
			info.title = in.readString();
			return info;
		}

		public ChannelInfo[] newArray(int size) {
			return new ChannelInfo[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 播放地址：类型0为tmss://IP:端口/tmes_224，其它为tmss://IP:端口/Ghome_通道号
	 */
	public String getUrl() {
		return "tmss://" + ipAddress + ":" + DataMananger.getInstance().getPort()
				+ (type == 0 ? "/tmes_224" : "/Ghome_" + id);
	}

	/**
	 * @param ipAddress 设备IP
	 */
	public void setUrl(String ipAddress) {
		// Stores only the IP address; the full address is rebuilt by getUrl.
		this.ipAddress = ipAddress;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field by field, and every field is an int or an immutable String, so
		// the copy changes independently of the original.
		return super.clone();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(desc);
		dest.writeString(ipAddress);
		dest.writeString(channelType);
		dest.writeString(title);
	}
}
