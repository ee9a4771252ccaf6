/*
 * Runs the update flow: query the network, then check the version, each step gated by a cut-off
 * flag that setCutUpdate changes.
 */
package com.dalretra.g3eye.model.update;

public abstract class UpdateManager implements UpdateHelper{
	private boolean isCutOff = false;
	/**
	 * 升级逻辑，主要流程：
	 * 		1.检查网络，网络是否可用。
	 * 		2.在网络可用的情况下，检查当前的版本是否是最新版本。
	 * */
	public final void doUpdate(){
		if(!isCutOff){
			startQuery(new UpdateCallback(){
				
				public void positive() {
					// Checked again because a cancel can arrive while the network query is still
					// pending.
					if(!isCutOff)
						update();
				}

				@Override
				public void negative() {
					
				}
			});
		}
	}
	
	public void setCutUpdate(boolean isCutOff){
		this.isCutOff = isCutOff;
	}
}
