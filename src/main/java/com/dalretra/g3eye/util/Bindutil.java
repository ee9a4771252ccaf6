package com.dalretra.g3eye.util;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.data.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds an SMS platform request, posts it through HttpManager and reads the retcode from the
 * reply.
 */
public class Bindutil {
	private static final String TAG = "Bindutil";
	Context context;
	HttpManager httpManager = null;
	boolean ret;
	StringBuffer sb;

	/**
	 * isProxy is set on HttpManager once; every request made through this instance uses it.
	 */
	public Bindutil(boolean isProxy) {
		httpManager = new HttpManager();
		httpManager.setParams(isProxy);
	}

	/**
	 * Sends an SMS platform request and parses the returned retcode
	 * 
	 * @param actiontype
	 *            action type sent to the server
	 * @param randcode
	 *            random code sent to the server
	 */
	public boolean requestCode(String phoneNum, String actiontype, String randcode) {
		boolean state = false;
		// Rebuilt on each call; the field keeps the last request body.
		sb = new StringBuffer();
		VersionUtil.loadUserConfig();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<SmsPlatformRequest>");
		sb.append("<actiontype>" + escapeXml(actiontype) + "</actiontype>");
		sb.append("<msisdn>" + escapeXml(phoneNum) + "</msisdn>");
		sb.append("<randcode>" + escapeXml(randcode) + "</randcode>");
		sb.append("<content></content>");
		sb.append("</SmsPlatformRequest>");

		Log.i(TAG, "" + sb);

		try {
			byte[] bts = (httpManager.doPost(Resource.IW_WBSC_ADDRESS, Resource.BIND_MOBILE_PATH, sb.toString()).getBytes());

			if (bts != null && !bts.equals("")) {
				// True only when a numeric retcode was read; the code itself is stored in
				// Resource.bin_retcode.
				state = ParserBindXML(bts);

				String xml = new String(bts, "UTF-8");
				Log.i("WonLogonResponse:", "################ " + xml);
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		return state;
	}

	// Escapes XML special characters so values cannot alter the request document
	private static String escapeXml(String value) {
		// A null value passes through, so the request below gets the literal text "null" inside
		// that element.
		if (value == null) {
			return null;
		}
		// "&" must be replaced first; otherwise the "&" in "&lt;" made by a later step would be
		// escaped again, giving "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Parser to receive messages
	 * 
	 * @param xml
	 *            XML returned by the server
	 */
	private boolean ParserBindXML(byte[] xml) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		boolean check = false;
		try {
			try {
				// Reject DOCTYPE declarations so the response cannot pull in external entities
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();

			ByteArrayInputStream bais = new ByteArrayInputStream(xml);
			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			NodeList list = root.getChildNodes();
			int size = list.getLength();
			// Only direct children of the root are checked; a retcode nested deeper is not seen.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Node item = list.item(i);
					// The name is matched case-insensitively; with several retcode elements the
					// last one wins.
					if (item.getNodeName().equalsIgnoreCase("retcode") && item.getFirstChild() != null) {
						String retcode = item.getFirstChild().getNodeValue();
						Log.i("ret.iSysInf.updatetype :", "###########  -----------updatetype " + retcode);
						if (retcode != null) {

							// A non-numeric retcode throws here; the catch below returns check as
							// it stands and bin_retcode is left unchanged.
							Resource.bin_retcode = Integer.parseInt(retcode);
							check = true;

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return check;

	}

}
