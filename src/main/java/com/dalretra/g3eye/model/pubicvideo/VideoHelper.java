/*
 * Declares the contract for the public video fetch: a go-ahead callback between the connection
 * step and the fetch step, a callback for results and status messages, and the integer codes those
 * messages carry.
 */
package com.dalretra.g3eye.model.pubicvideo;

import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.net.PublicVideo;

import java.util.ArrayList;

public interface VideoHelper {

	public interface VideoHelperCallback {

		void positive();

		void negative();
	}

	public interface VideoMsgCallback {

		void sendMsg(Msg msg);

		void notifyVideos(ArrayList<PublicVideo> publicVideoList,
				String interfaceName);
	}
	
	void startGetVideo();
	
	void getVideo(VideoHelperCallback callback);
	
	void getPubVideo();
	
	void setVideoCallback(VideoMsgCallback videoCallback);
	
	void cancelPubVideo();
	
	class VideoInfo{
		public static final int NET_ERR = 1;
		public static final int VIDEO_FAIL = 2;
		public static final int OK = 3;
	}
}
