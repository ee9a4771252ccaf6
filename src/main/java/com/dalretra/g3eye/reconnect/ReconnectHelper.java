/*
 * Decides when a logged-in session should try to reconnect, and drives the reconnect tip and the
 * failure dialog. reInit receives each reported error. When not logged in, it passes the error
 * straight to DataMananger. During a reconnect, a new error ends that reconnect as a failure.
 * Otherwise four command codes start a reconnect. Reconnecting re-runs GhomeCommandControler.init
 * with the stored configuration and user, deferred until the call ends if the phone is busy.
 * reConnectOK, handleReconnect and the dialog's confirm button update the shared ReconnectState
 * that DataMananger holds.
 */
package com.dalretra.g3eye.reconnect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.dalretra.g3eye.MainActivity;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.activity.SplashScreen;
import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.setting.DeviceAadvanceSetActivity;
import com.dalretra.g3eye.setting.DeviceSecurity;
import com.dalretra.g3eye.setting.ModifyPassword;
import com.dalretra.g3eye.setting.SharingSettingActivity;
import com.dalretra.g3eye.tplayer.ActPlayer;
import com.dalretra.g3eye.tplayer.RecordPlayer;
import com.dalretra.g3eye.view.ReconnectDialog;

public class ReconnectHelper {

    /**
     * Set by MyPhoneStateListener; it is true while a call rings or is off-hook, and while it is
     * true reconnectInit defers instead of starting.
     */
    private boolean isCalling = false;
    /**
     * Set when a reconnect was wanted during a call; the listener's idle branch runs it five
     * seconds after the call ends and clears this flag.
     */
    private boolean needReconnect = false;
    /**
     * Shared state re-fetched from DataMananger in reInit, reConnectOK and the dialog button; the
     * timeout case in handleReconnect uses whichever value was fetched last.
     */
    private ReconnectState reconnectState = null;
    /**
     * Gates go2Reconnect: only an attempt that finds it at 0 starts a reconnect. It is reset to 0
     * by reInit's failure branch, reConnectOK and setConnectTime.
     */
    private int connectTime = 0;
    /**
     * The error text, code and command from the latest reInit; errorCode and cmdCode are reported
     * again with RECONNECT_START and RECONNECT_END.
     */
    private String infoText;
    private int errorCode;
    private int cmdCode;
    private WIFIHelper wifiHelper;
    public ConfigManager mConfiguration = null;
    protected UserInfo mInfo = null;
    private ReconnectDialog reconnectDialog;
    private ReconnectTip reconnectTip;
    private static final String TAG = "ReconnectHelper";
    /**
     * Passed as the error text to DataMananger.setErrorInfo to mark a reconnect starting or
     * ending; handleReconnect compares msg.obj with these strings.
     */
    public static final String RECONNECT_START = "reConnectStart";
    public static final String RECONNECT_END = "reConnectEnd";
    public static final String RECONNECT_REOPEN_PLAYER_MONITOR = "reOpenMonitor";
    public static final String RECONNECT_REOPEN_PLAYER_RECORD = "reOpenRecord";
    public static final int RECONNECT_CODE = 33333;
    public static final int RECONNECT_FAIL_CODE = 11111;//重连失败
    public static final long TIME_OUT = 30 * 1000;//重连超时 30 秒
    /**
     * Message.what values that handleReconnect handles: RECONNECT carries RECONNECT_START or
     * RECONNECT_END in obj, and RECONNECT_TIMEOUT is posted TIME_OUT after a start.
     */
    public static final int RECONNECT = 3330;
    public static final int RECONNECT_FAIL = 3331;
    public static final int RECONNECT_TIMEOUT = 3332;
    public static final int RECONNECT_REOPEN_MON = 3333;
    public static final int RECONNECT_REOPEN_RECORD = 3334;

