package com.dalretra.g3eye.data;

import android.util.Log;

import com.dalretra.g3eye.util.Resource;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class GetMobileResponse
{


 /**
  * Stays -1 for XML replies without a retcode element.
  */
 public int retcode = -1;

 public String uid = null;

 public String textStr = null;


 public synchronized GetMobileResponse GetMobile(){
	 GetMobileResponse ret = new GetMobileResponse();
	 ByteArrayInputStream bais = null;
	 try {
		 String urlStr = "";
		 String host = "gateway.example";
		 String path = Resource.GET_MOBILE_PATH;
		 if(path.startsWith("http://"))
			{
				urlStr = path.substring(7);
				
				int p = urlStr.indexOf("/");
				if(p != -1)
				{
					host = urlStr.substring(0, p);
					path = urlStr.substring(p+1);
				}else{
					host = urlStr;
					path = "";
				}
			}
			
		 
		 Log.i("getMobileResponse", "@@@@@@@@@@@@@@@@@@@");
		 Log.i("getMobileResponse", "host="+host+"path="+path);
		 
		 HttpManager manager = new HttpManager();
		 manager.setParams(true);
		 byte[] response_bytes = manager.doGet(host, path);

		 if (response_bytes != null) {
			 String s = new String(response_bytes,"UTF-8").trim();
			 // plain-text reply carrying the 11-digit number after "MISC_MSISDN="
			 if(s.indexOf("MISC_MSISDN")!=-1)
			 {
				int p = s.indexOf("MISC_MSISDN=");
				// The prefix is 12 characters long and exactly 11 characters are taken after it; a
				// shorter tail throws and the method returns null.
				ret.uid = s.substring(p+12,p+12+11);
				Log.e("", s);
				ret.retcode=0;
				return ret;
				
				
			 }
			 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			 DocumentBuilder db = dbf.newDocumentBuilder();

			 bais = new ByteArrayInputStream(response_bytes);
			 Document document = db.parse(bais);
			 Element root = document.getDocumentElement();

			 NodeList child =null;
			 child = root.getChildNodes();
			 int size =0;
			 size = child.getLength();
			 // An XML root with no child nodes falls through to the final null.
			 if (size > 0) {

				 for (int i = 0; i < size; i++) {
					 Node qNode = child.item(i);
					 String nodeName = qNode.getNodeName();
					 if (nodeName.equalsIgnoreCase("retcode")) {
						 String retcode = qNode.getFirstChild().getNodeValue();
						 if (retcode != null) {
							 ret.retcode = Integer.parseInt(retcode);
							 Log.i("getMobileResponse", "retcode=" + retcode);
						 }
					 } else if (nodeName.equalsIgnoreCase("uid")) {
						 ret.uid = qNode.getFirstChild().getNodeValue();
						 Log.i("getMobileResponse ", "uid=" + ret.uid);
					 }

				 }

				 return ret;
			 }

		 }

	 } catch (Exception e) {
		 Log.e("getMobileResponse", "GetMobile failed", e);
		 return null;
	 } finally {
		 if (bais != null){
			 try {
				 bais.close();
			 } catch (Exception ex) {}
		 }
	 }
	 return null;
 }

 


}
