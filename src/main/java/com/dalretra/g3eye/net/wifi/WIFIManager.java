/*
 * Implements WIFIHelper over the platform Wi-Fi service. closeWIFI and isWIFIAvailable each submit
 * a polling task to a one-thread executor. Each then starts a separate thread that blocks on the
 * task's Future and calls the matching callback, so the caller returns immediately and the
 * callbacks run on that extra thread. isWIFIOpen makes the same enabled-and-has-address check
 * synchronously, and reOpenWIFI switches Wi-Fi on without waiting for it.
 */
package com.dalretra.g3eye.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 管理设备的WIFI
 */
public class WIFIManager implements WIFIHelper {

    private Context context;

    public WIFIManager(Context context) {
        this.context = context;
    }

    @Override
    public void closeWIFI(final WIFICallback callback) {
        // Constructing the task already disables Wi-Fi; the executor only runs the polling that
        // confirms it.
        WIFICloseTask wifiTask = new WIFICloseTask(context);
        ExecutorService wifies = Executors.newFixedThreadPool(1);
        final Future<String> wifieFuture = wifies.submit(wifiTask);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String isWIFIClosed = wifieFuture.get();
                    if ("true".equals(isWIFIClosed)) {
                        Log.i("", "---WIFI colsed");
                        callback.wifiClose();
                    } else {
                        callback.wifiCloseFail();
                    }
                } catch (Exception e) {
                    // If get() throws, neither callback is called.
                    e.printStackTrace();
                }
            }
        }).start();
        // shutdown() still lets the submitted task run to completion; it only stops the pool from
        // taking more work and lets its thread end afterwards.
        wifies.shutdown();
    }

    @Override
    public boolean isWIFIOpen() {
        boolean flag = false;
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // A null connection info counts as address 0, that is, off.
        int ipAddress = (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
        if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
            flag = true;
            Log.i("", "-----**** WIFI is on");
        } else {
            flag = false;
            Log.i("", "-----**** WIFI is off");
        }
        return flag;
    }

    @Override
    public void reOpenWIFI() {
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //关闭移动网络的接入点
        cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "wap");
        // This only requests enabling; whether Wi-Fi is then usable is checked separately through
        // isWIFIAvailable or isWIFIOpen.
        mWifiManager.setWifiEnabled(true);
        Log.i("", "-----**** wap close && WIFI open ");
    }

    @Override
    public void isWIFIAvailable(final WIFIStateCallback callback) {
        //判断WIFI是否已经打开并可以使用
        WIFIAvailableTask wifiTask = new WIFIAvailableTask(context);
        ExecutorService wifies = Executors.newFixedThreadPool(1);
        final Future<Boolean> wifieFuture = wifies.submit(wifiTask);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread for up to about 22 seconds of polling.
                    boolean isWIFIOK = wifieFuture.get();
                    if (isWIFIOK) {
                        Log.i("", "---WIFI is Available!!");
                        callback.wifiOK();
                    } else {
                        callback.wifiFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        wifies.shutdown();
    }
}
