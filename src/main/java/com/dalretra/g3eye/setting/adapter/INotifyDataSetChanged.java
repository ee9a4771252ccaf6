/*
 * Callback that reports a data change at a given list position.
 */
package com.dalretra.g3eye.setting.adapter;

public interface INotifyDataSetChanged {
	public void onChanged(int position);
	
}
