/*
 * Checks a server for a newer app version and downloads the update file. requestVersion posts an
 * XML request naming the product, OS release, device model and installed version code.
 * buildXmlLogonInf then stores the reply's fields in static members of ClientUpdateResponseBean
 * and Resource. downFile streams a file from a URL to external storage, reports progress through
 * updateCallback and honours UpdateActivity.stopFlag. Download state (filepath, FileName, size,
 * position, state) is static, so it is shared by every instance.
 */
package com.dalretra.g3eye.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.dalretra.g3eye.activity.UpdateActivity;
import com.dalretra.g3eye.data.HttpManager;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.VersionUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 升级逻辑处理
 */
public class VersionUpdate {

	StringBuffer sb;
	
	private static final String DEBUG_TAG = "VersionUpdate";
	
	VersionUpdate ret = null;
	
	Context context;
	String phoneNum;
	
	/**
	 * Full path of the last downloaded file, set by downFile before writing starts.
	 */
	public static String filepath;
	
	public static String FileName;
	/**
	 * Together with downLoadFilePosition, this gives the progress percentage reported after each
	 * chunk.
	 */
	private static int fileSize;
	private static int downLoadFilePosition;
	/**
	 * Only a download that reaches the end of its stream sets this to true.
	 */
	public static boolean state = false;
	
	HttpManager httpManager = null;

	public String checkUpdateUrl = "203.0.113.181:2081";
	public String checkUpdateUrlPath = "spi/checkupdatable.do";
	
	/**
	 * Optional; when it is non-null, downFile reports progress after every chunk written.
	 */
	public IClientUpdateCallBack updateCallback = null;
	
	/**
	 * 获取版本更新类
	 */
	public VersionUpdate(Context c, String num, boolean isProxy) {
		
		context = c;
		phoneNum = num;
		httpManager = new HttpManager();
		// The isProxy choice is applied to the HttpManager used by every request this instance
		// makes.
		httpManager.setParams(isProxy);
	}

	/**
	 * 获取程序升级包的下载路径
	 */
	public boolean requestVersion() {

		// 构造xml报文
		sb  = new StringBuffer();
		
		VersionUtil.loadUserConfig();
		
		String model = Build.MODEL;
		String osname = "android" + Build.VERSION.RELEASE;

		// 组织参数
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<request>");
		sb.append("<product>"+Resource.PRODUCT + "</product>");
		sb.append("<osname>"+ osname +"</osname>");
		sb.append("<model>"+ model +"</model>");
		// The installed versionCode, or 0 if the package lookup fails, lets the server judge
		// whether an update exists.
		sb.append("<version>"+ getAppPackageCode(context) + "</version>");
		sb.append("</request>");

		// 访问接口
		Log.i("VersionUpdate:", "####### WonLogonResponse:" + sb.toString());
		
		// Stays false unless the reply is parsed with at least one recognised field, so any
		// exception below yields false.
		boolean flag = false;

		try {
			
			byte[] response = null;
			String result = null;
			// A null reply makes getBytes throw, and the general catch below turns that into a
			// false result.
			result = httpManager.doPost("203.0.113.14:36200", "spi/checkupdatable.do", sb.toString());
			
			response = result.getBytes("UTF-8");
			if (response == null || response.equals("")) {
				Log.i("WonLogonResponse:", "can not get the response info.....");
				return flag;
			}
			
			// 解析地址
			Log.i(DEBUG_TAG, new String(response));
			// True as soon as any one recognised tag has text, even if the other fields are
			// missing from the reply.
			flag = buildXmlLogonInf(response);
			String res = new String(response, "UTF-8");
			Log.i("WonLogonResponse:", "" + res);
			
		} catch (UnsupportedEncodingException uee) {
			Log.i("WonLogonResponse:", "can not get the response info....."+uee.getMessage());
			uee.printStackTrace();
		} catch (Exception e) {
			Log.i("WonLogonResponse:", "can not get the response info....."+e.getMessage());
			e.printStackTrace();
		}
		
		return flag;
	}

