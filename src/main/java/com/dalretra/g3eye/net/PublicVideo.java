/*
 * Describes one public camera by name, play address, picture address, longitude and latitude, all
 * as strings, and passes between components as a Parcelable. It also supplies the fixed server and
 * path from which the list of public cameras is fetched.
 */
package com.dalretra.g3eye.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公众摄像头：名称、播放地址、图片地址、经纬度，以及公众摄像头列表的获取地址
 */
public class PublicVideo implements Parcelable {
	private String name;
	private String url;
	private String purl;
	private String lng;
	private String lat;

	public PublicVideo() {
	}

	/**
	 * 获取公众摄像头列表的server
	 */
	public String getServer() {
		return "http://203.0.113.10";
	}

	/**
	 * 获取公众摄像头列表的path
	 */
	public String getPath() {
		return "client/pubvideo.xml";
	}

	/**
	 * 获取公众摄像头列表的url
	 */
	public String getChannerURL() {
		// Joins the two parts with one "/" because getPath has no leading slash and getServer no
		// trailing one, giving the same form HttpManager builds from a host and a path.
		return getServer() + "/" + getPath();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(purl);
		dest.writeString(lng);
		dest.writeString(lat);
	}

	public static final Parcelable.Creator<PublicVideo> CREATOR = new Parcelable.Creator<PublicVideo>() {
		@Override
		public PublicVideo createFromParcel(Parcel source) {
			// Reads the strings in exactly the order writeToParcel writes them, so both methods
			// must change together.
			PublicVideo pv = new PublicVideo();
			pv.name = source.readString();
			pv.url = source.readString();
			pv.purl = source.readString();
			pv.lng = source.readString();
			pv.lat = source.readString();
			return pv;
		}

		@Override
		public PublicVideo[] newArray(int size) {
			return new PublicVideo[size];
		}
	};
}
