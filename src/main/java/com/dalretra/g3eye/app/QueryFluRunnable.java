/*
 * Asks a flux service over HTTP how much data is left for a mobile number and turns the XML reply
 * into a FluInfo. getConsumeFromServer creates a new HttpManager, fetches the reply with doGet,
 * and hands it to prarseXml. prarseXml reads the plan types, total and remaining flux, sums the
 * flux of the known plan prices, and estimates viewing hours. A single lazily created instance is
 * shared, and each parse overwrites the result fields kept on it.
 */
package com.dalretra.g3eye.app;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalretra.g3eye.data.FluInfo;
import com.dalretra.g3eye.data.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryFluRunnable {
	
	public static QueryFluRunnable queryFluxInstance = null;
	
	private String TAG = "QueryFluRunnable";
	
	private String mPraseResult;
	private String mPraseResultDinner;
	private String mPraseResultFlu;
	private String mPraseResultRemain;
	
	private float remainHours = 0;
	private String remainFlu;
	
	/**
	 * Set only by getConsumeFromServer, so doGet, which is called only from there, relies on that
	 * call having run first.
	 */
	private HttpManager manager;
	
	
	@SuppressLint("ParserError")
	private QueryFluRunnable() {
		
	}
	
	public static QueryFluRunnable getInstance() {
		if (null == queryFluxInstance) {
			queryFluxInstance = new QueryFluRunnable();
		}
		return queryFluxInstance;
	}
	

	
	/**
	 * 通过HttpGet方式向服务器请求XML格式数据，并获取数据
	 */
	private String doGet(String URL) {
		String result = null;
		try {
			manager.setParams(true);
			byte[] data = manager.doGet(URL);
			// No body means no result; the caller then skips parsing and returns null.
			if (data == null) {
				return null;
			}
			result = new String(data, "UTF-8");

			int dataLen = data.length;	
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@SuppressLint({ "ParserError", "ParserError" })
	public FluInfo prarseXml(String xml) {
		FluInfo fulInfo = null;
		if (xml == null) {
			return null;
		} 
		Log.v(TAG, "#### XML: " + xml);
		fulInfo = new FluInfo();
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		
		InputStream in = null;
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			in = new ByteArrayInputStream(xml.getBytes());
			Document doc = dombuilder.parse(in);
			Element root = doc.getDocumentElement();
			NodeList res = root.getElementsByTagName("res");
			// Reads the text of the first res element; a value of fail, in any letter case, ends
			// parsing with null.
			mPraseResult = res.item(0).getFirstChild().getNodeValue();
			Log.i(TAG, "########### mPraseResult: " + mPraseResult);
			if (mPraseResult.equalsIgnoreCase("fail")) {
				return null;
			} 
			NodeList dinnerList = root.getElementsByTagName("gprsdinnertype");
			mPraseResultDinner = dinnerList.item(0).getFirstChild().getNodeValue();
			Log.i(TAG, "########### mPraseResultDinner: " + mPraseResultDinner);
			NodeList gprsalldinnerflu = root.getElementsByTagName("gprsalldinnerflu");
			mPraseResultFlu = gprsalldinnerflu.item(0).getFirstChild().getNodeValue();
			NodeList gprsreminderflu = root.getElementsByTagName("gprsreminderflu");
			mPraseResultRemain = gprsreminderflu.item(0).getFirstChild().getNodeValue();
			
			ArrayList<Integer> priceList = new ArrayList<Integer>();
			String priceStr = "";
			int priceLen;
			int totalFluxValue=0;
			
			// 解析mPraseResultDinner字段的档位信息
			mPraseResultDinner += (mPraseResultDinner.length()>0 ? "," : "");
			// Collects digits, skipping '3', and turns each run ended by a comma into one price;
			// the comma appended above closes the last run. For example, "20,50" becomes "20,50,"
			// and yields [20, 50], while "30" yields 0.
			for (int i=0; i<mPraseResultDinner.length(); i++) {
				if ((mPraseResultDinner.charAt(i) >= '0') && (mPraseResultDinner.charAt(i) <= '9') && (mPraseResultDinner.charAt(i) != '3')) {
					priceStr += Character.toString(mPraseResultDinner.charAt(i));
				} 
				if (mPraseResultDinner.charAt(i) == ',' && priceStr.length() > 0) {
					priceList.add(Integer.valueOf(priceStr));
					priceStr = "";
				}
			}
			priceLen = priceList.size();
			if (0 == priceLen) {
				totalFluxValue = 0;
			} else {
				// 各档位流量累加
				int price;
				for (int i=0; i<priceLen; i++) {
					price = priceList.get(i);
					// Only prices 20, 50 and 80 add flux, adding 1024, 6144 and 12288
					// respectively; other prices add nothing. For [20, 50] the total is 7168.
					if (price == 20)
						totalFluxValue += 1024;
					else if (price == 50)
						totalFluxValue += 6*1024;
					else if (price == 80)
						totalFluxValue += 12*1024;
				}
			}
			
			// A remainder that is not an integer makes Integer.valueOf throw
			// NumberFormatException, which none of the catch clauses below handle.
			int remainFluxValue = Integer.valueOf(mPraseResultRemain);
			
			remainHours = 0;
			// Estimates hours as remaining flux times 1.99, divided by 60; 600 gives 1194, then
			// 19.9, which is reported as 19 once truncated.
			remainHours = (float) (remainFluxValue*1.99);
			remainHours = (float) (remainHours/60.0);
		
			if ((remainHours-(int)remainHours) >= 0.1) {
				remainFlu = String.format("%sMB,约可观看%s小时", mPraseResultRemain,String.valueOf((int)remainHours));
			} else {
				remainFlu = String.format("%sMB,约可观看%s小时", mPraseResultRemain,String.valueOf((int)remainHours));
			}
			
			// All three results are stored as strings, with the hours truncated toward zero.
			fulInfo.setmFlu(mPraseResultRemain);
			fulInfo.setRemainTime(String.valueOf((int)remainHours));
			fulInfo.setTotalFluxValue(String.valueOf(totalFluxValue));
			
			Log.i(TAG, "fulInfo------->remainFluxValue;" + mPraseResultRemain);
			Log.i(TAG, "fulInfo------->RemainTime;" + remainFlu);
			Log.i(TAG, "fulInfo------->totle;" + totalFluxValue);
			 
		} catch (IOException e) {
			e.printStackTrace();
			// Any read or parse failure drops the partly filled FluInfo and returns null.
			fulInfo = null;
		} catch (DOMException e) {
			e.printStackTrace();
			fulInfo = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			fulInfo = null;
		} catch (SAXException e) {
			e.printStackTrace();
			fulInfo = null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return fulInfo;
	}


	@SuppressLint("ParserError")
	public FluInfo getConsumeFromServer(String user) {
		String resultXML;
		FluInfo fluInfo = null;
		
		Log.v(TAG, "############## ----------- getConsumeFromServer");
		manager = new HttpManager();
		Log.i(TAG, "########### getConsumeFromServer: " + user);
		// Only an 11-character number triggers a request; any other length returns null without
		// network access.
		if (user.length() == 11) {
			
			String deviceListURL = "http://info.lens.example:8080/FluxService/Gprs?mobile=" + user;
			resultXML = doGet(deviceListURL);
			if (resultXML != null) {
				fluInfo = prarseXml(resultXML);
			}
		}
		
		return fluInfo;
	}

}
