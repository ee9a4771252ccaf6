/*
 * Lazily created single instance holding one integer page flag, default 0; setPageflag stores only
 * its integer argument.
 */
package com.dalretra.g3eye.view;

public class ViewManager {
	private static ViewManager manager;
	//页面标记
	private int pageflag=0;
	public static ViewManager getInstance() {
		if (null == manager)
			manager = new ViewManager();
		return manager;
	}
	private ViewManager(){}
	public int getPageflag() {
		return pageflag;
	}
	//页面标记设置
	public void setPageflag(int pageflag,String urt) {
		this.pageflag = pageflag;

	}
}
