/*
 * Holds a user's login and network settings (number, APN name, password, domain, DNS, remember
 * flags), along with a device name and the device's latitude, longitude and location, all as
 * strings. It is Parcelable: writeToParcel writes nine of the fields, and the private constructor
 * reads the same nine back in the same order. remPwd and remAutoLogin are not written, so they
 * come back null after a round trip.
 */
package com.dalretra.g3eye.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
	
	
	private String userNumer = null;
	private String apnName = null;
	private String password = null;
	private String domain = null;
	private String dns = null;
	private String remPwd = null;
	private String remAutoLogin = null;
	private String devicename = null;
	private String deviceLat = null;
	private String deviceLng = null;
	private String devicelocation = null;

    /**
     * Called by the platform to rebuild UserInfo objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }
        
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    
    /**
     * Must read in the order writeToParcel writes: number, APN, password, domain, DNS, device
     * name, latitude, longitude, location. Any mismatch shifts every later value.
     */
    private UserInfo(Parcel in) {
    	userNumer = in.readString();
    	apnName = in.readString();
    	password = in.readString();
    	domain = in.readString();
    	dns = in.readString();
    	devicename =in.readString();
    	deviceLat =in.readString();
    	deviceLng=in.readString();
    	devicelocation = in.readString();

    }
    
    /**
     * The public no-argument constructor leaves every field null until it is set.
     */
    public UserInfo(){
    	
    }

    public String getRemPwd() {
    	return remPwd;
    }
    
    public String getRemAutoLogin() {
    	return remAutoLogin;
    }

    public void setRemPwd(String remPwd) {
    	this.remPwd = remPwd;
    }
    
    public void setRemAutoLogin(String remAutoLogin) {
    	this.remAutoLogin = remAutoLogin;
    }

    public String getPassword() {
    	return password;
    }
    
    public String getDns() {
    	return dns;
    }
    
    public String getDomain() {
    	return domain;
    }
    
    public String getUserNumer() {
    	return userNumer;
    }
    
    public String getDeviceName(){
    	return devicename;
    }
    
    public String getApnName() {
    	return apnName;
    }
    
    public void setPassword(String password) {
    	this.password = password;
    }
    
    public void setDns(String dns) {
    	this.dns = dns;
    }
    
    public void setDomain(String domain) {
    	this.domain = domain;
    }
    
    public void setUserNumer(String userNumer) {
    	this.userNumer = userNumer;
    }
      
    public void setDeviceName(String devicename){
    	this.devicename = devicename;
    }
    
    public void setApnName(String apnName) {
    	this.apnName = apnName;
    }
   
    public String getDeviceLat() {
		return deviceLat;
	}


	public void setDeviceLat(String deviceLat) {
		this.deviceLat = deviceLat;
	}


	public String getDeviceLng() {
		return deviceLng;
	}


	public void setDeviceLng(String deviceLng) {
		this.deviceLng = deviceLng;
	}


	public String getDevicelocation() {
		return devicelocation;
	}


	public void setDevicelocation(String devicelocation) {
		this.devicelocation = devicelocation;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added here must also be read at the matching position in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userNumer);
		dest.writeString(apnName);
		dest.writeString(password);
		dest.writeString(domain);
		dest.writeString(dns);
		dest.writeString(devicename);
		dest.writeString(deviceLat);
		dest.writeString(deviceLng);
		dest.writeString(devicelocation);
	}
	
	
}
