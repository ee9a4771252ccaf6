/*
 * Downloads a camera list over HTTP and turns it into PublicVideo objects. The constructor
 * configures an HttpManager from isProxy and keeps the given PublicVideo only as the source of
 * request addresses. getVideo calls getPublicVideoXML to fetch the bytes, then walks them with a
 * pull parser, starting a new entry at each prog element and filling it from the text of known
 * child tags. Any exception during download or parsing makes getVideo return null.
 */
package com.dalretra.g3eye.net;

import android.util.Log;
import android.util.Xml;

import com.dalretra.g3eye.data.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PublicVideoParser {

    // 请求获取的数据
    byte[] result;
    /**
     * Stream over the most recent response; it is replaced on every download.
     */
    private InputStream xmlIS = null;
    
    /**
     * isProxy picks the request form used later: server plus path when true, the single channel
     * URL when false. NetManager passes false.
     */
    public PublicVideoParser(PublicVideo pv, boolean isProxy) {
    	publicVideo = pv;
    	this.isProxy = isProxy;
    	manager = new HttpManager();
    	manager.setParams(isProxy);
    }
    
    private boolean isProxy;
    
    private HttpManager manager;
    
    private PublicVideo publicVideo;
    /**
     * 获取公众摄像头参数信息
     */
    private InputStream getPublicVideoXML() {
    	
    	// With isProxy the request goes to publicVideo's server and path, otherwise to its channel
    	// URL; the bytes are kept in result and wrapped in a stream.
    	if (isProxy) 
    		result = manager.doGet(publicVideo.getServer(), publicVideo.getPath());
    	else 
    		result = manager.doGet(publicVideo.getChannerURL());
    	
        // If doGet returned null, this constructor throws NullPointerException, which getVideo's
        // catch turns into a null result.
        xmlIS = new ByteArrayInputStream(result);
        return xmlIS;

    }
	
    /**
     * 解析xml
     */
    public ArrayList<PublicVideo> getVideo() {

        ArrayList<PublicVideo> pvArr = new ArrayList<PublicVideo>();
        // The entry being filled; it is null between prog elements, so text outside any prog is
        // ignored.
        PublicVideo pv = null;

        XmlPullParser parser = Xml.newPullParser();
        int eventType;
        try {
            parser.setInput(getPublicVideoXML(), "UTF-8");
            eventType = parser.getEventType();
            String currentTagName = null;
            // 开始扫描xml文档
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
	                case XmlPullParser.START_TAG :
	                    // Each entry joins the list as soon as its start tag is seen, so a prog
	                    // with no recognised children still yields an entry with unset fields.
	                    if ("prog".equals(parser.getName())) {
	                    	pv = new PublicVideo();
	                    	pvArr.add(pv);
	                    }
	                    currentTagName = parser.getName();
	                    break;
	                case XmlPullParser.END_TAG :
	                    if ("prog".equals(parser.getName())) {
	                    	pv = null;
	                    }
	                    // Cleared on every end tag so whitespace between elements is not stored.
	                    // For example, after </name> the newline before <url> arrives as TEXT with
	                    // currentTagName null and is skipped.
	                    currentTagName = null;
	                    break;
	                case XmlPullParser.TEXT :
	                    if (pv != null) {
	                        if ("longitude".equals(currentTagName)) {
	                            pv.setLng(parser.getText());
	                            Log.d("PublicVideoParser","############## longitude: " + parser.getText());	
	                        } else if ("latitude".equals(currentTagName)) {
	                        	pv.setLat(parser.getText());
	                        	Log.d("PublicVideoParser","############## latitude: " + parser.getText());
	                        } else if ("purl".equals(currentTagName)) {
	                        	pv.setPurl(parser.getText());
	                            Log.d("PublicVideoParser","############## purl: " + parser.getText());
	                        } else if ("name".equals(currentTagName)) {
	                        	pv.setName(parser.getText());
	                            Log.d("PublicVideoParser","############## name: " + parser.getText());
	                        } else if ("url".equals(currentTagName)) {
	                        	pv.setUrl(parser.getText());
	                            Log.d("PublicVideoParser","############## url: " + parser.getText());
	                        } else if ("url1".equals(currentTagName)) {
	                        	pv.setUrl(parser.getText());
	                            Log.d("PublicVideoParser","############## url1: " + parser.getText());
	                        } else if ("url2".equals(currentTagName)) {
	                        	pv.setUrl(parser.getText());
	                            Log.d("PublicVideoParser","############## url2: " + parser.getText());
	                        }
	                    }
	            }
            eventType = parser.next();
            }

    	return pvArr;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

}
