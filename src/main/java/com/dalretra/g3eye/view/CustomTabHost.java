/*
 * A TabHost that, once setOpenAnimation(true) is called, slides newly shown tab content in. A tab
 * with a higher index than the previous one plays slide_left_in and a lower one plays
 * slide_right_in. Both animations are loaded once in the constructor and reused.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.dalretra.g3eye.activity.R;

/**
 * TabHost，切换标签时可滑动显示内容
 */
public class CustomTabHost extends TabHost {

	/** 是否开启切换动画*/
	private boolean isOpenAnimation = false;
	private Animation slideLeftIn;
	private Animation slideRightIn;

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
	}

	/**
	 * 标签个数
	 */
	public int getTabCount() {
		return getTabWidget().getTabCount();
	}

	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	/**
	 * 后面的标签从右边滑入，前面的标签从左边滑入
	 */
	@Override
	public void setCurrentTab(int index) {
		// The old index is read before super changes it, because the slide direction is chosen by
		// comparing the two.
		int current = getCurrentTab();
		super.setCurrentTab(index);
		View newView = getCurrentView();
		// No animation when it is switched off, when there was no previous tab (index below 0),
		// when there is no content view, or when the index did not change.
		if (!isOpenAnimation || current < 0 || newView == null || current == getCurrentTab()) {
			return;
		}
		newView.startAnimation(getCurrentTab() > current ? slideLeftIn : slideRightIn);
	}
}
