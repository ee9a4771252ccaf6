/*
 * A Gallery in which each fling moves exactly one item: instead of a velocity-driven scroll, the
 * fling becomes one left or right key press.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 图片浏览Gallery，一次滑动只翻一张
 */
public class GalleryExt extends Gallery {

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Either event can be null, and such flings keep the normal Gallery behaviour.
		if (e1 == null || e2 == null) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// 向右滑动显示上一张，向左滑动显示下一张
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// Returns true to mark the fling as handled.
		return true;
	}
}
