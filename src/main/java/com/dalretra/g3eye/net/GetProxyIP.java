/*
 * Keeps one shared instance, created on the first getInstance call, that holds a boolean state
 * flag starting as true.
 */
package com.dalretra.g3eye.net;

public class GetProxyIP {
	
	 private static GetProxyIP mGetProxyIp = null;

	 protected boolean state = true;
	    
	 public static GetProxyIP getInstance() {

	    	if(mGetProxyIp == null) {
	    		mGetProxyIp = new GetProxyIP();
	    	}
	        return mGetProxyIp;
	    }
	    
	
	public boolean getState()
	{
		return state;
	}
	
	public void setState(boolean isGet) {
		state = isGet;
	}
}
