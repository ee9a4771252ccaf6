/*
 * Declares the network operations the app runs, each paired with a callback interface that has a
 * success method and a failure method. In NetManager each request ends by calling one of the two:
 * the success method with the result, or the failure method with no data. setCutThreadFlag lets a
 * caller ask pending work to stop.
 */
package com.dalretra.g3eye.net;

import com.dalretra.g3eye.model.textinfo.TextInfo;

import java.util.ArrayList;
import java.util.List;

public interface NetHelper {
		/** 获取Cmwap下手机号 */
		public void getMobileNumber(NumberCallback numcallback);
		
		/** 检查新版本 */
		public void checkVersion(String phoneNum, VersionCallback vercallback);
		
		/** 查找最佳代理 */
		public void getProxy(ProxyCallback procallback, String phoneNum);
		
		/** 查找分省流量点配置 */
		public void checkFlow(FlowCallback flocallback, String phoneNum);
		
		/** 获取公众摄像头Parameter */
		public void getPublicVideo(VideoCallback videocallback);
		
		/** 获取首页数据*/
		public void getTextInfo(TextInfoCallback infocallback);
		
		/** 主动停止线程 */
		public void setCutThreadFlag(boolean flag);
		
		/**
		 * Receives the number read through the cmwap lookup, or a failure notice when no number
		 * was obtained.
		 */
		public interface NumberCallback {
			public void getNumber(String number);
			public void getNumberFail();
		}
		
		public interface VersionCallback {
			public void getVersion();
			public void getVersionFail();
		}
		
		public interface ProxyCallback {
			public void getProxy(String iporport);
			public void getProxyFail();
		}
		
		/**
		 * The success method is only used for a non-empty list, so getFlow never receives an empty
		 * one from NetManager.
		 */
		public interface FlowCallback {
			public void getFlow(List<GPRSInfo> info);
			public void getFlowFail();
		}
		
		public interface VideoCallback {
			public void getVideo(ArrayList<PublicVideo> video);
			public void getVideoFail();
		}
		
		public interface TextInfoCallback {
			public void getTextInfoOK(TextInfo info);
			public void getTextInfoFail();
		}
}
