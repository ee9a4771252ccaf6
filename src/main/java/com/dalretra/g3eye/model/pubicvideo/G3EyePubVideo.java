/*
 * Fetches a public video list after making sure a data connection exists. startGetVideo clears the
 * cut-off flags and runs VideoManager.doGetVideo, which calls getVideo. With Wi-Fi on, that step
 * continues at once; otherwise an APN is activated, and apnNotifier resumes the chain when the APN
 * comes up. getPubVideo then asks NetHelper for the list and passes the list, or a failure
 * message, to the VideoMsgCallback set through setVideoCallback. cancelPubVideo stops the chain by
 * raising the cut-off flag in this object and in both helpers.
 */
package com.dalretra.g3eye.model.pubicvideo;

import android.content.Context;
import android.util.Log;

import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.net.NetHelper;
import com.dalretra.g3eye.net.PublicVideo;
import com.dalretra.g3eye.net.apn.APN;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.net.apn.APNNotifier;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.UtilFactory;

import java.util.ArrayList;

public class G3EyePubVideo extends VideoManager {
	private Context context;
	private APNHelper apnHelper;
	private WIFIHelper wifiHelper;
	private NetHelper netHelper;
	private VideoHelperCallback videoCallback;
	private VideoMsgCallback videoMsgCallback;
	/**
	 * Set only when an APN of a listed type becomes available. On the Wi-Fi path it keeps its
	 * previous value, null at first, and is handed to notifyVideos as it is.
	 */
	private String interfaceName;

	public G3EyePubVideo(Context context) {
		this.context = context;
		initNetHelper();
	}

	public void startGetVideo() {
		setCutVideo(false);
		doGetVideo();
	}

	public void getVideo(VideoHelperCallback callback) {
		videoCallback = callback;
		if (wifiHelper.isWIFIOpen()) {
			callback.positive();
		} else {
			// The callback is not called here; apnNotifier.apnAvailable calls it later, once the
			// APN is up.
			apnHelper.activateApn(new APN(apnHelper.getDefaultNetAPN()));
		}
	}

	private void initNetHelper() {
		apnHelper = UtilFactory.createAPNHelper(context);
		wifiHelper = UtilFactory.createWIFIHelper(context);
		netHelper = UtilFactory.createNetHelper(context);
		// Without this listener, an APN activated by getVideo would never reach videoCallback, and
		// the fetch would not continue.
		apnHelper.setOnNotiferListener(apnNotifier);
	}

	public void setVideoCallback(VideoMsgCallback callback) {
		videoMsgCallback = callback;
	}

	public void getPubVideo() {
		netHelper.getPublicVideo(new NetHelper.VideoCallback() {

			public void getVideo(ArrayList<PublicVideo> publicVideoList) {
				Log.i("", "--------Get Public Video OK");
				if (videoMsgCallback != null) {
					videoMsgCallback.notifyVideos(publicVideoList,
							interfaceName);
				}
			}

			public void getVideoFail() {
				Log.i("", "--------Get Public Video Fail");
				if (videoMsgCallback != null) {
					videoMsgCallback.sendMsg(new Msg(VideoInfo.VIDEO_FAIL));
				}
			}
		});
	}

	private APNNotifier apnNotifier = new APNNotifier() {

		public void apnAvailable(APN apn) {
			switch (apn.getApnType()) {
			case CT_CTNET:
			case UNICOM_3GNET:
			case CMWAP:
			case MHOME:
			case CMNET:
				Log.i("", "--------APN OK Get Public Video");
				interfaceName = apn.getDeviceName();
				if (videoCallback != null) {
					videoCallback.positive();
				}
				break;
			default:
				break;
			}
		}

		public void apnNotAvailable(APN apn) {
			switch (apn.getApnType()) {
			case CT_CTNET:
			case UNICOM_3GNET:
			case CMWAP:
			case MHOME:
			case CMNET:
				if (videoMsgCallback != null) {
					videoMsgCallback.sendMsg(new Msg(VideoInfo.NET_ERR));
				}
				break;
			default:
				break;
			}

		}

	};

	public void cancelPubVideo() {
		// Stays true until startGetVideo clears it again.
		setCutVideo(true);
	}

	private void setCutVideo(boolean isCut) {
		setCutOff(isCut);
		apnHelper.setCutThreadFlag(isCut);
		netHelper.setCutThreadFlag(isCut);
		Log.i("", "----------XXXXXX");
	}
}
