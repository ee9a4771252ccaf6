/*
 * Plain holder for one device record with no logic beyond field access. The first four fields each
 * have two getter and setter pairs, one with and one without the m prefix. Both pairs read and
 * write the same field, so a value set through one is seen through the other.
 */
package com.dalretra.g3eye.data;

public class PersonalFav {
    private String mDeviceName;
    private String mDevicePassword;
    private String mDeviceCode;
    /**
     * Starts at 0 until a setter is called; both getLength and getmLength return it.
     */
    private int mLength;
    private String deviceHome;
    /**
     * Held as an int here, while the device_authorize table declares its columns without a type.
     */
    private int authorizeMode;
    private String authorizeNum;
    private String favorites;

    public String getDeviceCode() {
        return mDeviceCode;
    }

    public void setDeviceCode(String mDeviceCode) {
        this.mDeviceCode = mDeviceCode;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getDevicePassword() {
        return mDevicePassword;
    }

    public void setDevicePassword(String mDevicePassword) {
        this.mDevicePassword = mDevicePassword;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int mLength) {
        this.mLength = mLength;
    }

    /**
     * Same field as getDeviceCode; the m-prefixed pairs below duplicate the ones above.
     */
    public String getmDeviceCode() {
        return mDeviceCode;
    }

    public void setmDeviceCode(String mDeviceCode) {
        this.mDeviceCode = mDeviceCode;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmDevicePassword() {
        return mDevicePassword;
    }

    public void setmDevicePassword(String mDevicePassword) {
        this.mDevicePassword = mDevicePassword;
    }

    public int getmLength() {
        return mLength;
    }

    public void setmLength(int mLength) {
        this.mLength = mLength;
    }

    public String getDeviceHome() {
        return deviceHome;
    }

    public void setDeviceHome(String deviceHome) {
        this.deviceHome = deviceHome;
    }

    public int getAuthorizeMode() {
        return authorizeMode;
    }

    public void setAuthorizeMode(int authorizeMode) {
        this.authorizeMode = authorizeMode;
    }

    public String getAuthorizeNum() {
        return authorizeNum;
    }

    public void setAuthorizeNum(String authorizeNum) {
        this.authorizeNum = authorizeNum;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }
}
