/*
 * An ImageView subclass that adds nothing beyond its single Context constructor.
 */
package com.dalretra.g3eye.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 本地截图列表中的缩略图
 */
public class ImageViewExt extends ImageView {

	public ImageViewExt(Context context) {
		super(context);
	}
}
