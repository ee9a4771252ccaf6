/*
 * Holds three title/contents text pairs (biz, login, order) and the fixed location of the XML
 * document that TextInfoParser downloads and parses to fill them.
 */
package com.dalretra.g3eye.model.textinfo;

/**
 * 文本信息结构
 *
 */
public class TextInfo {
	/**
	 * Each pair stays null until TextInfoParser.getTextInfo copies in the matching element's text;
	 * a failed parse can leave later pairs unset.
	 */
	private String bizinfo_title;
	private String bizinfo_contents;
	
	private String logininfo_title;
	private String logininfo_contents;
	
	private String orderinfo_title;
	private String orderinfo_contents;
	
	/**
	 * 获取textinfo.xml的url
	 * @return
	 */
	public String getURL(){
		// Equals getServer() and getPath() joined by a slash, but only this method is used to
		// fetch, so keep all three in step when changing one.
		return "http://203.0.113.10/client/textinfo.xml";
	}
	
	/**
	 * 获取textinfo.xml的server
	 * @return
	 */
	public String getServer(){
		return "http://203.0.113.10";
	}
	
	/**
	 * 获取textinfo.xml的path
	 * @return
	 */
	public String getPath(){
		return "client/textinfo.xml";
	}

	public String getBizinfo_title() {
		return bizinfo_title;
	}

	public void setBizinfo_title(String bizinfoTitle) {
		bizinfo_title = bizinfoTitle;
	}

	public String getBizinfo_contents() {
		return bizinfo_contents;
	}

	public void setBizinfo_contents(String bizinfoContents) {
		bizinfo_contents = bizinfoContents;
	}

	public String getLogininfo_title() {
		return logininfo_title;
	}

	public void setLogininfo_title(String logininfoTitle) {
		logininfo_title = logininfoTitle;
	}

	public String getLogininfo_contents() {
		return logininfo_contents;
	}

	public void setLogininfo_contents(String logininfoContents) {
		logininfo_contents = logininfoContents;
	}

	public String getOrderinfo_title() {
		return orderinfo_title;
	}

	public void setOrderinfo_title(String orderinfoTitle) {
		orderinfo_title = orderinfoTitle;
	}

	public String getOrderinfo_contents() {
		return orderinfo_contents;
	}

	public void setOrderinfo_contents(String orderinfoContents) {
		orderinfo_contents = orderinfoContents;
	}
	
}
