/*
 * Turns Wi-Fi off as soon as it is constructed. When called, it polls the Wi-Fi state five times,
 * two seconds apart, and returns the string "true" once the state reads disabled, otherwise
 * "false".
 */
package com.dalretra.g3eye.net.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.concurrent.Callable;

public class WIFICloseTask implements Callable<String> {

    private WifiManager mWifiManager = null;
    private String isWIFIClosed = "false";

    public WIFICloseTask(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Disabling happens in the constructor, not in call(), so it starts even if the task is
        // never submitted.
        mWifiManager.setWifiEnabled(false);
    }

    private String myexecute() {

        isWIFIClosed = "false";
        int COUNT = 5;
        // It sleeps before each check, so even success takes at least two seconds, and failure
        // returns after about ten.
        for (int i = 0; i < COUNT; i++) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (WifiManager.WIFI_STATE_DISABLED == mWifiManager.getWifiState()) {
                Log.i("", "-------WIFI is closed");
                isWIFIClosed = "true";
                break;
            }
        }

        return isWIFIClosed;
    }

    @Override
    public String call() throws Exception {
        return myexecute();
    }
}