	/**
	 * Reads the reply with a pull parser. For each start tag named status, downloadurl,
	 * newversion, retcode, updateTips or publishdate (case-insensitive), it reads the element text
	 * with nextText and stores it in a static field. The values stay there for later readers of
	 * ClientUpdateResponseBean.
	 */
	private boolean buildXmlLogonInf(byte[] response) {
		// 创建XmlPullParser解析器
		XmlPullParser parser = Xml.newPullParser();
		boolean resultlag = false;
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(response);
			// 第一个参数： 输入流
			// 第二个参数：输入流的字符集编码
			parser.setInput(stream, "utf-8");
			// 从解析器里获取当前事件类型
			int envType = parser.getEventType();

			String tag = null;

			while (envType != XmlPullParser.END_DOCUMENT) {

				switch (envType) {

				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					Log.v("ret.iSysInf.updatetype :", "############### -----------tagName " + tag);
					
					if (tag.equalsIgnoreCase("status")) {
						tag = parser.nextText();
						if (tag != null) {
							Log.i("ret.iSysInf.updatetype :", " -----------status "
									+ tag);
							// parseByte throws for non-numeric text or values outside -128..127,
							// for example 200. The general catch then ends parsing, but fields
							// stored earlier and resultlag keep their values.
							ClientUpdateResponseBean.updatetype = Byte
									.parseByte(tag);
							resultlag = true;
						}
					} else if (tag.equalsIgnoreCase("downloadurl")) {
						tag = parser.nextText();
						if (tag != null) {
							Log.i("ret.iSysInf.downloadurl :", " -----------downloadurl "
									+ tag);
							ClientUpdateResponseBean.downloadurl = tag;
							// The download URL is also copied into updateRealUrl, which downFile
							// logs.
							ClientUpdateResponseBean.updateRealUrl = tag;
							resultlag = true;
						}
					} else if (tag.equalsIgnoreCase("newversion")) {
						tag = parser.nextText();
						if (tag != null) {
							Log.i("ret.iSysInf.newversion :", " -----------newversion "
									+ tag);
							ClientUpdateResponseBean.newversion = tag;
							resultlag = true;
						}
					} else if (tag.equalsIgnoreCase("retcode")) {
						tag = parser.nextText();
						if (tag != null) {
							Log.i("ret.iSysInf.retcode :", " -----------retcode "
									+ tag);
							// A single chained assignment writes retcode to both Resource and
							// ClientUpdateResponseBean.
							Resource.retcode = ClientUpdateResponseBean.retcode = Integer
									.parseInt(tag);
							resultlag = true;
						}
					} else if (tag.equalsIgnoreCase("updateTips")) {
						tag = parser.nextText();
						if (tag != null) {
							Log.i("ret.iSysInf.updateTips :", " -----------updateTips "
									+ tag);
							ClientUpdateResponseBean.updateTips = tag;
							resultlag = true;
						}
					} else if (tag.equalsIgnoreCase("publishdate")) {
						tag = parser.nextText();
						if (tag != null) {
							Log.i("ret.iSysInf.publishdate :", " -----------publishdate "
									+ tag);
							ClientUpdateResponseBean.publishdate = tag;
							resultlag = true;
						}
					}
					break;
				}

				envType = parser.next();

			}
			stream.close();

		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "parseXml exception:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultlag;
	}
	
