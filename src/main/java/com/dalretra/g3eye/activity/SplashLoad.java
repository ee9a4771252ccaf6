/*
 * Drives the launch screen: shortly after creation it starts a LoadHelper, receives its progress
 * and error codes through a static Handler, and then either moves on to the login tab or the bind
 * screen, or swaps the loading animation for an error message and an exit button. The LoadHelper
 * callbacks and the delayed self-post in chechProcess all pass through sendMessage into
 * LoadHandler, so every reaction runs on the main thread in message order. The isStopLogin flag,
 * set by the back key or by a load timeout, blocks every later navigation, and SWITCH makes the
 * login screen launch at most once per instance.
 */
package com.dalretra.g3eye.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.g3eye.LoginTab;
import com.dalretra.g3eye.activity.help.FeatrueBrowserActivity;
import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.app.FuncationManager;
import com.dalretra.g3eye.app.StandardVersion;
import com.dalretra.g3eye.model.load.LoadHelper;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.net.PlatformVersion;
import com.dalretra.g3eye.net.wifi.WIFIHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.LoadView;

import java.util.Arrays;
import java.util.List;

public class SplashLoad extends BaseActivity {

    private LoadView mLoadingImg;
    private TextView mLoadingInfoText;
    private RelativeLayout infoapnView;
    private Button netErrorBtn;
    /**
     * 活跃3G网络
     */
    private boolean mActiveCmwap = false;// 活跃状态 ，默认是false
    /**
     * toLoginActivity clears this before it launches LoginTab, so repeated LOAD_TO_LOGIN or
     * similar messages cannot open the login screen twice.
     */
    private boolean SWITCH = true; // 跳转开关，跳过登陆界面时，标记。 默认是true;
    private StandardVersion standardVersion;
    private WIFIHelper wifiHelper;
    private static final String TAG = "SplashLoad";

    /**
     * Static, so code outside this class can reach the running loader; startGhome assigns it each
     * time it runs, and loadErrorInfo and the back-key path use it to cut the login off.
     */
    public static LoadHelper loadHelper;
    private Message mMsg;
    /**
     * Created in onCreate and must exist before chechProcess runs, because sendMessage posts
     * through it.
     */
    public static Handler loadHandler;
    private TextView textView;
    private TextView textView1;
    private TextView info;

    /**
     * 启动加多响应超时
     */
    private static int MAX_TIMEOUT = 40 * 1000;
    /**
     * Screen-level codes that must differ from the LoadHelper codes handled in the same switch,
     * since Java rejects duplicate case labels: 101 jumps straight to login and 102 closes this
     * screen.
     */
    public static final int LOAD_GHOME = 101;
    public static final int EXIT_GHOME = 102;

    /**
     * Reset to false on every onCreate.
     */
    public static boolean FirstLogin = false;
    /**
     * Set to true on every LoadHandler route that opens the login screen, just before the launch.
     */
    public static boolean showUpdate = false;
    public Thread activateThread = null;
    public Thread getMobileThread = null;
    ManualInputNumber inputNumber = null;

