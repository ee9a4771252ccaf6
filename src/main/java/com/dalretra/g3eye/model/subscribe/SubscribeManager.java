/*
 * Chains the connection, request and check steps. doSubscribe calls startQuery, whose positive
 * callback calls goSubscribe, whose positive callback calls checkSubscrible. The cut-off flag is
 * tested before each step and again inside each callback, so raising it halts the chain.
 */
package com.dalretra.g3eye.model.subscribe;

import android.util.Log;

public abstract class SubscribeManager implements SubscribeHelper {
	private boolean isCutoff = false;

	public final void doSubscribe() {
		if(!isCutoff){
			startQuery(new SubscribeCallback(){

				public void negative() {
					
				}
	
				public void positive() {
					if(!isCutoff)
						goSubscribe();
				} 
			});
		 }
	  }
	
	public final void goSubscribe() {
		Log.i("G3EyeSubscribe", "############## ---------- goSubscribe 4");
		if(!isCutoff){
			subscribe(new SubscribeCallback() {
				public void negative() {
	
				}
	
				public void positive() {
					if(!isCutoff)
						checkSubscrible();
				}
			});
		}
	}

	public void setCutSub(boolean isCut) {
		isCutoff = isCut;
	}
}
