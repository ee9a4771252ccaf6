/*
 * Downloads the text-info XML from the address given by the supplied TextInfo and writes the
 * parsed texts back into that same object. getTextInfo drives the work: getTextInfoXML does the
 * HTTP GET, then the DOM is searched for the first bizinfo, logininfo and orderinfo elements, in
 * that order. From each one, the first title and first contents child are copied into TextInfo.
 * Any exception ends the parse with null, and pairs already written before the failure stay on the
 * shared TextInfo.
 */
package com.dalretra.g3eye.model.textinfo;

import android.util.Log;

import com.dalretra.g3eye.data.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TextInfoParser {
	private TextInfo textInfo = null;
	private InputStream xmlIS = null;
	private HttpManager manager = null;
    /**
     * Keeps the raw bytes of the last download until the next call replaces them.
     */
    byte[] result = null;
    
	public TextInfoParser(TextInfo textInfo) {
		this.textInfo = textInfo;
		manager = new HttpManager();
		// The HttpManager is built once per parser and reused by every getTextInfo call.
		manager.setParams(false);
	}
	/**
	 * 请求服务器端的textinfo.xml文件
	 * 
	 * @return 获取到的InputStream
	 */
	private InputStream getTextInfoXML() {
		result = manager.doGet(textInfo.getURL());
		// If doGet returns null, the stream cannot be built; the exception reaches getTextInfo's
		// catch, which returns null.
		xmlIS = new ByteArrayInputStream(result);
		return xmlIS;

	}

	/**
	 * 获取文本信息
	 * 
	 * @return
	 */
	public TextInfo getTextInfo() {

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(getTextInfoXML());
			Element root = doc.getDocumentElement();
			NodeList bizinfo_nodeList = root.getElementsByTagName("bizinfo"); // 得到bizinfo节点列表的
			Element e = (Element) bizinfo_nodeList.item(0);					   // 第一个节点
			// Reads the first child node's value; a missing element or an empty title throws,
			// which skips every remaining section.
			String bizinfo_title = e.getElementsByTagName("title").item(0).getFirstChild().getNodeValue();
			String bizinfo_contents= e.getElementsByTagName("contents").item(0).getFirstChild().getNodeValue();
			Log.i("", "---TextInfo1---title="+bizinfo_title+"-contents="+bizinfo_contents);
			textInfo.setBizinfo_title(bizinfo_title);
			textInfo.setBizinfo_contents(bizinfo_contents);
			
			NodeList logininfo_nodeList = root.getElementsByTagName("logininfo"); // 得到logininfo节点列表的
			Element logininfo_e = (Element) logininfo_nodeList.item(0);					   // 第一个节点
			String logininfo_title = logininfo_e.getElementsByTagName("title").item(0).getFirstChild().getNodeValue();
			String logininfo_contents= logininfo_e.getElementsByTagName("contents").item(0).getFirstChild().getNodeValue();
			Log.i("", "---TextInfo2---title="+logininfo_title+"-contents="+logininfo_contents);
			textInfo.setLogininfo_title(logininfo_title);
			textInfo.setLogininfo_contents(logininfo_contents);
			
			NodeList orderinfo_nodeList = root.getElementsByTagName("orderinfo"); 
			Element orderinfo_e = (Element) orderinfo_nodeList.item(0);					   
			String orderinfo_title = orderinfo_e.getElementsByTagName("title").item(0).getFirstChild().getNodeValue();
			String orderinfo_contents= orderinfo_e.getElementsByTagName("contents").item(0).getFirstChild().getNodeValue();
			Log.i("", "---TextInfo3---title="+orderinfo_title+"-contents="+orderinfo_contents);
			textInfo.setOrderinfo_title(orderinfo_title);
			textInfo.setOrderinfo_contents(orderinfo_contents);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return textInfo;
	}
}
