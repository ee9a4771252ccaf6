/*
 * One-method callback that receives a flag for whether a security phone is set.
 */
package com.dalretra.g3eye.tplayer;

public interface IGetSecurityPhoneCallback {
	
public void showSecurityPhoneSetTip(boolean issetSecurityPhone);	
	
}
