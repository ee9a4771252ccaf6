/*
 * Makes one GET request to the location in Resource.GET_MOBILE_PATH and extracts a uid and retcode
 * from the reply. A plain-text reply containing the MISC_MSISDN= marker is read directly. Any
 * other reply is parsed as XML, reading retcode and uid from the children of the root element. A
 * new instance is returned, or null when there is no body, the root has no children, or anything
 * throws.
 */
package com.dalretra.g3eye.net;

import android.util.Log;

import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.util.Resource;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用户手机号获得（读取）接口
 */

public final class GetMobileResponse {

	/**
	 * returncode
	 */
	public int retcode;

	/**
	 * uid
	 */

	public String uid;
	
	/**预留文本字段 ， 存放原始内容
	 * 
	 */
	public String textStr;

	/**
	 * Defaults mean failure: retcode -1 with no uid.
	 */
	public GetMobileResponse() {
		retcode = -1;
		uid = null;
		textStr =  null;
	}

	/**
	 * 获取用户手机号
	 * @return 获取失败或无内容时为null
	 */
	public synchronized GetMobileResponse GetMobile() {
		
		// Results go into a new object; the instance this is called on is left unchanged.
		GetMobileResponse res = new GetMobileResponse();
		
		ByteArrayInputStream is = null;
		try {
			
			String GETMOBILE_HOST = "wbsc.gateway.example";
			
			String tempstr = Resource.GET_MOBILE_PATH;
			String host = GETMOBILE_HOST;
			String GetMobilepath = Resource.GET_MOBILE_PATH;
			if (tempstr.startsWith("http://")){
				tempstr = tempstr.substring(7);
				int index = tempstr.indexOf("/");
				if (index != -1) {
					host = tempstr.substring(0, index);
					GetMobilepath = tempstr.substring(index + 1);
				} else {
					host = tempstr;
					GetMobilepath = "";
				}			
			}
			else{
				GetMobilepath = tempstr;
			}

			Log.i("getMobileResponse", "@@@@@@@@@@@@@@@@@@@");
			Log.i("getMobileResponse", "host=" + host + "path=" + GetMobilepath);
			
			HttpManager manager = new HttpManager();
			
			manager.setParams(true);
			byte[] bts = manager.doGet(host, GetMobilepath);
			if (bts != null) {
				String text = new String(bts,"UTF-8");

				if (text != null)
					text = text.trim();
				if (text.indexOf("MISC_MSISDN")!=-1){
					int index = text.indexOf("MISC_MSISDN=");
					// Skips the 12 characters of the marker and takes the next 11; if the text is
					// shorter, substring throws and the method returns null.
					res.uid = text.substring(index+12,index+12+11);
					Log.e("", text);
					res.retcode = 0;
					return res;
				}

				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();

				DocumentBuilder builder = builderFactory.newDocumentBuilder();
				is = new ByteArrayInputStream(bts);
				Document dom = builder.parse(is);
				Element rootElement = dom.getDocumentElement();

				NodeList childNodes = rootElement.getChildNodes();
				int item_count = childNodes.getLength();
			
					
					if (item_count > 0) {
						for (int i = 0; i < item_count; i++) {
							Node childNode =childNodes.item (i);
							String nodeName = childNode.getNodeName();								
							if (nodeName.equalsIgnoreCase("retcode")) {
								final String retcode = childNode
										.getFirstChild().getNodeValue();
								if (retcode != null) {
									res.retcode = Integer.parseInt(retcode);
									Log.i("getMobileResponse", "retcode="
													+ retcode);
								}

							} else if (nodeName.equalsIgnoreCase("uid")) {
								res.uid = childNode
										.getFirstChild().getNodeValue();
								Log.i("getMobileResponse ", "uid=" + res.uid);
							}
							
						}
						// Returned even when no retcode child exists, in which case retcode stays
						// -1.
						return res;
				}

			}
			// Reached when the body is null or the root has no children.
			res = null;

		} catch (Exception e) {
			Log.e("getMobileResponse", "GetMobile failed", e);
			res = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return res;
	}
}
