/*
 * Single-method callback that passes implementers one boolean named openUpdate.
 */
package com.dalretra.g3eye.activity;

//收藏信息加载完成后的回调接口
public abstract interface ILoadedFavorityInfoCallback {
	public void showUpdateDialog(boolean openUpdate); //回调处理动作
}
