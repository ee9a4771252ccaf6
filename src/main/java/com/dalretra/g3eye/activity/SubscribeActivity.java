/*
 * Checks whether the stored phone number has an active subscription and hands the outcome to
 * G3Subscribe. initSubscribe shows a waiting dialog, arms a 30 s timeout on SubHandler and starts
 * SubscribeHelper. The helper's check callback clears that timeout and maps Resource.retcode to a
 * message and a flag. Its sendMsg callback and the timeout both end in stopQuery, which cuts the
 * helper off and shows the error in place. Pressing back on the waiting dialog asks for
 * confirmation before cancelling.
 */
package com.dalretra.g3eye.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalretra.g3eye.app.BaseActivity;
import com.dalretra.g3eye.model.load.Msg;
import com.dalretra.g3eye.model.subscribe.SubscribeHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;
import com.dalretra.g3eye.view.CustomProgressDialog;
import com.dalretra.g3eye.view.ExitCustomDialog;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener {

    private Message message;
    private TextView sub_info;
    /**
     * Created as the activity is constructed, so it is bound to the main thread's looper.
     */
    SubHandler subHandler = new SubHandler();

    private SubscribeHelper subscribeHelper;

    private CustomProgressDialog mProDialog;

    /**
     * Required by the interface; nothing in this class registers it, so it does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.book);
        sub_info = (TextView) findViewById(R.id.sub_info);

        initSubscribe();

    }

    private void initSubscribe() {

        waittingDialog();
        // The timeout is posted before the helper starts, so it covers the whole check; the check
        // callback and the cancel dialog's Yes button remove it.
        sendMessage(SubHandler.SUB_TIME_OUT, 30 * 1000);
        subscribeHelper = UtilFactory.createSubscribeHelper(this);
        String numberStr = mConfiguration.get("phoneNumber");
        subscribeHelper.setPhoneNumber(numberStr);
        subscribeHelper.setCutOff(false);
        subscribeHelper.startCheck();
        subscribeHelper
                .setCheckCallback(new com.dalretra.g3eye.model.subscribe.SubscribeHelper.CheckCallback() {

                    @Override
                    public void check(String result, boolean state) {

                        stopWaittingDialog();
                        if (cancelDialog != null) {
                            cancelDialog.dismiss();
                        }
                        subHandler.removeMessages(SubHandler.SUB_TIME_OUT);
                        checkSubscrible();

                    }

                    @Override
                    public void sendMsg(Msg msg) {
                        // Helper codes are posted with a 1 ms delay; SubHandler reacts only to 1
                        // and 2.
                        sendMessage(msg.getMsgId(), 1);
                    }

                });

    }

    /**
     * 根据返回码判断订购状态
     */
    public void checkSubscrible() {

        // Only retcode 0 sets state true; 100, 1004, 1005 and any code not listed leave info
        // empty. Example: 1006 gives the pause text with state false.
        String info = "";
        boolean state = false;

        if (Resource.retcode == 0) {
            info = getString(R.string.frameseting_ordered); // 开通成功
            state = true;

        } else if (Resource.retcode == 100) {
            info = "";
            state = false;

        } else if (Resource.retcode == 1001) {
            info = getString(R.string.pswmodelerr); // 密码格式不对

        } else if (Resource.retcode == 1002) {
            info = getString(R.string.loginmodelerr); // 账号格式不对

        } else if (Resource.retcode == 1003) {
            info = getString(R.string.usenotexist); // 用户不存在

        } else if (Resource.retcode == 1004) {
            info = "";

        } else if (Resource.retcode == 1005) {
            info = "";

        } else if (Resource.retcode == 1006) {
            info = getString(R.string.subcrpause); // 用户订购关系暂停

        } else if (Resource.retcode == 1007) {
            info = getString(R.string.subcrstop); // 用户订购关系终止

        } else if (Resource.retcode == 1012) {
            info = getString(R.string.subcrpass);

        }

        // 跳转到G3Subscribe
        toG3SubscribeActivity(info, state);
        Log.i("", "---1021------" + Resource.retcode);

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
        message = subHandler.obtainMessage(what);
        subHandler.sendMessageDelayed(message, delay);
    }

    class SubHandler extends Handler {

        /**
         * Shares its number space with helper codes arriving through sendMsg, so a helper code of
         * 2 is handled as a timeout.
         */
        private static final int SUB_TIME_OUT = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case SUB_TIME_OUT: {
                stopQuery(R.string.timeout);
            }
                break;

            // Code 1 from the helper means activation failed.
            case 1: {
                stopQuery(R.string.ativatefailed);
            }
                break;

            }
            super.handleMessage(msg);
        }

        /**
         * Leaves the activity open with the reason shown in sub_info; unlike the check callback it
         * does not navigate.
         */
        private void stopQuery(int state) {
            subscribeHelper.setCutOff(true);
            sub_info.setVisibility(View.VISIBLE);
            sub_info.setText(state);
            stopWaittingDialog();
        }
    }

    /**
     * 跳转到G3SubscribeActivity
     */
    private void toG3SubscribeActivity(String info, boolean state) {

        Intent mIntent = new Intent();
        mIntent.setClass(this, G3Subscribe.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("fromSetting", "true");
        mBundle.putString("text", info);
        mBundle.putBoolean("check", state);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        finish();
    }

    private ExitCustomDialog cancelDialog;

    public void waittingDialog() {

        // The dialog is non-cancelable, so back reaches onKeyListener instead of closing it.
        mProDialog = new CustomProgressDialog(this, R.style.OppoTheme);
        TextView text = (TextView) mProDialog.findViewById(R.id.load_info);
        text.setText(R.string.waitting);
        mProDialog.setOnKeyListener(onKeyListener);
        mProDialog.setCancelable(false);
        mProDialog.show();
    }

    private void stopWaittingDialog() {

        if (mProDialog != null) {
            mProDialog.cancel();
        }
    }

    /**
     * Consumes back so the dialog stays up while the confirmation shows; other keys pass through.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showCancelDialog();
                result = true;
            }
            return result;
        }

    };

    public void showCancelDialog() {

        cancelDialog = new ExitCustomDialog(this, "", getString(R.string.set_cancel_query), false);
        cancelDialog.setYesListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes tears down everything initSubscribe set up, the dialog, the timeout and the
                // helper, and then finishes.
                stopWaittingDialog();
                subHandler.removeMessages(SubHandler.SUB_TIME_OUT);
                subscribeHelper.setCutOff(true);
                SubscribeActivity.this.finish();
            }
        });
        cancelDialog.setNoListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.cancel();
            }
        });
        cancelDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back outside the waiting dialog finishes at once, without the confirmation step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
