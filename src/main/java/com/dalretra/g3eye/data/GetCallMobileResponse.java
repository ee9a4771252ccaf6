/*
 * Asks the gateway for a list of phone-number lookup interfaces, parses the XML reply, and then
 * tries those interfaces in turn to obtain the device's mobile number. parseCallMobileResult
 * builds each entry with parseCallMobileInterface. It publishes the entries in the static
 * Resource.iInterFace array and sets count. getCallMobile then points Resource.GET_MOBILE_PATH at
 * each type 0 entry and calls GetMobileResponse.GetMobile, returning the first success or null.
 */
package com.dalretra.g3eye.data;

import android.util.Log;

import com.dalretra.g3eye.util.Resource;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCallMobileResponse
{
 
 /**
  * Stays -1 unless the reply carries a retcode element; getCallMobile treats only 0 as success.
  */
 public int retcode = -1;
 
 /**
  * Number of entries copied into Resource.iInterFace; left at 0 when none parsed, so the retry
  * loop then never reads that static array.
  */
 public int count = 0;
 
 public Object getCallMobile(){
	 GetCallMobileResponse ret = new GetCallMobileResponse();

	 String host ="gateway.example";
	 String WBSC_HOST =Resource.getIpVsHost(host);
    	if(WBSC_HOST == null){
    		Log.i("","---------getcall mobile0");
    		return null;
    	}
    	
	 manager = new HttpManager();
		
	 Log.i("","---------getcall mobile0");
	 // A failure here is only logged; ret keeps the fresh default above, whose retcode of -1 skips
	 // the retry loop, so null is returned.
	 try {
		 manager.setParams(true);
		 byte[] response_bytes = manager.doGet(WBSC_HOST, "spi/getcallmobileinfo.do");

		 String s = new String(response_bytes,"UTF-8");
		 Log.i("WonLogonResponsesdasdasda:", s);

		 if (response_bytes != null && response_bytes.length > 0) {
			 ret = parseCallMobileResult(response_bytes);
		 }

	 } catch (Exception e) {
		 e.printStackTrace();
	 }

	 // the attempt counter is reset for each interface
	 int times = 0;
	 if(ret != null && ret.retcode == 0){
		 for (int i = 0; i < ret.count; i++) {
			 Resource.interFace tmp = Resource.iInterFace[i];
			 if (tmp.type == 0) {//type=0, interface接口获取手机号码
				 Log.i("WonLogonResponsesdasdasda:", "111111111111111111111");
				 Resource.GET_MOBILE_PATH = Resource.iInterFace[i].value;
				 times = 0;
				 // Example: an entry with times 3 allows up to three GetMobile calls; the first
				 // reply with retcode 0 and a uid returns at once, otherwise the next type 0 entry
				 // is tried.
				 while (times < tmp.times) {
					 times++;
					 GetMobileResponse rp = new GetMobileResponse();
					 GetMobileResponse r = rp.GetMobile();
					 if (r != null && r.retcode == 0 && r.uid != null) {
						 return r;
					 }
				 }
			 }
		 }
	 }

 return null;
 }
 
 // Parses an <interface> node with its type, value, times and interval children.
  public Resource.interFace parseCallMobileInterface(Node qNode ) {
	  Resource.interFace interFace;
	  interFace = new Resource.interFace();
	 // A missing node or one without children gives null, which the caller skips; otherwise each
	 // recognised child sets one field and others are ignored.
	 if (qNode == null) {
	  interFace = null;
	 } else {
	  NodeList cNodeLists = qNode.getChildNodes();
	  if (null == cNodeLists || cNodeLists.getLength() < 1) {
		  interFace = null;
	  } else {
	   for (int i = 0; i < cNodeLists.getLength(); i++) {
	    Node cNode = cNodeLists.item(i);
	    String cNodeName = cNode.getNodeName();
	    if (cNodeName.equalsIgnoreCase("type")) {
	     // An element with no text has no first child, so this throws, as does a non-numeric
	     // value; either ends the whole list parse in the caller's catch.
	     String type = cNode.getFirstChild().getNodeValue();
	     if (type != null && type.length() > 0) {
	    	 interFace.type = Integer.parseInt(type);
	     }
	     Log.i("interface " + i, "type=" + type);
	    } else if (cNodeName.equalsIgnoreCase("value")) {
	    	interFace.value = cNode.getFirstChild().getNodeValue();
	    	// Side effect: a value longer than one non-blank character becomes the global lookup
	    	// path at once, so the last such entry parsed wins.
	    	if(interFace.value != null && interFace.value.trim().length()>1){
	    		Resource.GET_MOBILE_PATH = interFace.value;
	    	}
	    	Log.i("interface " + i, "value=" + interFace.value);
	    } else if (cNodeName.equalsIgnoreCase("times")) {
		     String data = cNode.getFirstChild().getNodeValue();
		     if (data != null && data.length() > 0) {
		    	 interFace.times = Integer.parseInt(data);
		     }
		     Log.i("interface " + i, "times=" + data);
		    } else if (cNodeName.equalsIgnoreCase("interval")) {
			     String data = cNode.getFirstChild().getNodeValue();
			     if (data != null && data.length() > 0) {
			    	 interFace.interval = Integer.parseInt(data);
			     }
			     Log.i("interface " + i, "interval=" + data);
			    }
	   
	  }
	 }
	 }

	 return interFace;
	 }

 
 /**
  * Returns null if building or parsing fails before the result object exists; a later failure
  * returns the partly filled object. Only root children named retcode and list are read, and only
  * interface children of list.
  */
 public GetCallMobileResponse parseCallMobileResult(byte[] bytes) {
	 GetCallMobileResponse ret = null;
	 ByteArrayInputStream bais = null;
	 ArrayList<Resource.interFace> tmpList=new ArrayList<Resource.interFace>();
	 try {
	  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	  DocumentBuilder db = dbf.newDocumentBuilder();
	  bais = new ByteArrayInputStream(bytes);
	  Document document = db.parse(bais);
	  Element root = document.getDocumentElement();
	  ret = new GetCallMobileResponse();
	  NodeList child =null;
	  child = root.getChildNodes();
		  int size =0;
		  size = child.getLength();
		  if (size > 0) {

		   for (int i = 0; i < size; i++) {
		    Node qNode = child.item(i);
		    String nodeName = qNode.getNodeName();
		    if (nodeName.equalsIgnoreCase("retcode")) {
		     String retcode = qNode.getFirstChild().getNodeValue();
		     if (retcode != null) {
		      ret.retcode = Integer.parseInt(retcode);
		      Log.i("retcode ", "retcode=" + retcode);
		     }
		    } else if (nodeName.equalsIgnoreCase("list")) {
		    	NodeList cNodeLists = qNode.getChildNodes();
				for (int j = 0; j < cNodeLists.getLength(); j++) {
					Log.i("####################", "j="+j);
					Node cNode = cNodeLists.item(j);
					String cNodeName = cNode.getNodeName();
					if (cNodeName != null && cNodeName.equalsIgnoreCase("interface")) {
						Resource.interFace interFace = parseCallMobileInterface(cNode);
						if(interFace != null){
							Log.i("####################", "SystemInfo.interFace != null" );
							tmpList.add(interFace);
						}else{
							Log.i("####################", "SystemInfo.interFace == null" );
						}
					}
				}
		    }
		   }
		  } 


		// The static array is replaced only when at least one interface parsed; otherwise the old
		// array stays but count remains 0.
		if(tmpList.size()>0)
		{
			Log.i("parseCallMobileResult", "tmpList.size()>0");
			Resource.iInterFace = new Resource.interFace[tmpList.size()];
			ret.count =tmpList.size();
			for(int i =0;i<ret.count;i++)
			{
				Resource.iInterFace[i]=tmpList.get(i);
			}
		}
		  
	 }
	  catch (Exception e) {
	  e.printStackTrace();
	 } finally {
	  if (bais != null) {
		  try {
			  bais.close();
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }
		  }
	 }

	 return ret;
 }

 private HttpManager manager;

}