    /**
     * Entry point for each error report; text, code and cmd are stored first so that later start
     * and end notices can reuse them.
     */
    public void reInit(String text, int code, int cmd) {
        infoText = text;
        errorCode = code;
        cmdCode = cmd;
        Log.i("", "##########--------PPP---RECONNECT---ReconnectHelper-I");
        reconnectState = DataMananger.getInstance().getReconnectState();
        Log.i("", "##########--------PPP---RECONNECT---ReconnectHelper-O");
        /**
         * 非登陆情况下 直接设置信息 并返回错误信息
         */
        if (!reconnectState.isLogin()) {
            Log.i("", "--------PPP---RECONNECT---ReconnectHelper-1-1");
            Log.i(TAG, "################# ++++++++++setErrorInfo++++++++++++");
            DataMananger.getInstance().setErrorInfo(text, code, cmd);
        } else {
            Log.i("", "--------PPP---RECONNECT---ReconnectHelper-2");
            /**
             * 如果已经登陆了，再判断是否在连接中
             */
            if (reconnectState.isReConnecting()) { // 如果在重连中
                Log.i("", "--------PPP---RECONNECT---ReconnectHelper-2-2");
                // An error that arrives during a reconnect counts as that reconnect failing: the
                // flag and counter are cleared, and the error is reported with RECONNECT_FAIL_CODE
                // instead of its own code.
                reconnectState.setReConnecting(false);
                connectTime = 0;
                Log.i(TAG, "################# ++++++++++setErrorInfo++++++++++++ 1");
                DataMananger.getInstance().setErrorInfo(text,
                        RECONNECT_FAIL_CODE, cmd);
            } else { // 不在重连中，而且已经登陆了，需要判断出错误，是否需要重连
                Log.i("", "--------PPP---RECONNECT---ReconnectHelper-3");
                // Only these four command codes start a reconnect; any other error while logged in
                // and not reconnecting is dropped without calling setErrorInfo.
                switch (cmd) {
                    case 0xff05:
                    case 0xff03:
                    case 0x07:
                    case 0xff08:
                        go2Reconnect();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the reconnecting flag in every case but calls reconnectInit only when connectTime is 0.
     * For example, after a timeout the flag is cleared but connectTime stays 1, so the next
     * qualifying error sets the flag without starting anything.
     */
    private void go2Reconnect() {
        Log.i(TAG, "--------PPP---RECONNECT---ReconnectHelper-4");
        reconnectState.setReConnecting(true);
        if (connectTime == 0) {
            connectTime++;
            reconnectInit();
        }
    }

    /**
     * 可以连接的错误的情况下，检测是否在挂断电话后就会尝试重连
     */
    private void reconnectInit() {
        //判断如果在打电话，需要在挂断后5秒钟再执行
        Log.i(TAG, "--------PPP---RECONNECT---ReconnectHelper-5");
        // During a call nothing starts here; MyPhoneStateListener picks up needReconnect once the
        // call state returns to idle.
        if (!isCalling) {
            Log.i(TAG, "################# ++++++++++ reconnectInit ++++++++++++ ");
            startReconnect();
            needReconnect = false;
        } else {
            needReconnect = true;
        }

    }

    private void startReconnect() {
        Log.i(TAG, "--------PPP---RECONNECT---startReconnect	XXXXX!!!");
        Log.i(TAG, "--------PPP---RECONNECT---startReconnect	XXXXX!!!");
        Log.i(TAG, "--------PPP---RECONNECT---startReconnect	XXXXX!!!");
        Log.i(TAG, "################# ++++++++++setErrorInfo++++++++++++ 2");
        // Sent before the configuration check, so the RECONNECT_START notice goes out even when no
        // login is attempted.
        DataMananger.getInstance().setErrorInfo(RECONNECT_START, errorCode, cmdCode);
        // Without both a configuration and user info set through setConfig and setUserInfo, no
        // login is retried.
        if (mConfiguration != null && mInfo != null) {
            Log.i(TAG, "################# ++++++++++ startReconnect ++++++++++++ 0");
            String strDNS = mConfiguration.get("dns");
            String strProxyServer = mConfiguration.get("proxy");
            String strDomain = mConfiguration.get("domain");
            String strUserNum = mInfo.getUserNumer();
            String strPwd = mInfo.getPassword();
            boolean isUseProxy = mConfiguration.getBoolean("isproxy");
            Log.i(TAG, "################# ++++++++++ startReconnect ++++++++++++ 1");
            // The boolean proxy setting is passed to init as 1 or 0.
            int mUseProxy = 0;
            if (isUseProxy) {
                mUseProxy = 1;
            }
            String phonenum = mConfiguration.get("phoneNumber");
            // A missing or empty phone number skips init, but the authority is still reset to -1
            // below.
            if (phonenum != null && !"".equals(phonenum)) {
                Log.i(TAG, "################# ++++++++++ startReconnect ++++++++++++ 2");
                // Logs in again with the stored DNS, account, domain, password and proxy, the
                // fixed value 12594, and 1 or 0 for whether Wi-Fi is currently on. wifiHelper must
                // already be set through setWIFI.
                GhomeCommandControler.getInstance().init(strDNS, strUserNum, strDomain, "internet", strPwd, mUseProxy, strProxyServer, 12594,
                        wifiHelper.isWIFIOpen() ? 1 : 0, phonenum);
            }
            Log.i(TAG, "################# ++++++++++ startReconnect ++++++++++++ 3");
            DataMananger.getInstance().setAuthority(-1);
        }

    }

    /**
     * 重连成功
     */
    public void reConnectOK() {
        Log.i(TAG, "################# ++++++++++setErrorInfo++++++++++++ 3");
        // Marks the session logged in whether or not a reconnect was running; RECONNECT_END is
        // reported only if one was.
        reconnectState = DataMananger.getInstance().getReconnectState();
        reconnectState.setLogin(true);
        if (reconnectState.isReConnecting()) {
            // 发通信消息
            DataMananger.getInstance().setErrorInfo(RECONNECT_END, errorCode, cmdCode);
            if (connectTime != 0) {
                connectTime = 0;
            }
            if (reconnectState.isPlaying()) {
                if (reconnectState.isRecordPlaying()) {

                } else {
                }
            }
            reconnectState.setReConnecting(false);
        }
    }

    /**
     * The text for the dialog being built; null gives the default text.
     */
    String tip = null;

    /**
     * tip is set only for the duration of the call below, so later calls to the one-argument
     * overload fall back to the default text.
     */
    public void showReconnectDialog(final Context con, String mTip) {
        tip = mTip;
        showReconnectDialog(con);
        tip = null;
    }

    public void showReconnectDialog(final Context con) {
        // Stops the repeating reconnect toast before the dialog appears.
        stopReconnectAnim();
        String stip = con.getString(R.string.reconnect_relogin);
        // An empty tip counts as none, so the default reconnect_relogin text is used.
        if (tip != null && !"".equals(tip)) {
            stip = tip;
        }
        reconnectDialog = new ReconnectDialog(con,
                con.getString(R.string.reconnect_net_off), stip);
        // Confirming logs the user out of the shared state: login and reconnecting are cleared and
        // the authority is reset to -1.
        reconnectDialog.setYesListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reconnectState = DataMananger.getInstance().getReconnectState();
                reconnectState.setLogin(false);
                reconnectState.setReConnecting(false);
                DataMananger.getInstance().setAuthority(-1);
                // From MainActivity the app restarts at SplashScreen. From the player and settings
                // screens listed below, it only finishes that screen and sets DataMananger's
                // close-main flag. Any other context type gets only the state reset.
                if (con instanceof MainActivity) {
                    ((MainActivity) con).finish();
                    Intent intent = new Intent();
                    intent.setClass(con, SplashScreen.class);
                    con.startActivity(intent);
                } else if (con instanceof ActPlayer) {
                    ((ActPlayer) con).finish();
                    DataMananger.getInstance().setColseMain(true);
                } else if (con instanceof RecordPlayer) {
                    ((RecordPlayer) con).finish();
                    DataMananger.getInstance().setColseMain(true);
                } else if (con instanceof DeviceAadvanceSetActivity) {
                    ((DeviceAadvanceSetActivity) con).finish();
                    DataMananger.getInstance().setColseMain(true);
                } else if (con instanceof SharingSettingActivity) {
                    ((SharingSettingActivity) con).finish();
                    DataMananger.getInstance().setColseMain(true);
                } else if (con instanceof DeviceSecurity) {
                    ((DeviceSecurity) con).finish();
                    DataMananger.getInstance().setColseMain(true);
                } else if (con instanceof ModifyPassword) {
                    ((ModifyPassword) con).finish();
                    DataMananger.getInstance().setColseMain(true);
                }

            }
        });
        reconnectDialog.show();
    }

    /**
     * 拨打电话监听
     */
    public class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Records call state into isCalling; this has an effect only once the listener is
         * registered with a TelephonyManager.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;

                    // new Handler() binds to the calling thread's Looper; the check runs five
                    // seconds after the call ends and starts a reconnect only if one was deferred
                    // during the call.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (needReconnect) {
                                Log.i(TAG, "################# ++++++++++ onCallStateChanged ++++++++++++ ");
                                startReconnect();
                                needReconnect = false;
                            }

                        }
                    }, 5000);

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles reconnect messages posted to a screen's handler. reconnectHandler receives the
     * delayed RECONNECT_TIMEOUT, so the start, end and failure messages must arrive through the
     * same handler for removeMessages to cancel it.
     */
    public void handleReconnect(Context context, Handler reconnectHandler,
                                Message msg) {
        switch (msg.what) {
            case RECONNECT:
                Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT");
                if (RECONNECT_START.equals(msg.obj)) {
                    Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT_START");
                    // Arms the 30-second timeout; if neither RECONNECT_END nor RECONNECT_FAIL
                    // removes it first, the timeout case shows the dialog.
                    reconnectHandler.sendMessageDelayed(
                            reconnectHandler.obtainMessage(RECONNECT_TIMEOUT), TIME_OUT);
                    Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT_START o");
                    startReconnectAnim();
                } else if (RECONNECT_END.equals(msg.obj)) {
                    Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT_END");
                    reconnectHandler.removeMessages(RECONNECT_TIMEOUT);
                    Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT_END o");
                    stopReconnectAnim();
                }
                break;
            case RECONNECT_FAIL:
                Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT_FAIL");
                reconnectHandler.removeMessages(RECONNECT_TIMEOUT);
                stopReconnectAnim();
                // The dialog is shown through the helper instance that DataMananger holds, not
                // necessarily this one.
                DataMananger.getInstance().getReconnectHelper().showReconnectDialog(context);
                break;
            case RECONNECT_TIMEOUT: // 重连超时 需要做的事情
                Log.i(TAG, "################### >>>>>  handleReconnect  RECONNECT_TIMEOUT");
                stopReconnectAnim();
                // Only the reconnecting flag is cleared here; connectTime keeps its value.
                reconnectState.setReConnecting(false);
                DataMananger.getInstance().getReconnectHelper().showReconnectDialog(context);
                break;
            default:
                break;
        }
    }

    /**
     * The tip is fetched from DataMananger each time; a null tip means there is nothing to stop.
     */
    public void stopReconnectAnim() {
        reconnectTip = DataMananger.getInstance().getReconnectTip();
        Log.i(TAG, "#### --------PPP---RECONNECT---ReconnectHelper---stopReconnectAnim--reconnectTip=" + reconnectTip + "	XXXXX!!!");
        if (reconnectTip != null) {
            reconnectTip.stopTip();
        }

    }

    public void startReconnectAnim() {
        reconnectTip = DataMananger.getInstance().getReconnectTip();
        if (reconnectTip != null) {
            reconnectTip.startTip();
        }
    }

    public void setConfig(ConfigManager configuration) {
        mConfiguration = configuration;
    }

    public void setUserInfo(UserInfo info) {
        mInfo = info;
    }

    public void setWIFI(WIFIHelper wifi) {
        wifiHelper = wifi;
    }

    /**
     * The counter is set to 0 whatever time is passed, which lets the next qualifying error start
     * a reconnect.
     */
    public void setConnectTime(int time) {
        connectTime = 0;
    }
}
