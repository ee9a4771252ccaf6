/*
 * Plain holder of two public view references, filled and read directly.
 */
package com.dalretra.g3eye.view;

import android.widget.ImageButton;
import android.widget.TextView;

class ViewHolder {
	//显示索引的TextView对象
	public TextView holderNum;
	//删除按钮
	public ImageButton delBtn;
}
