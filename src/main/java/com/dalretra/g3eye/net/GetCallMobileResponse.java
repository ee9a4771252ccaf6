/*
 * Finds a working way to read the user identifier from a gateway. getCallMobile asks the gateway
 * for a list of interface entries, and parseCallMobileResult stores them in Resource.iInterFace
 * and records their count. getCallMobile then goes through the entries of type 0. For each one it
 * sets Resource.GET_MOBILE_PATH and calls GetMobileResponse.GetMobile up to that entry's times
 * value. It returns the first result with retcode 0 and a non-null uid, or null.
 * Resource.iInterFace and Resource.GET_MOBILE_PATH are shared with GetMobileResponse, which reads
 * the path.
 */
package com.dalretra.g3eye.net;

import android.util.Log;

import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.util.Resource;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCallMobileResponse {

	private HttpManager manager = null;
	/**
	 * Stays -1 unless the response has a retcode element, so a missing code counts as failure.
	 */
	public int retcode = -1;
	/**
	 * Number of entries parsed into Resource.iInterFace; 0 means the array must not be read.
	 */
	public int count = 0;

	/**
	 * 从服务器获取接口，再通过接口获取手机号
	 * 
	 * @return
	 */
	public Object getCallMobile() {
		// Starts as an instance with retcode -1, so an empty reply skips the retry loop and leads
		// to null.
		GetCallMobileResponse getCallMobileResponse = new GetCallMobileResponse();

		String WBSC_HOST = Resource.getIpVsHost("wbsc.gateway.example");

		// Without a resolved host no request is made at all.
		if (WBSC_HOST == null) {
			Log.i("", "---------getcall mobile0");
			return null;
		}

		manager = new HttpManager();
		byte[] bret = null;

		Log.i("", "---------getcall mobile0");
		GetMobileResponse getMobileResponse;
		try {
			manager.setParams(true);
			bret = manager.doGet(WBSC_HOST, "spi/getcallmobileinfo.do");
			String ret1 = new String(bret,"UTF-8");
			Log.i("WonLogonResponsesdasdasda:", "---WAP GET NUMBER-" + ret1);
			if (bret != null && bret.length > 0) {

				getCallMobileResponse = this
						.parseCallMobileResult(bret);

			} 

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loop is bounded by count, not by the array length, so an older, longer
		// Resource.iInterFace is never read past the entries just parsed.
		if (getCallMobileResponse != null && getCallMobileResponse.retcode == 0) {
			// 尝试次数按接口分别计算
			int j = 0;
			for (int i = 0; i < getCallMobileResponse.count; i++) {

				com.dalretra.g3eye.util.Resource.interFace iFace = com.dalretra.g3eye.util.Resource.iInterFace[i];
				if (iFace.type == 0) {
					Log.i("WonLogonResponsesdasdasda:", "111111111111111111111");
					// Must be set before GetMobile, which reads the path from Resource rather than
					// taking it as an argument.
					Resource.GET_MOBILE_PATH = com.dalretra.g3eye.util.Resource.iInterFace[i].value;
					for (j = 0; j < iFace.times; j++) {
						GetMobileResponse http = new GetMobileResponse();
						getMobileResponse = http.GetMobile();
						if (getMobileResponse != null) {
							if (getMobileResponse.retcode == 0
									&& getMobileResponse.uid != null) {

								return getMobileResponse;
							}
						}
					}

				}

			}

		}

		return null;
	}
	
	/**
	 * 解析interFace节点
	 * 
	 * @param interFaceNode
	 * @return
	 */
	public Resource.interFace parseCallMobileInterface(Node interFaceNode) {
		// Starts with an empty entry whose fields are filled from child elements matched
		// case-insensitively; other children, such as whitespace text, are skipped. A null node or
		// one with no children yields null. A non-numeric type, times or interval throws, and
		// parseCallMobileResult catches that and drops the entry.
		Resource.interFace interFaceTmp = new Resource.interFace();
		if (interFaceNode == null) {
			interFaceTmp = null;
		} else {
			NodeList node = interFaceNode.getChildNodes();
			if (node == null || node.getLength() < 1) {
				interFaceTmp = null;
			} else {
				for (int i = 0; i < node.getLength(); i++) {
					Node n = node.item(i);
					String nodeName = n.getNodeName();
					if (nodeName.equalsIgnoreCase("type")) {
						String va = n.getFirstChild().getNodeValue();
						if (va != null && va.length() > 0) {
							int type = Integer.parseInt(va);
							interFaceTmp.type = type;
						}
						Log.i("interface " + i, "type=" + va);
					} else if (nodeName.equalsIgnoreCase("value")) {
						String value = n.getFirstChild().getNodeValue();
						interFaceTmp.value = value;
						if (interFaceTmp.value != null
								&& interFaceTmp.value.trim().length() > 1) {
							// Parsing alone already changes the shared path, so after a parse it
							// holds the last entry's value longer than one trimmed character,
							// until getCallMobile sets it again.
							Resource.GET_MOBILE_PATH = interFaceTmp.value;
						}
						Log.i("interface " + i, "value=" + value);
					} else if (nodeName.equalsIgnoreCase("times")) {
						String va = n.getFirstChild().getNodeValue();
						if (va != null && va.length() > 0) {
							int times = Integer.parseInt(va);
							interFaceTmp.times = times;
						}
						Log.i("interface " + i, "times=" + va);
					} else if (nodeName.equalsIgnoreCase("interval")) {
						String va = n.getFirstChild().getNodeValue();
						if (va != null && va.length() > 0) {
							int interval = Integer.parseInt(va);
							interFaceTmp.interval = interval;
						}
						Log.i("interface " + i, "interval=" + va);
					}
				}
			}
		}
		return interFaceTmp;
	}

	/**
	 * 解析获取接口列表的结果
	 * 
	 * @param returned_xml
	 * @return
	 */
	public GetCallMobileResponse parseCallMobileResult(byte[] returned_xml) {
		// Reads the root's retcode child and every interface element under the list child. It
		// returns a fresh response, or null if the XML cannot be parsed.
		GetCallMobileResponse getCallMobileResponse = null;
		ByteArrayInputStream is = null;
		ArrayList<Resource.interFace> interFaceList = new ArrayList<Resource.interFace>();
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			is = new ByteArrayInputStream(returned_xml);
			Document dom = builder.parse(is);
			Element rootElement = dom.getDocumentElement();
			getCallMobileResponse = new GetCallMobileResponse();
			NodeList childNodes = rootElement.getChildNodes();
			int item_count = childNodes.getLength();

			if (item_count > 0) {
				for (int i = 0; i < item_count; i++) {
					Node rootChildNode = childNodes.item(i);
					String nodeName = rootChildNode.getNodeName();

					if (nodeName.equalsIgnoreCase("retcode")) {
						String retcode = rootChildNode.getFirstChild()
								.getNodeValue();
						if (retcode != null) {
							getCallMobileResponse.retcode = Integer
									.parseInt(retcode);
							Log.i("retcode ", "retcode=" + retcode);
						}
					} else if (nodeName.equalsIgnoreCase("list")) {
						NodeList listChild = rootChildNode.getChildNodes();
						for (int inull = 0; inull < listChild.getLength(); inull++) {
							Log.i("####################", "j=" + inull);
							Node n = listChild.item(inull);
							nodeName = n.getNodeName();
							if (nodeName == null) {
								continue;
							} else {
								if (nodeName.equalsIgnoreCase("interface")) {
									Resource.interFace interFaceTmp;
									// Catching here drops only the bad entry; the other entries
									// are still collected.
									try {
										interFaceTmp = parseCallMobileInterface(n);
									} catch (RuntimeException ex) {
										Log.w("parseCallMobileResult", "interface entry skipped", ex);
										interFaceTmp = null;
									}
									if (interFaceTmp != null) {
										Log.i("####################",
												"SystemInfo.interFace != null");
										interFaceList.add(interFaceTmp);
									} else {
										Log
												.i("####################",
														"SystemInfo.interFace == null");
									}
									
								} else {
									continue;
								}
							}
						}
					}
				}
			}
			// The shared array is replaced only when at least one entry was parsed; otherwise
			// count stays 0, which keeps getCallMobile from reading the older array.
			if (interFaceList.size() > 0) {
				Log.i("parseCallMobileResult", "tmpList.size()>0");
				Resource.iInterFace = new Resource.interFace[interFaceList.size()];
				getCallMobileResponse.count = interFaceList.size();
				for (int k = 0; k < getCallMobileResponse.count; k++) {
					Resource.iInterFace[k] = interFaceList.get(k);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failure anywhere, including a non-numeric retcode, discards the whole result, and
			// getCallMobile then returns null.
			getCallMobileResponse = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return getCallMobileResponse;
	}
	
	
	
}
