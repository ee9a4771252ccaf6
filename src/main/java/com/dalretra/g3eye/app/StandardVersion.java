/*
 * Mutable set of connection and playback settings with built-in defaults. FuncationManager
 * overrides some of them per app package in onInit and then copies them into stored configuration
 * under fixed keys. Plain getters and setters give access, with no validation of any value.
 */
package com.dalretra.g3eye.app;

import android.util.Log;

public class StandardVersion {
	private String domain = "vision-net.example";
	/**
	 * DNS, proxy server and APN stay empty unless a profile sets them; only one profile sets the
	 * APN.
	 */
	private String dns = "";
	private String proxyServer = "";
	private String apn = "";
	/**
	 * Kept as a string; no profile in FuncationManager changes it, so this value is what gets
	 * stored as proxy_port.
	 */
	private String proxyProt = "12594";
	/**
	 * Default is 1000; the profile that reads the mobile number sets it to 4000.
	 */
	private int extime = 1000;
	private boolean isFirstUse = false;
	private boolean isGetMobileNumber = false;

	private boolean isConfigDomain = true;
	private boolean isConfigRBS = true;
	private boolean isConfigProxyServer = true;
	private boolean isOpenUpdata = true;
	private boolean isOpenProxy = true;
	private boolean isCreateAcessPoint = false;
	
	private boolean isRemFav = true;
	private boolean isRemRecord = true;
	/**
	 * Playback values are strings; every FuncationManager profile replaces the default recording
	 * time of 2 with 3, and these values are stored in configuration as strings.
	 */
	private String  maxRecordTime = "2";
	private String  videoDelay = "3";
	private String  offDelay = "10";
	
	public String getDomain() {
		return domain;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public String getDns() {
		return dns;
	}
	
	public void setDns(String dns) {
		this.dns = dns;
	}
	
	public String getProxyServer() {
		return proxyServer;
	}
	
	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
	    // Logs each new APN value under an empty tag before storing it.
	    Log.i("", "---PPP---FuncationManager---setApn---apn=" + apn);
		this.apn = apn;
	}
	
	public String getProxyProt() {
		return proxyProt;
	}

	public void setProxyProt(String proxyProt) {
		this.proxyProt = proxyProt;
	}

	public int getExtime() {
		return extime;
	}

	public void setExtime(int extime) {
		this.extime = extime;
	}
	
	public boolean isFirstUse() {
		return isFirstUse;
	}

	public void setFirstUse(boolean isFirstUse) {
		this.isFirstUse = isFirstUse;
	}
	
	public boolean isGetMobileNumber() {
		return isGetMobileNumber;
	}

	public void setGetMobileNumber(boolean isGetMobileNumber) {
		this.isGetMobileNumber = isGetMobileNumber;
	}
	
	public boolean isConfigDomain() {
		return isConfigDomain;
	}

	public void setConfigDomain(boolean isConfigDomain) {
		this.isConfigDomain = isConfigDomain;
	}

	public boolean isConfigRBS() {
		return isConfigRBS;
	}

	public void setConfigRBS(boolean isConfigRBS) {
		this.isConfigRBS = isConfigRBS;
	}

	public boolean isConfigProxyServer() {
		return isConfigProxyServer;
	}

	public void setConfigProxyServer(boolean isConfigProxyServer) {
		this.isConfigProxyServer = isConfigProxyServer;
	}

	public boolean isOpenUpdata() {
		return isOpenUpdata;
	}

	public void setOpenUpdata(boolean isOpenUpdata) {
		this.isOpenUpdata = isOpenUpdata;
	}

	public boolean isOpenProxy() {
		return isOpenProxy;
	}

	public void setOpenProxy(boolean isOpenProxy) {
		this.isOpenProxy = isOpenProxy;
	}

	public boolean isCreateAcessPoint() {
		return isCreateAcessPoint;
	}

	public void setCreateAcessPoint(boolean isCreateAcessPoint) {
		this.isCreateAcessPoint = isCreateAcessPoint;
	}
	
	public boolean isRemFav(){
	    return isRemFav;
	}
	
	public void setRemFav(boolean mIsRemFav) {
		isRemFav = mIsRemFav  ;
	}

	
	
	/**
	 * Backs the remrecord setting that FuncationManager saves.
	 */
	public boolean isRemRec() {
		
		return isRemRecord;
	}

	public void setRemRec(boolean mIsRemRecord) {
		isRemRecord = mIsRemRecord ;
	}
	
	public String getMaxRecordTime(){
		return maxRecordTime;
	}
	
	public void SetMaxRecordTime(String strMaxRecordTime) {
		maxRecordTime = strMaxRecordTime;
	}
	
    public String getVideoDelay() {
        return videoDelay;
    }

    public void setVideoDelay(String videoDelay) {
        this.videoDelay = videoDelay;
    }
    
    public String getOffDelayTime() {
        return offDelay;
    }
    
    public void SetOffDelayTime(String offDelayTime) {
       this.offDelay = offDelayTime;
    }
}
