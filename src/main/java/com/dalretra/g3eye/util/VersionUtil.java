/*
 * Overrides static fields of Resource with values from a properties file named G3EyeVersion.txt in
 * the external storage root, provided storage is mounted and the file exists.
 * Resource.isUserConfig is set true first, so it ends up true even when the file is never read.
 * Only the keys version, model, realmodel, product, service, platform and manufacturer are
 * applied, each to its own field, and other keys are ignored.
 */
package com.dalretra.g3eye.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Description: 版本配置加载类<p>
 */
public class VersionUtil {
	
	public static void loadUserConfig() {
		Resource.isUserConfig = true;
		/**
		 * 从SD卡中读取配置文件
		 */
		Log.i("", "--------PPP---SD--0");
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {		
			File sdDir = Environment.getExternalStorageDirectory();//获取跟目录   
			File path = new File( sdDir,"G3EyeVersion.txt"); 
			Log.i("", "--------PPP---SD--1");
			if( path.exists() ){
				InputStream ins = null;
				try {
					Log.i("", "--------PPP---SD--2");
					ins = new FileInputStream(path);
					Properties pro = new Properties() ;
					// Properties.load parses key=value lines, and when a key appears twice the
					// later value wins. propertyNames then hands the keys back in no fixed order.
					pro.load(ins);
					Enumeration<?> enu = pro.propertyNames();
					String key = "";
					while (enu.hasMoreElements()) {
						key = (String) enu.nextElement();
						// A blank key is skipped; the remaining keys are still applied.
						if(key == null || "".equals(key.trim())){
							continue;
						}
						Log.i("", "--------PPP---SD---userConfig="+pro.get(key));
						//从文件中取值
						if("version".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							// An empty value leaves the current Resource field as it was rather
							// than clearing it, and the same guard applies to each key below.
							if(keyVal != null && !"".equals(keyVal)){
								Resource.VERSION = keyVal.trim();
							}
						}else if("model".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							if(keyVal != null && !"".equals(keyVal)){
								Resource.MODEL = keyVal.trim();
							}
						}else if("realmodel".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							if(keyVal != null && !"".equals(keyVal)){
								Resource.REALMODEL = keyVal.trim();
							}
						}else if("product".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							if(keyVal != null && !"".equals(keyVal)){
								Resource.PRODUCT = keyVal.trim();
							}
						}else if("service".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							if(keyVal != null && !"".equals(keyVal)){
								Resource.SERVICE = keyVal.trim();
							}
						}else if("platform".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							if(keyVal != null && !"".equals(keyVal)){
								Resource.PlATFORM = keyVal.trim();
							}
						}else if("manufacturer".equals(key.trim())){
							String keyVal = (String) pro.get(key);
							if(keyVal != null && !"".equals(keyVal)){
								Resource.MANUFACTURER = keyVal.trim();
							}
						}
					}
				} catch (IOException e) {
					// Opening or parsing fails before the loop assigns anything, so after this
					// exception every Resource field except isUserConfig keeps its earlier value.
					e.printStackTrace();
				} finally {
					if (ins != null) {
						try {
							ins.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
}