	 /**
	  * Downloads an XML document with DOM. For every File element directly under a FileList child
	  * of the root, it copies the src attribute into Resource.updateRealUrl, so the last such File
	  * wins.
	  */
	 private void parseDownloadxml(String downUrl) throws ParserConfigurationException, SAXException, IOException{
		 DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance();  
		 // Entity references stay as nodes instead of being replaced by their content.
		 dbf.setExpandEntityReferences(false);
		 DocumentBuilder builder=dbf.newDocumentBuilder(); 
		 
		 byte[] response = httpManager.doGet(downUrl);
		 ByteArrayInputStream downurlBis = new ByteArrayInputStream(response);
		 Document dom=builder.parse(downurlBis);
		 // 得到xml根元素  
		 Element root=dom.getDocumentElement(); 
		 // 得到根的所有子节点
		 NodeList items=root.getChildNodes();
		 int length = items.getLength();
		 for(int i=0;i < length;i++){ 
			 	Node item = items.item(i);
			 	String tagName = item.getNodeName(); 
			 	
			 	if (tagName.equalsIgnoreCase("FileList")) {
			 		Log.i("", "|||||||||||||||||||||||||||||||||||||||tagName||||||||||||||||||||------"+tagName);
					 NodeList subItems=item.getChildNodes();
					 for (int j = 0; j < subItems.getLength(); j++) {
						 Node subItem = subItems.item(j);
						 String nodename = subItem.getNodeName();
						 Log.i("", "|||||||||||||||||||||||||||||||||nodename||||||||||||||||||||||||||------"+nodename);
						 if (nodename != null && nodename.equalsIgnoreCase("File")) {
							 String tempPath = subItem.getAttributes().getNamedItem("src").getNodeValue();
							 Log.i("", "|||||||||||||||||||||||||||||||||||path||||||||||||||||||||||||------"+tempPath);
							 if (tempPath != null) {
								 Resource.updateRealUrl = tempPath;
							 }
						 }
					}
			 	}
			 	
			 }
		 
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param fileName
	 * @return
	 * @throws RequestException
	 */
	public boolean downFile(String url, String fileName)
			throws RequestException, Exception {
		InputStream is = null;
		FileOutputStream FOS = null;
		Log.v("ret.iSysInf.updatetype :", "############### -----------url " + url
				+ "  fileName: " + fileName);
		File sdDir = null;
		boolean sdCardExist = false;
		// The target name is the given name when present, otherwise the text after the URL's last
		// slash; for example, a/b/app.apk gives app.apk.
		if (!(fileName == null || fileName == "")) {
			FileName = fileName;
		} else {
			FileName = url.substring(url.lastIndexOf("/") + 1);
		}
		sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// Without mounted external storage, it returns false before any network access.
		if (!sdCardExist)
			return false;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		URL u = null;
		if (url == null || url.equalsIgnoreCase("")) {
			throw new RequestException(RequestException.URL_EXCEPTION, "下载链接地址为空!");
		} else {
			u = new URL(url);
		}
		URLConnection conn = null;
		try {
			conn = u.openConnection();
			conn.connect();
		} catch (Exception e) {
			throw new RequestException(RequestException.NETWORK_CONNECT_EXCEPTION,
					"下载地址连接失败!");
		}

		is = conn.getInputStream();
		// getContentLength gives -1 when the server sends no length; non-positive sizes are
		// rejected because progress divides by fileSize.
		fileSize = conn.getContentLength();
		Log.v("ret.iSysInf.updatetype :", "############### -----------fileSize " + fileSize);
		if (fileSize <= 0) {
			throw new RequestException(
					RequestException.GETFILESIZE_EXCEPTION, "获取文件大小失败!");
		} else if (is == null) {
			throw new RequestException(
					RequestException.FILE_READ_EXCEPTION, "读取升级文件失败!");
		}
		filepath = sdDir + "/" + FileName;
		// Writes to the root of external storage, replacing any file with the same name.
		FOS = new FileOutputStream(sdDir + "/" + FileName);
		byte buf[] = new byte[1024];
		Log.v("ret.iSysInf.updatetype :", "############### ----------- new byte[1024]");
		Log.v("ret.iSysInf.updatetype :", "############### ----------- updateRealUrl " + ClientUpdateResponseBean.updateRealUrl);
		// Reset on each call because the field is static and shared.
		downLoadFilePosition = 0;
		boolean ioClosed = false;
		try {
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					FOS.flush();
					FOS.close();
					break;
				}
				// When the user sets stopFlag, the flag is cleared and the input stream closed.
				// The current chunk is still written before the loop reads again from the closed
				// stream.
				if (UpdateActivity.stopFlag) {
					UpdateActivity.stopFlag = false;
					Log.v("ret.iSysInf.updatetype :", "############### -----------is.close() begin.....");
					is.close();
					ioClosed = true;
					Log.v("ret.iSysInf.updatetype :", "############### -----------is.close() end.....");
				}
				Log.i("ret.iSysInf.updatetype :", "write network data to buffer begin.....");
				FOS.write(buf, 0, numread);
				downLoadFilePosition += numread;
				Log.i("ret.iSysInf.updatetype :", "write network data to buffer end.....");
				if (updateCallback != null) {
					// Computed in long so the product cannot overflow int. For example, 30,000,000
					// bytes times 100 is 3,000,000,000, beyond int range; divided by a fileSize of
					// 40,000,000 it gives 75.
					updateCallback.setUpdateProgressValue((int) ((long) downLoadFilePosition * 100 / fileSize));
				}
			} while (true);
		} catch (Exception e) {
			Log.e(DEBUG_TAG +"", "download network data error....."+e.getMessage());
			// Reset so the finally block below closes the input stream on this error path.
			ioClosed = false;
			throw new RequestException(RequestException.DOWNLOAD_FAILED, "下载升级文件失败!");
		} finally {
			// Closes the input stream unless the stop path already did; a close failure surfaces
			// as FILESTREAM_CLOSE_EXCEPTION.
			if(!ioClosed){
				try{
					is.close();
				}catch(IOException ioe){
					Log.e(DEBUG_TAG,"inputstream close exception:"+ioe.getMessage());
					throw new RequestException(RequestException.FILESTREAM_CLOSE_EXCEPTION,"文件流关闭失败!");
				}
			}
		}
		Log.i("ret.iSysInf.updatetype :", "download network data finish.....");
		state = true;
		return state;
	}

	/**
	 * 返回当前程序版本名
	 */
	public String getAppVersionName(Context context) {
		// Falls back to Resource.VERSION when the package lookup throws.
		String versionName = Resource.VERSION;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * 获取程序版本代码
	 */
	public int getAppPackageCode(Context context) {
		// Stays 0 when the lookup throws; requestVersion then sends 0 as the version.
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
}
