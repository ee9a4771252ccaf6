/*
 * Callback that receives the outcome of saving a device home, passed as one of the three SAVE_
 * result codes.
 */
package com.dalretra.g3eye.app;

public interface ISetDeviceHomeForCurrentUser {
    public static final int SAVE_SCUESSED = 0;
    public static final int SAVE_FALIED = 1;
    public static final int SAVE_FALIED2 = 2;

    /**
     * 返回保存结果
     * @param result
     */
    public void onSetDeviceHome(int result);
}
