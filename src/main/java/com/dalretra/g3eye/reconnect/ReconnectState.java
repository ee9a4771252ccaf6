/*
 * Holds the reconnect flags that DataMananger shares. ReconnectHelper reads and writes isLogin and
 * isReConnecting to decide whether an error starts, fails or ends a reconnect, and it reads
 * isPlaying and isRecordPlaying when a reconnect succeeds. Every member is a plain get/set pair
 * with no checks or logic.
 */
package com.dalretra.g3eye.reconnect;

public class ReconnectState {
    /**
     * Starts false; reInit considers reconnecting only once this is true, and reConnectOK and the
     * dialog's confirm button set and clear it.
     */
    private boolean isLogin = false;
    /**
     * Kept apart from ReconnectHelper's own connectTime field, which is the counter that actually
     * gates reconnects.
     */
    private int connectTime = 0;
    /**
     * True from go2Reconnect until a reconnect succeeds, fails or times out, or the dialog's
     * confirm button clears it.
     */
    private boolean isReConnecting = false;
    private boolean isPlaying = false;
    private boolean isRecordPlaying = false;
    private boolean isReconnectingBackFromPlayer = false;
    private boolean needReOpenMonPlayer = false;
    private boolean needReOpenRecordPlayer = false;
    private int recordPosition = 0;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isReConnecting() {
        return isReConnecting;
    }

    public void setReConnecting(boolean isReConnecting) {
        this.isReConnecting = isReConnecting;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isRecordPlaying() {
        return isRecordPlaying;
    }

    public void setRecordPlaying(boolean isRecordPlaying) {
        this.isRecordPlaying = isRecordPlaying;
    }

    public boolean isReconnectingBackFromPlayer() {
        return isReconnectingBackFromPlayer;
    }

    public void setReconnectingBackFromPlayer(
            boolean isReconnectingBackFromPlayer) {
        this.isReconnectingBackFromPlayer = isReconnectingBackFromPlayer;
    }

    public boolean isNeedReOpenMonPlayer() {
        return needReOpenMonPlayer;
    }

    public void setNeedReOpenMonPlayer(boolean needReOpenMonPlayer) {
        this.needReOpenMonPlayer = needReOpenMonPlayer;
    }

    public boolean isNeedReOpenRecordPlayer() {
        return needReOpenRecordPlayer;
    }

    public void setNeedReOpenRecordPlayer(boolean needReOpenRecordPlayer) {
        this.needReOpenRecordPlayer = needReOpenRecordPlayer;
    }

    public int getRecordPosition() {
        return recordPosition;
    }

    public void setRecordPosition(int recordPosition) {
        this.recordPosition = recordPosition;
    }

}
