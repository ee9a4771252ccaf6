/*
 * Callback contract: hands out the shared parameter block and receives event notifications with an
 * error code.
 */
package com.dalretra.android.mhomectrl;

public interface HomectrlListener {
	public MHomectrlParamater getParamater();
	public void NOTIFY_CALLBACK_MHOME(int type,int errorcode);
}
