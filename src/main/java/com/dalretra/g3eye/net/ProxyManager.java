/*
 * Fetches an XML reply from a fixed platform address through HttpManager and pulls a proxy server
 * IP out of it with a pull parser. The IP is returned only when Result trims to exactly "0"; a
 * network failure, a parse error or any other result gives null.
 */
package com.dalretra.g3eye.net;

import android.util.Log;
import android.util.Xml;

import com.dalretra.g3eye.data.HttpManager;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 查找最佳代理：向平台查询客户端代理服务器(与FailureChecker的代理检测地址相同)
 */
public class ProxyManager {

	private final static String CLIENT_PROXY_URL = "http://192.168.11.11:20000/APD/PLAYER";

	private String phoneNum;
	private HttpManager manager;

	public ProxyManager(String phoneNum, boolean isProxy) {
		this.phoneNum = phoneNum;
		manager = new HttpManager();
		manager.setParams(isProxy);
	}

	/**
	 * 返回代理服务器IP（cell下的ProxyServerIP，Result为0时有效），失败时为null
	 */
	public String getProxy() {
		Log.i("ProxyManager", "getProxy phoneNum=" + phoneNum);
		byte[] data = manager.doGet(CLIENT_PROXY_URL);
		if (data == null) {
			return null;
		}
		String ip = null;
		String result = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			// Once a cell start tag has been seen this stays true, so ProxyServerIP and Result
			// count anywhere after the first cell. With several cells, the last values win.
			boolean inCell = false;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equalsIgnoreCase("cell")) {
						inCell = true;
					} else if (inCell && tag.equalsIgnoreCase("ProxyServerIP")) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next loop step carries on from there.
						ip = parser.nextText().trim();
					} else if (inCell && tag.equalsIgnoreCase("Result")) {
						result = parser.nextText().trim();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("ProxyManager", "getProxy parse error: " + e);
			return null;
		}
		return "0".equals(result) ? ip : null;
	}
}
