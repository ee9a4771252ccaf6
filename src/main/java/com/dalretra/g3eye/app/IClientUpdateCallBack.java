/*
 * Callback for an update process that reports progress values and errors, with each call returning
 * an int.
 */
package com.dalretra.g3eye.app;

public interface IClientUpdateCallBack {
    /**
     * 出错时的回调处理。
     */
    int onError(int progress);

    /**
     * 更新进度值。
     * 
     */
    int setUpdateProgressValue(int value);
}
