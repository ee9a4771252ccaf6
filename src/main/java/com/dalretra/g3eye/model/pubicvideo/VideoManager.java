/*
 * Runs the connect-then-fetch sequence. The cut-off flag is checked before connecting and again
 * before fetching, so a cancel in between stops the fetch.
 */
package com.dalretra.g3eye.model.pubicvideo;

public abstract class VideoManager implements VideoHelper {
	private boolean isCutOff = false;

	public final void doGetVideo() {
		if (!isCutOff)
			getVideo(new VideoHelperCallback() {

				public void positive() {
					if (!isCutOff)
						getPubVideo();
				}

				public void negative() {

				}
			});
	}

	public void setCutOff(boolean isCut) {
		isCutOff = isCut;
	}
	
}
