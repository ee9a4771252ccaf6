/*
 * Queries a data-usage service by phone number through HttpManager and parses the XML reply into
 * GPRSInfo. The list holds at most one entry and is empty if the request fails, the reply says
 * fail, parsing throws, or the remaining-data element is missing.
 */
package com.dalretra.g3eye.net;

import android.util.Log;

import com.dalretra.g3eye.data.HttpManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 查找流量配置：向平台的流量服务查询号码的套餐与剩余流量
 */
public class GPRSManager {

	private final static String GPRS_URL = "http://info.lens.example:8080/FluxService/Gprs?mobile=";

	private String phoneNum;
	private HttpManager manager;

	public GPRSManager(String phoneNum, boolean isProxy) {
		this.phoneNum = phoneNum;
		manager = new HttpManager();
		manager.setParams(isProxy);
	}

	/**
	 * @return 流量配置列表，失败时为空列表
	 */
	public List<GPRSInfo> getGPRSInfo() {
		List<GPRSInfo> list = new ArrayList<GPRSInfo>();
		// The phone number is appended unchanged after mobile=.
		byte[] data = manager.doGet(GPRS_URL + phoneNum);
		if (data == null) {
			return list;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data)).getDocumentElement();
			// The res check ignores case, so "FAIL" also counts, and a reply with no res element
			// is treated as success.
			if ("fail".equalsIgnoreCase(getText(root, "res"))) {
				return list;
			}
			GPRSInfo info = new GPRSInfo();
			info.dinnerType = getText(root, "gprsdinnertype");
			info.allDinnerFlu = getText(root, "gprsalldinnerflu");
			info.reminderFlu = getText(root, "gprsreminderflu");
			if (info.reminderFlu != null) {
				list.add(info);
			}
		} catch (Exception e) {
			Log.e("GPRSManager", "getGPRSInfo parse error: " + e);
		}
		return list;
	}

	private String getText(Element root, String tag) {
		NodeList nodes = root.getElementsByTagName(tag);
		// Searches all descendants of root and takes only the first match; null marks a missing
		// tag.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}
}
