/*
 * Lets a SimpleAdapter image column hold either a drawable resource id or a path to an image file
 * on storage.
 */
package com.dalretra.g3eye.setting.adapter;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * 列表适配器：文字绑定到TextView，图片可为资源id或图片文件路径
 */
public class CustomAdapter extends SimpleAdapter {

	public CustomAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * value为资源id时显示资源，否则按文件路径读取图片(如录像缩略图)
	 */
	@Override
	public void setViewImage(ImageView v, String value) {
		try {
			// A value that parses as an int is used as a resource id; anything else, such as a
			// file path, throws NumberFormatException and is decoded from that file instead.
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			v.setImageBitmap(BitmapFactory.decodeFile(value));
		}
	}
}