    /**
     * Once true, toLoginActivity, toBindActivity, toFeatureBrowserActivity and the LOAD_TO_LOGIN
     * branches do nothing; the back key and LOAD_TIMEOUT_ERR set it, and this class never clears
     * it.
     */
    private boolean isStopLogin = false; // 停止登陆;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashload);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.e("", "width:" + displayMetrics.widthPixels + " heigth:" + displayMetrics.heightPixels
                + " density" + displayMetrics.density + " densityDip" + displayMetrics.densityDpi);
        init();

        loadHandler = new LoadHandler();
        // Posts LoadHelper's LOAD_GHOME with a 600 ms delay; the handler then calls startGhome, so
        // loading begins only after the layout is up, and a back press inside that window removes
        // the message in stopTip.
        chechProcess();
        FirstLogin = false;

        inputNumber = new ManualInputNumber(this);
        inputNumber.setCmnetCallback(new ManualInputNumber.CMNETCallback() {

            @Override
            public void cmnetOK()
            {
                // Reached after the CMNET activation started in the LOAD_ACTIVATE_APN_ERR branch;
                // clearing mActiveCmwap first keeps a second success report from opening
                // BindActivity again.
                if (mActiveCmwap) {
                    Log.d("cmnetOK", " ################# ActivateCMNET");
                    mActiveCmwap = false;
                    toBindActivity();
                }
            }

            @Override
            public void cmnetErr() {
                Log.d("cmnetErr", " ################# ActivateCMNET");
                Log.i("SplashLoad", "---cmnetErr ---");
            }
        });

    }

    private void chechProcess() {
        sendMessage(LoadHelper.LoadInfo.LOAD_GHOME, 600);
    }

    /**
     * Creates a fresh WIFIHelper on each call and reports whether Wi-Fi is switched on; only the
     * LOAD_GO_BIND branch uses it.
     */
    private boolean isWIFI() {

        wifiHelper = UtilFactory.createWIFIHelper(this);
        return wifiHelper.isWIFIOpen();
    }

    /**
     * Builds and starts the loader with the configuration, the user info and the sleeplist string
     * array, and clears its login cut-off; both success and error messages are forwarded
     * unchanged, each with its own delay, into LoadHandler.
     */
    private void startGhome() {

        List<String> sleeplist = Arrays.asList(getResources().getStringArray(R.array.sleeplist));
        loadHelper = UtilFactory.createLoadHelper(this, 3);
        loadHelper.setConfiguration(mConfiguration);
        loadHelper.setUserInfo(mInfo);
        loadHelper.setSleepList(sleeplist);
        loadHelper.cutOffLogin(false);
        loadHelper.setLoadMessage(new LoadHelper.LoadMessageCallback() {

            @Override
            public void okMsg(Msg msg) {

                sendMessage(msg.getMsgId(), msg.getDelayTime());
            }

            @Override
            public void ErrMsg(Msg msg) {

                sendMessage(msg.getMsgId(), msg.getDelayTime());
            }

        });

        loadHelper.startLoad();

    }

    /**
     * Must run after setContentView; before that, findViewById returns null for these views.
     */
    private void init() {

        mLoadingInfoText = (TextView) findViewById(R.id.load_info);
        info = (TextView) findViewById(R.id.info);
        mLoadingImg = (com.dalretra.g3eye.view.LoadView) findViewById(R.id.rocket_image);
        standardVersion = FuncationManager.getInstance().getStandardVersion();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 跳转到登陆界面
     */
    private void toLoginActivity() {

        // 调整到登陆界面
        if (SWITCH && !isStopLogin) {
            Log.d(TAG, "################# >>> toLoginActivity ");
            // Cleared before startActivity, so any later call finds SWITCH false and returns
            // without launching again.
            SWITCH = false;
            Intent mIntent = new Intent();
            // REORDER_TO_FRONT brings an existing LoginTab instance forward instead of stacking a
            // new one, and finish removes the splash from the back stack.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mIntent.setClass(this, LoginTab.class);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Unlike toLoginActivity this has no SWITCH guard, so it launches again on each call that
     * arrives while isStopLogin is false.
     */
    private void toBindActivity() {
        Log.d(TAG, "################# >>> toBindActivity ");
        if (!isStopLogin) {
            Intent mIntent = new Intent();
            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mIntent.setClass(this, BindActivity.class);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Opens the feature browser without finishing this screen; the isStopLogin extra is always
     * false here because the guard has already passed.
     */
    private void toFeatureBrowserActivity(){
    	Log.d(TAG, "################# >>> toFeatureBrowserActivity ");
        if (!isStopLogin) {
            Intent mIntent = new Intent();
            mIntent.putExtra("isStopLogin", isStopLogin);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mIntent.setClass(this, FeatrueBrowserActivity.class); 
            startActivity(mIntent);
        }
    }
    
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy ---- Release()");
        // Runs on every destroy, including after navigation to login or bind has finished this
        // activity.
        inputNumber.ActivateCMNET();
        super.onDestroy();
    }

    /**
     * 退出软件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Setting isStopLogin first means any message still queued, such as LOAD_TO_LOGIN, is
            // ignored when it is handled.
            isStopLogin = true;
            if (loadHelper != null) {
                loadHelper.cutOffLogin(true);
            }
            // stopTip also drops pending LOAD_TIMEOUT_ERR and LOAD_GHOME messages, so a back press
            // during the 600 ms start delay keeps the loader from ever starting.
            stopTip();
            mConfiguration.saveBoolean("OMS", PlatformVersion.checkIsOMSorAndroid()); // 判断是否为OMS版本
            mConfiguration.commit();
            finish();
        }
        // The event still goes to the superclass after finish.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发送异步消息
     * 
     * @param what
     *            消息类型
     * @param delay
     *            延迟时长
     */
    private void sendMessage(int what, long delay) {
        // mMsg is overwritten on every post and only ever holds the latest message.
        mMsg = loadHandler.obtainMessage(what);
        loadHandler.sendMessageDelayed(mMsg, delay);
    }

    /**
     * Created in onCreate on the main thread, so it can touch views directly; infoText keeps the
     * last message text between calls.
     */
    class LoadHandler extends Handler {

        String infoText = null;

        @Override
        public void handleMessage(Message msg) {

            Log.i(TAG, "--------------handleMessage msg = " + msg.what);
            switch (msg.what) { // 判断标志位

            case LoadHelper.LoadErrInfo.LOAD_PHONE_NULL_ERR:
                Log.d(TAG, "################# handleMessage LOAD_PHONE_NULL_ERR");
                // Dropping the pending timeout keeps a later LOAD_TIMEOUT_ERR from replacing this
                // error.
                SplashLoad.loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
                // A marker, not display text: loadErrorInfo shows the infoapn panel for it instead
                // of a text message.
                infoText = "GET_PHONE_ERROR";
                loadErrorInfo(this.infoText);
                break;

            case LoadHelper.LoadInfo.LOAD_AUTO_LOGIN:
                Log.d(TAG, "################# handleMessage LOAD_AUTO_LOGIN");
                break;

            case LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR:
                // Blocks any later LOAD_TO_LOGIN or LOAD_GO_BIND from leaving the error screen.
                isStopLogin = true;
                Log.i(TAG, "--------------LOAD_TIMEOUT_ERR-----------");
                infoText = getString(R.string.ay_net_failed);
                Log.v(TAG, "############### 哎呀，你的网络好像有点问题 4-----------");
                loadErrorInfo(this.infoText);
                break;

            case LoadHelper.LoadInfo.LOAD_TO_LOGIN:
                SplashLoad.loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
                Log.v(TAG, "################# handleMessage LOAD_TO_LOGIN");
                if (!isStopLogin) {
                    String temp = "";
                    temp = mConfiguration.get("get_phone_state");
                    // get_phone_state picks the branch: "true" is reset to "false" and goes
                    // through tipCharge, while any other value, null or empty goes straight to
                    // login; all three set showUpdate and end in toLoginActivity.
                    if (null != temp && !"".equals(temp)) {
                        if ("true".equals(temp)) {
                            mConfiguration.save("get_phone_state", "false");
                            mConfiguration.commit();
                            tipCharge();
                        } else {
                            Log.v(TAG, "################# handleMessage showUpdateDialog 1");
                            showUpdate = true;
                            toLoginActivity();
                        }
                    } else {
                        Log.v(TAG, "################# handleMessage showUpdateDialog 2");
                        showUpdate = true;
                        toLoginActivity();
                    }
                }
                break;

            case LoadHelper.LoadInfo.LOAD_GETTING_NUMBER:
                Log.d(TAG, "################# handleMessage LOAD_GETTING_NUMBER");
                infoText = getString(R.string.gettingphonenum);
                info.setText(infoText);
                break;

            case LoadHelper.LoadInfo.LOAD_GETTING_VERSION:
                Log.d(TAG, "################# handleMessage LOAD_GETTING_VERSION");

                // The version step reacts only when there is no usable network; otherwise it waits
                // for the loader's next message.
                if (!checkNetwork()) {
                    infoText = getString(R.string.ay_net_failed);
                    Log.v(TAG, "############### 哎呀，你的网络好像有点问题 5-----------");
                    loadErrorInfo(this.infoText);
                }
                break;

            case LoadHelper.LoadInfo.LOAD_GETTING_VERSION_OK:
                Log.d(TAG, "################# handleMessage LOAD_GETTING_VERSION_OK");
                break;

            /** 需要活跃3g网）---发无效信息激活cmwap */
            case LoadHelper.LoadErrInfo.LOAD_ACTIVATE_APN_ERR:
                Log.i(TAG, "############### LOAD_ACTIVATE_APN_ERR-----------");
                if (!checkNetwork()) {
                    infoText = getString(R.string.ay_net_failed);
                    loadErrorInfo(this.infoText);
                }

                // This runs even when the network check above already showed an error:
                // mActiveCmwap arms the cmnetOK callback, which then calls toBindActivity.
                mActiveCmwap = true;
                inputNumber.ActivateCMNET();
                break;

            case LoadHelper.LoadErrInfo.LOAD_NO_MOBILE:
                Log.d(TAG, "################# handleMessage LOAD_NO_MOBILE");
                SplashLoad.loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
                infoText = getString(R.string.mobileonly);
                loadErrorInfo(this.infoText);
                break;

            case LoadHelper.LoadErrInfo.LOAD_GET_VERSION_ERR:
                Log.v(TAG, "############### 获取版本信息版本失败-----------");
                SplashLoad.loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
                // A version failure alone is not fatal: with a working network it goes on to
                // login, and only a missing network shows the error.
                if (!checkNetwork()) {
                    Log.v(TAG, "############### checkNetwork failed");
                    infoText = getString(R.string.ay_net_failed);
                    loadErrorInfo(this.infoText);
                } else {
                    toLoginActivity();
                }
                break;

            // Posted by chechProcess; loading begins here.
            case LoadHelper.LoadInfo.LOAD_GHOME:
                Log.i(TAG, "################# handleMessage LOAD_GHOME");
                startGhome();
                break;

            case LoadHelper.LoadErrInfo.LOAD_GO_BIND:
                Log.d(TAG, "################# handleMessage LOAD_GO_BIND");
                Log.d(TAG, "################# handleMessage mIsBinding " + BindActivity.mIsBinding);
                // Goes to the bind screen unless Wi-Fi is on and BindActivity.mIsBinding is true,
                // in which case it continues exactly like LOAD_TO_LOGIN. Example: with Wi-Fi off
                // it opens BindActivity whatever mIsBinding holds.
                if (!isWIFI() || !BindActivity.mIsBinding) {
                    toBindActivity();
                    break;
                }

                SplashLoad.loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
                Log.d(TAG, "################# handleMessage LOAD_TO_LOGIN");
                if (!isStopLogin) {
                    String temp = "";
                    temp = mConfiguration.get("get_phone_state");
                    if (null != temp && !"".equals(temp)) {
                        if ("true".equals(temp)) {
                            mConfiguration.save("get_phone_state", "false");
                            mConfiguration.commit();
                            tipCharge();
                        } else {
                            showUpdate = true;
                            toLoginActivity();
                        }
                    } else {
                        showUpdate = true;
                        toLoginActivity();
                    }
                }
                break;

            // loadHandler is public and static, so these codes can be posted from outside this
            // class; 101 goes to login through the same SWITCH and isStopLogin guard.
            case SplashLoad.LOAD_GHOME: {
                Log.d("LOAD_GHOME", " ################# toLoginActivity");
                toLoginActivity();
            }
                break;

            case SplashLoad.EXIT_GHOME: {
            	Log.w(TAG, "Exit ghome");
                finish();

            }
                break;

            default:
                break;
            }
        }

    }

    /**
     * 检查网络是否可用
     */
    private boolean checkNetwork()
    {
        Log.i(TAG, "-----------------loading infoapnView error 11111-------------");
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network it counts as unavailable and returns false instead of reading a
        // null NetworkInfo.
        if (cm.getActiveNetworkInfo() != null) {
            isAvailable = cm.getActiveNetworkInfo().isAvailable();
        }
        return isAvailable;
    }

    /**
     * Turns the splash into a dead end: it cuts off the loader and hides the animation and
     * progress text, leaving only the cancel button, which finishes the activity. It expects
     * startGhome to have run so that loadHelper is set.
     */
    public void loadErrorInfo(String error) {

        loadHelper.cutOffLogin(true);
        if ("GET_PHONE_ERROR".equals(error)) {
            infoapnView = (RelativeLayout) findViewById(R.id.infoapn);
            infoapnView.setVisibility(View.VISIBLE);
            Log.i(TAG, "-----------------loading infoapnView error-------------");
        } else {
            Log.i(TAG, "-----------------++loading error-------------" + "text=" + error);
            textView = (TextView) findViewById(R.id.load_info);
            textView.setVisibility(android.view.View.VISIBLE);
            textView.setText(error);
            checkNetwork();
            Log.i(TAG, "-----------------++loading error-----------");
        }
        info.setVisibility(android.view.View.GONE);

        mLoadingImg.stop();
        mLoadingImg.setVisibility(android.view.View.GONE);

        netErrorBtn = (Button) findViewById(R.id.load_cancel);
        netErrorBtn.setVisibility(android.view.View.VISIBLE);
        netErrorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Same outcome as the plain login branch; reached only when get_phone_state was "true".
     */
    private void tipCharge() {
        showUpdate = true;
        toLoginActivity();
    }

    /**
     * The null checks matter because this can run before those views were looked up: infoapnView
     * and textView are assigned only inside loadErrorInfo.
     */
    private void stopTip() {

        if (mLoadingImg != null) {
            mLoadingImg.stop();
            mLoadingImg.setVisibility(android.view.View.GONE);
        }

        if (loadHandler != null) {
            // 取消超时消息
            loadHandler.removeMessages(LoadHelper.LoadErrInfo.LOAD_TIMEOUT_ERR);
            loadHandler.removeMessages(LoadHelper.LoadInfo.LOAD_GHOME);
        }
        if (info != null) {
            info.setVisibility(View.GONE);
        }

        if (infoapnView != null) {
            infoapnView.setVisibility(View.GONE);
        }
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses by Resource.updatetype: 2 forces UpdateActivity, 1 shows a non-cancelable dialog
     * whose OK updates and whose Cancel goes to login, and 0 goes to login; any other value does
     * nothing.
     */
    public void showUpdateDialog() {
        String updateinfo = getString(R.string.updateinfo);
        String newversiontip = getString(R.string.newversiontip);
        if (Resource.updatetype == 2) {
            String text = getString(R.string.oldversion);
            toUpdate();
            return;
        } else if (Resource.updatetype == 1) {
            // stopTip clears the pending timeout before the dialog waits on the user.
            stopTip();
            String msg = Resource.updateTips;
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(updateinfo)
                    .setMessage(Html.fromHtml(msg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    toUpdate();
                                }
                            })
                    .setNegativeButton(getString(R.string.str_cancel),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(TAG, "################# OK  >>>>>> showUpdateDialog_updatetype");
                                    toLoginActivity();
                                }
                            });

            builder.show();
        } else if (Resource.updatetype == 0) {
            Log.d(TAG, "################# OK  >>>>>> showUpdateDialog_Noupdatetype");
            toLoginActivity();
            return;
        }
    }

    /**
     * finish removes the splash, so leaving the update screen does not return here.
     */
    private void toUpdate() {
        Intent mIntent = new Intent();
        mIntent.setClass(SplashLoad.this, UpdateActivity.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            ContentValues values = new ContentValues();
            ContentResolver resolver = getContentResolver();
            // On every configuration change this writes 0 to the system accelerometer-rotation
            // setting through the settings provider; any exception is swallowed so the super call
            // still runs.
            Uri uri = Uri.parse("content://settings/system");
            values.put("name", Settings.System.ACCELEROMETER_ROTATION);
            values.put("value", Integer.toString(0));
            resolver.insert(uri, values);
        } catch (Exception ex) {
        }
        super.onConfigurationChanged(newConfig);
    }

}
