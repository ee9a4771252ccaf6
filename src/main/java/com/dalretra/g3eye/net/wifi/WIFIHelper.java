/*
 * Declares the Wi-Fi operations that WIFIManager implements, with two callback interfaces through
 * which the asynchronous close and availability checks report success or failure.
 */
package com.dalretra.g3eye.net.wifi;

public interface WIFIHelper {

    public void reOpenWIFI();

    public void closeWIFI(final WIFICallback callback);

    public void isWIFIAvailable(final WIFIStateCallback callback);

    /**
     * Answers at once, unlike the two callback methods.
     */
    public boolean isWIFIOpen();

    public interface WIFIStateCallback {

        public void wifiOK();

        public void wifiFail();
    }

    public interface WIFICallback {

        public void wifiClose();

        public void wifiCloseFail();
    }
}
