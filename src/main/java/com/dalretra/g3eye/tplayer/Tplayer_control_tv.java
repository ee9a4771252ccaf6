/*
 * Drives the device controls on the player screen. It inflates the portrait control pane into the
 * parent's container and wires the portrait buttons, landscape buttons and surface flings to
 * pan-tilt, image, record and alarm commands, which go out through the GhomeCommandControler
 * singleton. Device replies arrive through onErrorInfo and the DataMananger listeners, which do
 * not touch views but post codes to the ErrorHandler in mHandler; that handler updates toasts,
 * titles, button states and the reconnect dialog. A confirmed command 15 or 16 drives recording
 * through three runnables on the same handler, which share the seconds counter, the button tags
 * and the static RecordingFlag gate. The constructor must inflate the pane before init() looks up
 * its buttons, and must create mHandler before getDeviceSate queues its first message.
 */
package com.dalretra.g3eye.tplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.mhomectrl.MHomeControl.IHomeCommand;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.app.GhomeCommandControler;
import com.dalretra.g3eye.app.interfaces.IUpdataError;
import com.dalretra.g3eye.app.interfaces.IUpdataListener;
import com.dalretra.g3eye.data.DataMananger;
import com.dalretra.g3eye.reconnect.ReconnectHelper;

/**
 * Extends Tplayer_control_parent, whose views (surfaceView, layout_showTip,
 * controlPanel_landscape, recordShow_landscape, the title layouts) and button fields are filled in
 * here. Serves as click listener for the portrait pane and the record flag, as touch listener for
 * the video surface, and as the error and update listener registered with DataMananger.
 */
public class Tplayer_control_tv extends Tplayer_control_parent implements
        OnClickListener, IUpdataError, OnTouchListener, IUpdataListener {
    /**
     * Instance tag used by the inner handler, the runnables and the gesture listener; MyReceiver
     * declares its own TAG, which shadows this one inside it.
     */
    private String TAG = "TV";
    /**
     * Found in layout_showTip by init(); each sends a fixed command through the static senders of
     * Tplayer_control_monitor rather than this class's own.
     */
    private ImageButton mPorVerButton, mPorHorButton, mPorBackButton, mPorTurnButton;// 竖屏云台控制按钮
    /**
     * Passed to callPanel, it makes panelFade mark the panel gone at once and schedule no tick, so
     * the landscape title stays until the next tap hides it.
     */
    private static final long TIME_FOREVER = -1L;// 声明panel一直不消失
    /**
     * Auto-hide delay for the landscape title: onTouch passes it to callPanel, and panelFade polls
     * every 35 ms, so the title disappears on the first poll after 5000 ms, roughly 5000 to 5035
     * ms after the tap.
     */
    private static final long PANEL_TIME = 5000L;// panel消失
    private Context mContext;
    /**
     * Always four slots: the arm and disarm taps replace it with DataMananger.getPhoneNumber() and
     * fall back to four nulls, which log as "null" and are passed unchanged to setDeviceAlarmInfo.
     */
    private String[] phoneNumber;// 手机号码
    private TextView testText;
    /**
     * Starts true and is recomputed, case-insensitively, from DataMananger.getAuthority() against
     * R.string.authority wherever a control decision needs it.
     */
    private boolean isAuthority = true;// 控制权限
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built this object; every UI change from callbacks and every recording runnable goes
     * through it.
     */
    private Handler mHandler;
    private GestureDetector gestureDetector;
    private TMPCPlayer player = null;
    /**
     * Milliseconds between COMMAND_SUCCESS, which disables the buttons, and COMMAND_ENABLEUI,
     * which re-enables them, for each confirmed pan, tilt or image command.
     */
    private int MAX_WAIT_TIME = 8000;// 控制命令的等待时间
    /**
     * Latched on the first proxy error and never cleared by this class, after which onErrorInfo
     * ignores every callback, including command confirmations and reconnect codes.
     */
    private boolean isProxyErr = false;
    long callInfoTime;
    /**
     * Wall-clock start of the current auto-hide window, set by callPanel and compared against by
     * panelFade.
     */
    long callPanelTime;
    /**
     * Auto-hide length in milliseconds, or TIME_FOREVER; set only by callPanel.
     */
    long panelTime;
    /**
     * True once panelFade has finished, which makes FadingHandler drop its next tick and so ends
     * the polling loop.
     */
    boolean panelGone;
    private RelativeLayout layout_control_landscape;

    // 在主线程中处理界面更新
    class ErrorHandler extends Handler {
        /**
         * Codes posted by sendMsg; UI_UPDATA has no case below and only reaches the default log.
         * Because a Java switch rejects duplicate labels, ReconnectHelper.RECONNECT_TIMEOUT must
         * be a constant different from every code handled here, 12 included, although both
         * timeouts are handled the same way.
         */
        static final int COMMAND_SUCCESS = 1;
        static final int COMMAND_FAILED = 2;
        static final int COMMAND_ENABLEUI = 3;
        static final int COMMAND_START_RECORD = 4;
        static final int COMMAND_STOP_RECORD = 5;
        static final int AUTHORYTY_UPDATE = 6;
        public static final int PROXY_ERROR = 7;
        static final int UI_UPDATA = 8;
        static final int SAVE_SUCESSS = 9;
        static final int RECONNECT = 10;
        static final int RECONNECT_FAIL = 11;
        static final int RECONNECT_TIMEOUT = 12;

        /**
         * Binds to the looper of the calling thread, which is the thread running the outer
         * constructor.
         */
        public ErrorHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {

            // Runs on mHandler's thread, so view changes requested by callbacks on other threads
            // are applied here; msg.arg1 and msg.obj are only filled by the three-argument
            // sendMsg.
            switch (msg.what) {
                // Posted 10 ms after a confirmed command: buttons are disabled, and mIsCommanding
                // stops the recording timer from overwriting the title, which now shows the
                // mTitleContent chosen by commandControl.
                case COMMAND_SUCCESS:// 控制开始，记录时间
                    Log.d(TAG, "###################### COMMAND_SUCCESS ");
                    ButtonIsAbleSeting(false);
                    mIsCommanding = true;
                    setPlayerTitle(mTitleContent);
                    break;
                // Posted for any unrecognised reply code; mStr holds the info text from that same
                // onErrorInfo call, and reopening RecordingFlag lets a pending record tap be
                // retried.
                case COMMAND_FAILED:
                    Log.d(TAG, "###################### >>>>>>>>> COMMAND_FAILED ");
                    RecordingFlag = true;
                    // The toast is placed ActPlayer.width / 2 pixels below the top, e.g. 540 for a
                    // width of 1080.
                    mToast = Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.TOP,
                            0, ActPlayer.width / 2);
                    mToast.show();// Toast提示
                    String auth = DataMananger.getInstance()
                            .getAuthority();
                    // Buttons come back only when the stored authority matches R.string.authority;
                    // otherwise they stay disabled after the failure.
                    isAuthority = auth
                            .equalsIgnoreCase(mContext.getResources().getString(
                                            R.string.authority));
                    if (isAuthority) {
                        ButtonIsAbleSeting(true);
                    }
                    break;
                // Arrives MAX_WAIT_TIME after COMMAND_SUCCESS and re-enables the buttons without
                // checking authority, then lets the recording timer write the title again.
                case COMMAND_ENABLEUI:
                    Log.d(TAG, "###################### >>>>>>>>> COMMAND_ENABLEUI ");
                    ButtonIsAbleSeting(true);
                    mToast = Toast.makeText(mContext, mContext.getResources().getString(
                            R.string.command_ok), Toast.LENGTH_SHORT);
                    mToast.setGravity(
                            Gravity.TOP, 0,
                            ActPlayer.width / 2);
                    mToast.show();// Toast提示
                    mIsCommanding = false;
                    setPlayerTitle(mContext.getResources().getString(
                                    R.string.player_playing));
                    break;
                // startRecord tags both record buttons as recording, writes the start title with
                // 00:00:00 and starts the animations.
                case COMMAND_START_RECORD:
                    Log.d(TAG, "###################### >>>>>>>>> COMMAND_START_RECORD ");
                    startRecord();
                    break;
                // Sent after 100 ms by getDeviceSate and onUpdata and after 10 ms by the
                // sensitivity listener; only an authority equal to R.string.not_authority disables
                // the pane, and any other value enables it.
                case AUTHORYTY_UPDATE:
                    String authority = DataMananger.getInstance()
                            .getAuthority();
                    if (authority.equalsIgnoreCase(mContext.getResources().getString(
                                    R.string.not_authority))) {
                        Log.v(TAG, "###################### >>>>>>>>> AUTHORYTY_UPDATE(false) ");
                        enableControls(false);
                    } else {
                        Log.v(TAG, "###################### >>>>>>>>> AUTHORYTY_UPDATE(true) ");
                        enableControls(true);
                    }
                    break;
                // arg1 carries the errorCode from onErrorInfo; codes 1 to 4 show the toast and a
                // reconnect dialog, and every other code is only logged. Since isProxyErr latches,
                // at most one proxy error reaches here.
                case PROXY_ERROR:
                    Log.i(TAG, "--IOP_NETERR_PROXY_ERROR-PROXY_ERROR-"
                                + msg.arg1);
                    switch (msg.arg1) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            mToast = Toast.makeText(mContext, R.string.err65283,
                                            Toast.LENGTH_SHORT);
                            mToast.setGravity(
                                    Gravity.TOP, 0,
                                            ActPlayer.width / 2);
                            mToast.show();// Toast提示
                            // This dialog gets the proxy_err_1 text, while the reconnect failure
                            // and timeout paths below pass only the activity.
                            DataMananger.getInstance().getReconnectHelper()
                                    .showReconnectDialog(mContext,
                                            mContext.getString(R.string.proxy_err_1));
                            break;
                    }
                    break;
                // Sent by the sensitivity listener on update flag 5; it confirms the arm or disarm
                // request and re-enables the buttons that tap disabled.
                case SAVE_SUCESSS:
                    mToast = Toast.makeText(mContext, mContext.getResources().getString(
                            R.string.command_ok), Toast.LENGTH_SHORT);
                    mToast.setGravity(
                            Gravity.TOP, 0,
                            ActPlayer.width / 2);
                    mToast.show();// Toast提示
                    ButtonIsAbleSeting(true);
                    break;
                // msg.obj is the info string of the onErrorInfo call that carried
                // ReconnectHelper.RECONNECT_CODE; values other than the two literals below do
                // nothing beyond caching the helper.
                case RECONNECT:
                    Log.d(TAG, "###################### >>>>>>>>> RECONNECT ");
                    reconnectHelper = DataMananger.getInstance()
                            .getReconnectHelper();
                    Log.d(TAG, "###################### >>>>>>>>> RECONNECT O ");
                    if ("reConnectStart".equals(msg.obj)) {
                        Log.d(TAG, "###################### >>>>>>>>> RECONNECT 1 ");
                        // The timeout is queued 30 s ahead while a reconnect is running. Both
                        // reConnectEnd and RECONNECT_FAIL remove it.
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(ReconnectHelper.RECONNECT_TIMEOUT), ReconnectHelper.TIME_OUT);
                        // ActPlayer.startReconnect() is called, and the pane stays disabled until
                        // reConnectEnd re-enables it.
                        reconnectHelper.startReconnectAnim();
                        ((ActPlayer) mContext).startReconnect();
                        enableControls(false);
                    } else if ("reConnectEnd".equals(msg.obj)) {
                        Log.d(TAG, "###################### >>>>>>>>> RECONNECT 2 ");
                        mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
                        reconnectHelper.stopReconnectAnim();
                        // reOpenMonitor asks ActPlayer to reopen its player before the controls
                        // return.
                        reOpenMonitor();
                        enableControls(true);
                    }
                    break;
                // Cancelling the pending timeout first keeps it from showing a second dialog after
                // this one.
                case RECONNECT_FAIL:
                    mHandler.removeMessages(ReconnectHelper.RECONNECT_TIMEOUT);
                    reconnectHelper = DataMananger.getInstance()
                            .getReconnectHelper();
                    reconnectHelper.stopReconnectAnim();
                    reconnectHelper.showReconnectDialog((ActPlayer) mContext);
                    break;
                // Both timeout codes land here: the animation stops, DataMananger's reconnecting
                // state is cleared and the dialog is shown; the RECONNECT_FAIL path does not clear
                // that state.
                case ReconnectHelper.RECONNECT_TIMEOUT:
                case RECONNECT_TIMEOUT:
                    reconnectHelper = DataMananger.getInstance()
                            .getReconnectHelper();
                    reconnectHelper.stopReconnectAnim();
                    DataMananger.getInstance().getReconnectState()
                            .setReConnecting(false);
                    DataMananger.getInstance().getReconnectHelper()
                            .showReconnectDialog((ActPlayer) mContext);
                    break;
                default:
                    Log.v(TAG, "###################### >>>>>>>>> default");
                    break;
            }
            // The base Handler implementation does nothing, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    }

    private LayoutInflater inflater = null;
    /**
     * Inflated from R.layout.control_pan in the constructor; every mPan button is looked up inside
     * it.
     */
    private RelativeLayout layout_control_portait;// 竖屏状态下的控制面板
    // 重连助手
    private ReconnectHelper reconnectHelper;
    /**
     * -1 until an arm or disarm tap reads DataMananger.getSensitivity(); the value is sent as a
     * byte, so only its low 8 bits reach the device, e.g. 300 becomes 44.
     */
    private int sensitivityValue = -1; // 灵敏度
    /**
     * Requested alarm state: 0 after a disarm tap, 1 after an arm tap; sent as (byte)(warning &
     * 0xFF).
     */
    private int warning = 1;
    /**
     * mStr is the last error info, shown by COMMAND_FAILED; mTitleContent is the command title,
     * shown by COMMAND_SUCCESS.
     */
    private String mStr, mTitleContent;
    private Toast mToast;
    private int width, height;
    /**
     * Indicator inside recordShow_landscape that shows recordAnimationLandscape while recording
     * and the flash1 image after a stop.
     */
    private ImageButton recordFlag;
    /**
     * One animation per record indicator: the portrait record button, the landscape flag and the
     * landscape record button; startRecordAnimation starts all three and stopRecordAnimation puts
     * static images back.
     */
    private AnimationDrawable recordAnimation, recordAnimationLandscape,
            recordAnimationRecord;

    private TextView refreshText, recordText;
    /**
     * Static, so shared by every instance: true means a portrait record tap may send a command. A
     * tap clears it; it is set again by a 204 reply, a failure reply, a refused send, and both the
     * start and stop runnables.
     */
    private static boolean RecordingFlag = true;
    /**
     * Set when the record command is sent, before the device confirms, and read by MyReceiver to
     * decide whether a stop broadcast must send command 16.
     */
    private boolean IsRecording = false;// 录像状态
    /**
     * True between COMMAND_SUCCESS and COMMAND_ENABLEUI; while set, the recording timer keeps
     * counting but leaves the title and the time text alone.
     */
    private boolean mIsCommanding = false;

    /**
     * Set true by the disarm (LTR) and arm (RTL) taps; nothing in this class resets them.
     */
    public static boolean RTL = false, LTR = false;// 控制模式
    private AlphaAnimation alpha_Animation_show, alpha_Animation_dismiss;// 控制台渐现渐隐

    /**
     * Builds the pane in a fixed order: the parent sets up its views, the portrait layout is
     * inflated and attached, and a security configuration query is sent. Then init() wires the
     * buttons, followed by touch handling, mHandler, the listeners and the stop-record receiver.
     * The context must be an ActPlayer, since it is cast to one throughout.
     */
    public Tplayer_control_tv(Context context, int channelType, String mediaType) {
        super(context, channelType, mediaType);
        // 初始化面板
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout_control_portait = (RelativeLayout) inflater.inflate(
                R.layout.control_pan, null);// 布局文件控制面板(竖屏)
        layout_controlPanel_portrait.addView(layout_control_portait);
        // Both fades last 1000 ms; only alpha_Animation_show is started in this class, when the
        // tip panel opens.
        alpha_Animation_show = new AlphaAnimation(0.0f, 1.0f);
        alpha_Animation_show.setDuration(1000);
        alpha_Animation_dismiss = new AlphaAnimation(1.0f, 0.0f);
        alpha_Animation_dismiss.setDuration(1000);
        Log.d(TAG, "###################### Tplayer_control_monitor");
        ((ActPlayer) mContext).mGhomeCommandControler
                .HomeCtrol_Active(IHomeCommand.IOP_SECURITY_CFG_QUERY);
        // init() runs before mHandler exists, which works because it only finds views and installs
        // listeners; getDeviceSate posts through the handler, so it must stay after the assignment
        // below.
        init();
        // Every event on the video surface reaches this detector through onTouch.
        gestureDetector = new GestureDetector(new MoveGesture());
        surfaceView.setOnTouchListener(this);
        mHandler = new ErrorHandler();
        phoneNumber = new String[4];
        // getDeviceSate registers this object, and getDeviceSensitivity then registers an
        // anonymous listener, so the anonymous one is the last passed to DataMananger.setListener.
        getDeviceSate();
        getDeviceSensitivity();// 获取设备传感信息
        isFullScreen = false; // 设置为竖屏
        player = ((ActPlayer) mContext).getPlayer();
        // From here on onErrorInfo receives command replies, proxy errors and reconnect codes.
        DataMananger.getInstance().setErrorListener(this);
        // 注册广播接收器
        resisterMyRecerver();
    }

    /**
     * Looks up every control in the parent's layouts and wires it. The portrait pane buttons use
     * this class's onClick, while the tip panel and landscape buttons get their own anonymous
     * listeners that call the static senders directly.
     */
    public void init() {
        Log.d(TAG, "###################### init 0");
        // Each resource must be an animation-list, or the cast to AnimationDrawable fails.
        recordAnimation = (AnimationDrawable) mContext.getResources()
                .getDrawable(R.anim.tplayer_recording_anim);
        recordAnimationLandscape = (AnimationDrawable) mContext.getResources()
                .getDrawable(R.anim.tplayer_recording_anim_landscape);
        recordAnimationRecord = (AnimationDrawable) mContext.getResources()
                .getDrawable(R.anim.tplayer_recording_anim_record);
        // 控制面板点击按钮
        mPanControlButton = (ImageButton) layout_control_portait
                .findViewById(R.id.items_control);// 点击设防-
        // Alpha 130 of 255 leaves the button about half transparent; together with
        // setEnabled(false) this marks it inactive until onTouch restores 255 for users with
        // authority.
        mPanControlButton.getBackground().setAlpha(130);// 设置透明度
        mPanControlButton.setEnabled(false);
        mPanControlButtonUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.items_control_unable);// 禁用后-
        mPanShotButton = (ImageButton) layout_control_portait
                .findViewById(R.id.items_shot);// 截图-
        mPanShotButton.getBackground().setAlpha(130);
        mPanShotButton.setEnabled(false);
        mPanShotButtonUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.items_shot_unable);// 禁用后-
        mPanRecordButton = (ImageButton) layout_control_portait
                .findViewById(R.id.items_recording);// 录像-
        mPanRecordButton.getBackground().setAlpha(130);
        mPanRecordButton.setEnabled(false);
        mPanRecordUnableButton = (ImageButton) layout_control_portait
                .findViewById(R.id.items_recording_unable);// 录像-
        // The left bar pair shows the alarm state: the "left" button is offered when armed and
        // disarms on tap, and the "right" button arms; each has a separate _unable image for the
        // disabled pane.
        mPanLeftBarButtonLeft = (ImageButton) layout_control_portait
                .findViewById(R.id.items_leftbar_left);// 左起第一个条形图
        mPanLeftBarButtonLeft.getBackground().setAlpha(130);// 设置透明度
        mPanLeftBarButtonLeft.setEnabled(false);
        mPanLeftBarButtonRight = (ImageButton) layout_control_portait
                .findViewById(R.id.items_leftbar_right);// 左起第一个条形图
        mPanLeftBarButtonLeftUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.items_leftbar_left_unable);// 左起第一个条形图
        mPanLeftBarButtonRight.getBackground().setAlpha(130);// 设置透明度
        mPanLeftBarButtonRight.setEnabled(false);
        mPanLeftBarButtonRightUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.items_leftbar_right_unable);// 左起第一个条形图
        mPanRightBarButtonLeft = (ImageButton) layout_control_portait
                .findViewById(R.id.items_rightbar_left);// 右起第一个条形图
        mPanRightBarButtonRight = (ImageButton) layout_control_portait
                .findViewById(R.id.items_rightbar_right);// 右起第一个条形图
        mPanUpButton = (ImageButton) layout_control_portait
                .findViewById(R.id.up_button);
        mPanUpButton.getBackground().setAlpha(130);
        mPanUpButton.setEnabled(false); // 设置按钮不可用
        mPanDownButton = (ImageButton) layout_control_portait
                .findViewById(R.id.down_button);
        mPanDownButton.getBackground().setAlpha(130);
        mPanDownButton.setEnabled(false);
        mPanLeftButton = (ImageButton) layout_control_portait
                .findViewById(R.id.left_button);
        mPanLeftButton.getBackground().setAlpha(130);
        mPanLeftButton.setEnabled(false);
        mPanRightButton = (ImageButton) layout_control_portait
                .findViewById(R.id.right_button);
        mPanRightButton.getBackground().setAlpha(130);
        mPanRightButton.setEnabled(false);

        // 禁用按钮
        mPanUpButtonUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.up_button_unable);
        mPanDownButtonUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.down_button_unable);
        mPanLeftButtonUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.left_button_unable);
        mPanRightButtonUnable = (ImageButton) layout_control_portait
                .findViewById(R.id.right_button_unable);
        mPanControlButton.setOnClickListener(this);
        mPanControlButtonUnable.setOnClickListener(this);
        mPanShotButton.setOnClickListener(this);
        mPanRecordButton.setOnClickListener(this);
        // The tag holds the record button's state: "not_recording" here and "recording" once the
        // start runnable runs; the record case in onClick sends stop only for "recording".
        mPanRecordButton.setTag("not_recording");
        mPanLeftBarButtonLeft.setOnClickListener(this);
        mPanLeftBarButtonRight.setOnClickListener(this);
        mPanRightBarButtonLeft.setOnClickListener(this);
        mPanRightBarButtonRight.setOnClickListener(this);
        mPanUpButton.setOnClickListener(this);
        mPanDownButton.setOnClickListener(this);
        mPanLeftButton.setOnClickListener(this);
        mPanRightButton.setOnClickListener(this);
        Log.d(TAG, "###################### init 1");
        // Warning status 1 means armed; it decides which alarm button is offered.
        int warningstate = DataMananger.getInstance().getWarningstatus();
        Log.v(TAG, "################################### OnCreate >>> warning: "
                + warningstate);
        // Only one button is touched: status 1 shows the left one, and any other status hides the
        // right one; enableControls later sets both for either state.
        if (warningstate == 1) {
            mPanLeftBarButtonLeft.setVisibility(View.VISIBLE);
        } else {
            mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
        }
        // 初始化竖屏的控制面板
        mPorHorButton = (ImageButton) layout_showTip
                .findViewById(R.id.imageview3); // 第一个按钮（横扫启停）
        // Tip panel buttons: horizontal and vertical scan send commands 5 and 6, and reset sends
        // 7, all through sendCloudControlMsg; the mirror button sends 9 through
        // sendImageControlMsg. commandControl later picks the title for each code.
        mPorHorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mPorUpButton");
                Tplayer_control_monitor
                        .sendCloudControlMsg(5);
            }
        });
        mPorVerButton = (ImageButton) layout_showTip
                .findViewById(R.id.imageview1); // 第二个按钮（竖扫启停）
        mPorVerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mPorUpButton");
                Tplayer_control_monitor
                        .sendCloudControlMsg(6);
            }
        });
        mPorTurnButton = (ImageButton) layout_showTip
                .findViewById(R.id.imageview2); // 第三个按钮（镜像启停）
        mPorTurnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mPorRevButton");
                Tplayer_control_monitor
                        .sendImageControlMsg(9);
            }
        });
        mPorBackButton = (ImageButton) layout_showTip
                .findViewById(R.id.imageview4); // 第四个按钮（回归中位）
        mPorBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mPorRecButton");
                Tplayer_control_monitor.sendCloudControlMsg(0x07);
            }
        });

        // 初始化全屏的控制面板
        mLanUpButton = (ImageButton) controlPanel_landscape
                .findViewById(R.id.up_lanbutton);
        // Landscape arrows send 3 up, 4 down, 1 left and 2 right, the same codes as the portrait
        // arrows and the fling gestures, and commandControl titles them with the matching up,
        // down, left and right strings.
        mLanUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mLanUpButton");
                Tplayer_control_monitor
                        .sendCloudControlMsg(3);
            }
        });
        mLanDownButton = (ImageButton) controlPanel_landscape
                .findViewById(R.id.down_lanbutton);
        mLanDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mLanDownButton");
                Tplayer_control_monitor
                        .sendCloudControlMsg(4);
            }
        });
        mLanLeftButton = (ImageButton) controlPanel_landscape
                .findViewById(R.id.left_lanbutton);
        mLanLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mLanLeftButton");
                Tplayer_control_monitor
                        .sendCloudControlMsg(1);
            }
        });
        mLanRightButton = (ImageButton) controlPanel_landscape
                .findViewById(R.id.right_lanbutton);
        mLanRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mLanRightButton");
                Tplayer_control_monitor
                        .sendCloudControlMsg(2);
            }
        });
        // The landscape refresh button sends 7, the same code as the reset button in the tip
        // panel.
        mLanRefreshButton = (ImageButton) controlPanel_landscape
                .findViewById(R.id.refresh_lanbutton);
        mLanRefreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent",
                        "###################### onClick To mLanRefreshButton");
                Tplayer_control_monitor.sendCloudControlMsg(0x07);
            }
        });
        mLanHorScanButton = (ImageButton) controlPanel_landscape.findViewById(R.id.hor_scan_id); //横屏第一个按钮（横扫）
        mLanHorScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent", "###################### onClick To mLanHorScanButton");
                Tplayer_control_monitor.sendCloudControlMsg(5);
            }
        });
        mLanVerScanButton = (ImageButton) controlPanel_landscape.findViewById(R.id.ver_scan_id); //横屏第二个按钮（竖扫）
        mLanVerScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent", "###################### onClick To mLanVerScanButton");
                Tplayer_control_monitor.sendCloudControlMsg(6);
            }
        });
        // The two mirror buttons use ImageControl with 8 and 9; commandControl titles 8 with
        // tplayer_pic_mirror and 9 with tplayer_c_reserve.
        mLanMirrorHorScanButton = (ImageButton) controlPanel_landscape.findViewById(R.id.hor_mirror_id);//横屏第三个按钮（水平镜像）
        mLanMirrorHorScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent", "###################### onClick To mLanMirrorHorScanButton");
                Tplayer_control_monitor.sendImageControlMsg(8);
            }
        });
        mLanMirrorVerScanButton = (ImageButton) controlPanel_landscape.findViewById(R.id.ver_mirror_id);//横屏第四个按钮（垂直镜像）
        mLanMirrorVerScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent", "###################### onClick To mLanMirrorVerScanButton");
                Tplayer_control_monitor.sendImageControlMsg(9);
            }
        });
        mLanShotButton = (ImageButton) controlPanel_landscape.findViewById(R.id.lan_shot_id);//横屏第五个按钮（抓拍）
        mLanShotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent", "###################### onClick To mLanShotButton");
                ((ActPlayer) mContext).captureImage(false, 1);
            }
        });
        // Leaving full screen hides the recording overlay first; the orientation switch in
        // runnable_LtoP runs on a new thread rather than on the click thread.
        mLanRecoverButton = (ImageButton) controlPanel_landscape.findViewById(R.id.lan_recover_id);//横屏第六个按钮（取消全屏）
        mLanRecoverButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tplayer_control_parent", "###################### onClick To mLanRecoverButton");
                recordShow_landscape.setVisibility(View.INVISIBLE);
            	new Thread(runnable_LtoP).start(); // 切换为竖屏
            }
        });
        recordFlag = (ImageButton) recordShow_landscape.findViewById(R.id.record_flag);
        recordFlag.setOnClickListener(this);
        recordText = (TextView) recordShow_landscape.findViewById(R.id.record_text);
        testText = (TextView) layout_showTip.findViewById(R.id.test_text);//摇头机部分的提示
        refreshText = (TextView) controlPanel_landscape.findViewById(R.id.refresh_text);//横屏的刷新提示
        mLanRecordScanButton = (ImageButton) controlPanel_landscape.findViewById(R.id.lan_record_id);//横屏第七个按钮（录像）
        // "lanrecording" is set by runnable_startRecording and "not_lanrecording" by
        // runnable_stopRecording; the listener below sends stop only for "lanrecording".
        mLanRecordScanButton.setTag("not_lanrecording");
        // Unlike the portrait record button, this listener neither checks nor clears
        // RecordingFlag. Starting here also switches the portrait pane to record mode, so both
        // views agree.
        mLanRecordScanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "###################### onClick To mLanRecordScanButton");
                if ("lanrecording".equalsIgnoreCase((String) v.getTag())) {
                    IsRecording = false;
                    sendRecordingControlMsg(16);
                    Log.i(TAG, "########## -----recording send stop record");
                } else {
                	IsRecording = true;
                    mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
                    mPanRightBarButtonRight.setVisibility(View.VISIBLE);
                    mPanShotButton.setVisibility(View.INVISIBLE);
                    mPanRecordButton.setVisibility(View.VISIBLE);
                    // Timeout in whole minutes, e.g. a 300000 ms timeout gives 5, stored in the
                    // shared record parameters before command 15 is sent.
                    int recordTime = (int) (getRecordTimeOut() / (1000 * 60));
                    GhomeCommandControler.getInstance()
                            .getParamater().homeRecordCtrl.minutes = recordTime;
                    // 15 asks the device to start recording and 16 to stop; the screen only
                    // changes when the device's reply reaches commandControl.
                    sendRecordingControlMsg(15);
                    Log.i(TAG, "######### -----recording send start record");                
                }
            }
        });
    }

    /**
     * Registers this object for update flags and queues AUTHORYTY_UPDATE after 100 ms, so the pane
     * reflects the stored authority once the handler runs.
     */
    public void getDeviceSate() {
        DataMananger.getInstance().setListener(this);
        sendMsg(ErrorHandler.AUTHORYTY_UPDATE, 100);
    }

    /**
     * The gesture detector sees every event first, so on a single tap onSingleTapUp runs before
     * the toggle below. Only ACTION_UP toggles panels, and returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:// 当抬起时，判断是否显示面板
                Log.d(TAG, "###################### onClick To SurfaceView");
                // In full screen, taps alternate between hiding the title bar at once and showing
                // it through callPanel with the 5 s auto-hide.
                if (isFullScreen) {
                    if (panelHorShow) {
                        panelHorShow = false;
                        layout_toptitle_landscape.setVisibility(View.INVISIBLE);
                    } else {
                        Log.d(TAG, "###################### onClick To callPanel");
                        panelHorShow = true;
                        callPanel(PANEL_TIME);
                    }
                } else {
                    // In portrait a tap only hides the tip panel opened by items_control; with
                    // authority it also makes the control button fully opaque and clickable again.
                    if (panelVerShow) {
                        Log.i(TAG, "################ showPopupWindow >>>>>> ");
                        panelVerShow = false;
                        layout_showTip.setVisibility(View.INVISIBLE);
                        // 打开设防能力
                        String authority = DataMananger.getInstance()
                                .getAuthority();
                        isAuthority = authority.equalsIgnoreCase(mContext
                                .getResources().getString(R.string.authority));
                        if (isAuthority) {
                            mPanControlButton.getBackground().setAlpha(255);
                            mPanControlButton.setEnabled(true);
                        }
                    }
                }
        }
        return false;
    }

    /**
     *
     *panelTime: -1: panel一直不消失 其他: panel消失的时间.
     */
    private void callPanel(long time) {
        // Records the window and clears the refresh hint with a single space. It then shows the
        // title and starts the polling loop, with panelGone reset so that FadingHandler keeps
        // ticking.
        panelTime = time;
        callPanelTime = System.currentTimeMillis();
        refreshText.setText(" ");// 去掉刷新提示字样
        layout_toptitle_landscape.setVisibility(View.VISIBLE);
        panelGone = false;
        panelFade();
    }

    /**
     * One poll of the auto-hide loop. With TIME_FOREVER it stops at once without hiding. Otherwise
     * it hides the title once more than panelTime has passed since callPanel, and it re-arms the
     * 35 ms tick either way; FadingHandler drops that tick once panelGone is set. E.g. with 5000
     * ms, roughly 143 polls run before the title hides.
     */
    private void panelFade() {
        if (panelTime == TIME_FOREVER) {// -1
            panelGone = true;
        } else {
            long currentTime = System.currentTimeMillis();// 获取系统时间
            if ((currentTime - callPanelTime) > panelTime) {
                panelGone = true;
                layout_toptitle_landscape.setVisibility(View.INVISIBLE);
                panelHorShow = false;
            }
            fadingHandler.sleep(35);
        }
    }

    /**
     * Needs an array of at least four entries, since all four are read for the log.
     */
    private void showPhoneNumber(String[] str) {// 显示手机号
        Log.i(TAG, "手机号码:" + str[0] + "  " + str[1] + "  " + str[2] + "  "
                + str[3]);
        phoneNumber = str;
    }

    /**
     * Dispatches portrait pane clicks by view id; ids without a case, such as the landscape record
     * flag, only refresh player.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "###################### >>> onClick ");
        player = ((ActPlayer) mContext).getPlayer();
        switch (v.getId()) {
            case R.id.items_control:
                Log.d("Tplayer_control_parent", "###################### items_control ");
                // Opens the tip panel only when it is INVISIBLE, so a second tap while it shows
                // does nothing. It fades in over 1000 ms and a Handler on the current thread hides
                // it 5 s later, unless a surface tap hides it first.
                if (layout_showTip.getVisibility() == View.INVISIBLE) {
                    Log.d("Tplayer_control_parent", "###################### items_control VISIBLE @@@@@@@");
                    layout_showTip.setVisibility(View.VISIBLE);
                    layout_showTip.startAnimation(alpha_Animation_show);
                    testText.setText(""); //在这里去掉声明文字说明
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("Tplayer_control_parent", "###################### layout_showTip INVISIBLE ");
                            layout_showTip.setVisibility(View.INVISIBLE);
                        }
                    }, 5 * 1000);
                    // Lets the next portrait surface tap hide the panel early.
                    panelVerShow = true;
                }
                break;
            // Disarm: after the tap only the disabled arm image is shown, and
            // ButtonIsAbleSeting(false) keeps the pane locked until SAVE_SUCESSS or a failure
            // reply re-enables it.
            case R.id.items_leftbar_left:// 撤防
                Log.d("Tplayer_control_parent", "###################### items_leftbar_left ");
                mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRightUnable.setVisibility(View.VISIBLE);
                LTR = true;
                warning = 0;
                Log.d(TAG, "######################   Cancel security");
                // Sensitivity and phone numbers are read fresh from DataMananger on every tap and
                // sent along with the new state.
                sensitivityValue = DataMananger.getInstance()
                        .getSensitivity();
                Log.d(TAG, "###################### sensitivityValue： " + sensitivityValue);
                phoneNumber = DataMananger.getInstance().getPhoneNumber();
                if (phoneNumber == null) {
                    phoneNumber = new String[4];
                }
                Log.d(TAG, "手机号码:" + phoneNumber[0] + "  " + phoneNumber[1]
                        + "  " + phoneNumber[2] + "  " + phoneNumber[3]);
                // The alarm values are handed over before the IOP_SECURITY_STAT_SET command is
                // activated.
                GhomeCommandControler.getInstance().setDeviceAlarmInfo(
                        phoneNumber, (byte) sensitivityValue,
                        (byte) (warning & 0xFF));
                GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_SECURITY_STAT_SET);
                Log.d(TAG, "######################   set security 2");
                ButtonIsAbleSeting(false);
                break;
            // Arm: mirrors the disarm case with warning 1, leaving only the disabled disarm image
            // visible.
            case R.id.items_leftbar_right:// 设防
                Log.d("Tplayer_control_parent", "###################### items_leftbar_right ");
                mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonLeftUnable.setVisibility(View.VISIBLE);
                RTL = true;
                warning = 1;
                Log.d(TAG, "######################   set security");
                sensitivityValue = DataMananger.getInstance()
                        .getSensitivity();
                Log.d(TAG, "###################### sensitivityValue： " + sensitivityValue);
                phoneNumber = DataMananger.getInstance().getPhoneNumber();
                if (phoneNumber == null) {
                    phoneNumber = new String[4];
                }
                Log.d(TAG, "手机号码:" + phoneNumber[0] + "  " + phoneNumber[1]
                        + "  " + phoneNumber[2] + "  " + phoneNumber[3]);
                GhomeCommandControler.getInstance().setDeviceAlarmInfo(
                        phoneNumber, (byte) sensitivityValue,
                        (byte) (warning & 0xFF));
                GhomeCommandControler.getInstance().HomeCtrol_Active(IHomeCommand.IOP_SECURITY_STAT_SET);
                Log.d(TAG, "######################   set security 2");
                ButtonIsAbleSeting(false);
                break;
            // Portrait arrows use this class's static sendCloudControlMsg with the same codes as
            // the landscape arrows.
            case R.id.up_button:// 控制面板上下左右的中转站
                Log.d("Tplayer_control_parent", "###################### up_button ");
                sendCloudControlMsg(3);
                break;
            case R.id.down_button:
                Log.d("Tplayer_control_parent", "###################### down_button ");
                sendCloudControlMsg(4);
                break;
            case R.id.left_button:
                Log.d("Tplayer_control_parent", "###################### left_button ");
                sendCloudControlMsg(1);
                break;
            case R.id.right_button:
                Log.d("Tplayer_control_parent", "###################### right_button ");
                sendCloudControlMsg(2);
                break;
            case R.id.items_shot: //调用拍照方法
                Log.d(TAG, "###################### items_shot ");
                ((ActPlayer) mContext).captureImage(false, 1);
                break;
            // RecordingFlag blocks a second command until the first is answered. Example: a tap
            // clears the flag and sends 15. A reply with code 0 and command type 15 posts
            // runnable_startRecording, which sets the tag to "recording" and the flag back to
            // true, so the next tap sends 16. Taps while the flag is false are only logged.
            case R.id.items_recording://录像控制
                Log.v(TAG, "###################### >>>>>>>>>>>>> items_recording ");
                if (RecordingFlag) {
                    RecordingFlag = false;
                    if ("recording".equalsIgnoreCase((String) v.getTag())) {
                        IsRecording = false;
                        Log.i(TAG, "########################## -----recording send stop record");
                        sendRecordingControlMsg(16);
                    } else {
                    	IsRecording = true;
                        Log.i(TAG, "########################### -----recording send start record");
                        int recordTime = (int) (getRecordTimeOut() / (1000 * 60));
                        GhomeCommandControler.getInstance()
                                .getParamater().homeRecordCtrl.minutes = recordTime;
                        sendRecordingControlMsg(15);
                    }
                } else {
                    Log.v(TAG, "###################### >>>>>>>>>>>>> RecordingFlag Can't Used ");
                }
                break;
            // Switches the right bar to record mode. The record button is usable only with
            // authority and while the parent's isBufferText equals one of the two playing strings;
            // otherwise the disabled image is shown.
            case R.id.items_rightbar_left:// 切换到录像按钮，有权限且正在播放时才可录像
                Log.d("Tplayer_control_parent", "###################### items_rightbar_left ");
                mPanRightBarButtonLeft.setVisibility(View.INVISIBLE);
                mPanRightBarButtonRight.setVisibility(View.VISIBLE);
                mPanShotButton.setVisibility(View.INVISIBLE);
                String authority = DataMananger.getInstance().getAuthority();
                isAuthority = authority.equalsIgnoreCase(mContext
                        .getResources().getString(R.string.authority));
                if (!isAuthority
                        || (!isBufferText
                        .equalsIgnoreCase(mContext.getResources().getString(
                                        R.string.player_playing))
                        && !isBufferText
                        .equalsIgnoreCase(mContext.getResources().getString(
                                        R.string.tplayer_playing)))) {
                    mPanRecordButton.setVisibility(View.INVISIBLE);
                    mPanRecordUnableButton.setVisibility(View.VISIBLE);
                } else {
                    mPanRecordButton.setVisibility(View.VISIBLE);
                    mPanRecordUnableButton.setVisibility(View.INVISIBLE);
                }
                break;
            // Back to snapshot mode, hiding both record images.
            case R.id.items_rightbar_right:// 切换回抓拍按钮
                Log.d("Tplayer_control_parent", "###################### items_leftbar_right ");
                mPanRightBarButtonRight.setVisibility(View.INVISIBLE);
                mPanRightBarButtonLeft.setVisibility(View.VISIBLE);
                mPanShotButton.setVisibility(View.VISIBLE);
                mPanRecordButton.setVisibility(View.INVISIBLE);
                mPanRecordUnableButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Maps update flags to handler codes with a 10 ms delay: 3 to UI_UPDATA, which ErrorHandler
     * only logs; 5 to SAVE_SUCESSS; 2 to AUTHORYTY_UPDATE. Other flags are ignored.
     */
    private void getDeviceSensitivity() {// 获取设备传感信息
        DataMananger.getInstance().setListener(new IUpdataListener() {
            @Override
            public void onUpdata(int flag) {
                Log.v(TAG, "############################### getDeviceSensitivity  获取设备上的设防信息- " + flag);
                if (flag == 3) {
                    Log.v(TAG, "############################### getDeviceSensitivity  SECURITY " + flag);
                    sendMsg(ErrorHandler.UI_UPDATA, 10);
                } else if (flag == 5) {
                    Log.v(TAG, "############################### getDeviceSensitivity  WARNING " + flag);
                    sendMsg(ErrorHandler.SAVE_SUCESSS, 10);
                } else if (2 == flag) {
                    Log.v(TAG, "############################### getDeviceSensitivity  AUTHORYTY_UPDATE " + flag);
                    sendMsg(ErrorHandler.AUTHORYTY_UPDATE, 10);
                }
            }
        });
    }

    /**
     * Asks ActPlayer to reopen its player; called when a reconnect ends.
     */
    private void reOpenMonitor() {
        ((ActPlayer) mContext).reOpenPlayer();
    }

    /**
     * Only visibility changes here; the enabled state is set through ButtonIsAbleSeting. Each
     * control has a normal and an _unable image, and this method picks one per control, using the
     * stored warning status for the alarm bar.
     */
    public void enableControls(boolean enable) {
        int warningstate = DataMananger.getInstance().getWarningstatus();
        Log.v(TAG, "################################### OnCreate >>> warning: "
                        + warningstate);
        if (enable) {
            Log.i(TAG, "################ enableControls  YES");
            mPanControlButtonUnable.setVisibility(View.INVISIBLE);// 隐藏禁用的点击设防
            mPanShotButtonUnable.setVisibility(View.INVISIBLE);
            mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
            mPanUpButtonUnable.setVisibility(View.INVISIBLE);
            mPanDownButtonUnable.setVisibility(View.INVISIBLE);
            mPanLeftButtonUnable.setVisibility(View.INVISIBLE);
            mPanRightButtonUnable.setVisibility(View.INVISIBLE);

            mPanControlButton.setVisibility(View.VISIBLE);// 显示点击设防
            // The snapshot button is shown only while the right bar is in snapshot mode, so a pane
            // in record mode keeps its record button.
            if (mPanRightBarButtonLeft.getVisibility() == View.VISIBLE) {
                mPanShotButton.setVisibility(View.VISIBLE);
            }
            // An armed state offers the disarm (left) button, otherwise the arm (right) one.
            if (warningstate == 1) {// 激活左起第一个条形图
                mPanLeftBarButtonLeft.setVisibility(View.VISIBLE);
                mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
            } else {
                mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRight.setVisibility(View.VISIBLE);
            }

            mPanUpButton.setVisibility(View.VISIBLE);
            mPanDownButton.setVisibility(View.VISIBLE);
            mPanLeftButton.setVisibility(View.VISIBLE);
            mPanRightButton.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "################ enableControls  NoNONO");
            mPanControlButtonUnable.setVisibility(View.VISIBLE);// 显示禁用的点击设防
            mPanUpButtonUnable.setVisibility(View.VISIBLE);
            mPanDownButtonUnable.setVisibility(View.VISIBLE);
            mPanLeftButtonUnable.setVisibility(View.VISIBLE);
            mPanRightButtonUnable.setVisibility(View.VISIBLE);

            if (mPanRightBarButtonLeft.getVisibility() == View.VISIBLE) {
                mPanShotButton.setVisibility(View.VISIBLE);
            }
            // While disabled, the alarm bar shows the _unable image of the button the current
            // state would offer.
            if (warningstate == 1) {// 激活左起第一个条形图
                mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRightUnable.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonLeftUnable.setVisibility(View.VISIBLE);
            } else {
                mPanLeftBarButtonLeft.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRight.setVisibility(View.INVISIBLE);
                mPanLeftBarButtonRightUnable.setVisibility(View.VISIBLE);
                mPanLeftBarButtonLeftUnable.setVisibility(View.INVISIBLE);
            }

            mPanControlButton.setVisibility(View.INVISIBLE);// 隐藏点击设防
            mPanUpButton.setVisibility(View.INVISIBLE);
            mPanDownButton.setVisibility(View.INVISIBLE);
            mPanLeftButton.setVisibility(View.INVISIBLE);
            mPanRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a fresh Message with only what set and posts it after delay milliseconds; it may be
     * called from any thread, and handling happens on mHandler's thread.
     */
    private void sendMsg(int what, int delay) {// 发送初始化操作的命令
        Message msg = new Message();
        msg.what = what;
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Posts without delay; obj is set only for non-empty text, so a null or empty info leaves it
     * null and the RECONNECT case then matches neither literal.
     */
    private void sendMsg(int what, int arg1, String obj) {// 错误处理后再发送的命令
        Message msg = new Message();
        msg.arg1 = arg1;
        if (!TextUtils.isEmpty(obj)) {
            msg.obj = obj;
        }
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    /**
     * Static so that tap and fling handlers can call it; a false return from yuntaiControl is only
     * logged, while success is reported later through onErrorInfo with code 0.
     */
    public static void sendCloudControlMsg(int cmd) {
        if (!GhomeCommandControler.getInstance().yuntaiControl(cmd)) {
            Log.i("", "------control operation " + cmd + "failed");
        }
    }

    /**
     * Same pattern for image commands through ImageControl.
     */
    public static void sendImageControlMsg(int cmd) {
        if (!GhomeCommandControler.getInstance().ImageControl(cmd)) {
            Log.i("", "------control operation " + cmd + "failed");
        }
    }

    /**
     * A refused send reopens RecordingFlag so the user can tap again; IsRecording keeps the value
     * the tap set.
     */
    public void sendRecordingControlMsg(int cmd) {//发送录像命令
        Log.i(TAG,"################### >>>> sendRecordingControlMsg");
        if (!GhomeCommandControler.getInstance().recordControl(cmd)) {
            Log.i(TAG, "------------recording failed, return false");
            RecordingFlag = true;
        }
    }

    //记录录像时间
    long seconds = 0;

    //开始录像
    Runnable runnable_startRecording = new Runnable() {
        // Posted by commandControl when the device confirms command 15. The counter restarts and
        // both tags switch to their recording values, so the next tap sends stop; the animations
        // start before the gate reopens.
        public void run() {
            Log.i(TAG, "########  -----------------runnable_startRecording~~~1");
            seconds = 0;
            Log.i(TAG, "########  -----------------runnable_startRecording~~~2");
            mLanRecordScanButton.setTag("lanrecording");
            mPanRecordButton.setTag("recording");
            Log.i(TAG, "########  -----------------runnable_startRecording~~~3");
            startRecordAnimation();
            Log.i(TAG, "########  -----------------runnable_startRecording~~~4");
            RecordingFlag = true;
        }
    };

    //每秒更新录像时间
    Runnable runnable_Recording_updateTime = new Runnable() {
        // Ticks once per second from 100 ms after the start: each run adds 1000 ms and reposts
        // itself, so the first title shows 00:00:01. While mIsCommanding is set, the counter keeps
        // rising but the title and the landscape text are left alone. The loop ends only when
        // runnable_stopRecording removes it.
        public void run() {
            seconds += 1000; // 单位为毫秒
            seconds = seconds >= 0 ? seconds : 0;
            String recordingTime = getTimeStringByMSecord(seconds);
            if (!mIsCommanding) { //执行控制命令时不更新标题
                setPlayerTitle(new StringBuilder(mContext.getResources().getString(
                        R.string.tplayer_recording)).append(recordingTime).toString());
                recordText.setText(recordingTime);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    //结束录像
    Runnable runnable_stopRecording = new Runnable() {
        // Can be posted in three ways: by commandControl at the timeout scheduled on start, on a
        // confirmed command 16, and by MyReceiver. Each post uses this same Runnable object, so
        // removing itself first cancels the pending timeout copy when a stop comes earlier.
        public void run() {
            mHandler.removeCallbacks(this);
            if (runnable_Recording_updateTime != null) {
                mHandler.removeCallbacks(runnable_Recording_updateTime);
            }
            mPanRecordButton.setTag("not_recording");
            mLanRecordScanButton.setTag("not_lanrecording");
            stopRecordAnimation();
            seconds = 0;
            // The title returns to the playing text 1 s later, through a Handler bound to the
            // current thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setPlayerTitle(mContext.getResources().getString(
                            R.string.tplayer_playing));
                }
            }, 1000);
            // The toast appears only while RecordingFlag is false, which follows a portrait record
            // tap whose reply is still pending; the start runnable leaves the flag true, so a stop
            // by timeout alone shows no toast.
            if (!RecordingFlag) {
                mToast = Toast.makeText(mContext,
                        R.string.tplayer_recording_stop, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.TOP, 0, ActPlayer.width / 2);
                mToast.show();// Toast提示
            }
            RecordingFlag = true;
        }
    };

    /**
     * Formats milliseconds as HH:MM:SS, and the cast applies to mSecord before the division.
     * Example: 3723000 ms gives 3723 s, then 62 min 3 s, then 1 h 2 min, so "01:02:03"; 100 hours
     * or more print three hour digits.
     */
    private String getTimeStringByMSecord(long mSecord) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        second = (int) mSecord / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Each part below 10 gets a leading zero by string concatenation; larger values are
        // appended as numbers.
        return new StringBuilder().append(hour < 10 ? "0" + hour : hour)
                .append(":").append(minute < 10 ? "0" + minute : minute)
                .append(":").append(second < 10 ? "0" + second : second)
                .toString();

    }

    /**
     * Every callback first stores its info in mStr. Proxy errors, marked by IOP_NETERR_PROXY_ERROR
     * or the raw type 65280, latch isProxyErr and forward the error code in arg1; later callbacks
     * are then ignored.
     */
    @Override
    public void onErrorInfo(String info, int errorCode, int commandType) {
        mStr = info;
        Log.i(TAG, "################### >>>>>  onErrorInfo  errorCode = " + errorCode + " cmdCode = " + commandType);
        Log.i(TAG, "################### >>>>>  onErrorInfo o");
        if (!isProxyErr) {
            if (commandType == IHomeCommand.IOP_NETERR_PROXY_ERROR) {
                isProxyErr = true;
                Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-" + errorCode);
                sendMsg(ErrorHandler.PROXY_ERROR, errorCode, info);
            } else if (commandType == 65280) {
                isProxyErr = true;
                Log.i("", "---onErrorInfo-IOP_NETERR_PROXY_ERROR-" + errorCode);
                sendMsg(ErrorHandler.PROXY_ERROR, errorCode, info);
            } else {
                // Code 0 means the command was confirmed. 204 is ignored. Reconnect codes start or
                // fail a reconnect. Anything else shows info as a failure toast.
                switch (errorCode) {
                    case 0:
                        commandControl(commandType);
                        break;
                    case 204:
                        RecordingFlag = true;
                        break;
                    case ReconnectHelper.RECONNECT_CODE:
                        Log.i(TAG, "################### >>>>>  onErrorInfo RECONNECT_CODE");
                        sendMsg(ErrorHandler.RECONNECT, errorCode, info);
                        break;
                    case ReconnectHelper.RECONNECT_FAIL_CODE:
                        sendMsg(ErrorHandler.RECONNECT_FAIL, errorCode, info);
                        break;
                    default:
                        sendMsg(ErrorHandler.COMMAND_FAILED, 10);
                        break;
                }
            }
        }
    }

    /**
     * Runs when the device confirms a command with code 0. For codes 1 to 9 it picks a title and
     * posts COMMAND_SUCCESS after 10 ms to lock the buttons, then COMMAND_ENABLEUI after
     * MAX_WAIT_TIME to unlock them; e.g. a confirmed left move shows tplayer_c_left for about 8 s.
     * Codes 15 and 16 drive the recording runnables, and all others are ignored.
     */
    public void commandControl(int commandType) {// 处理命令执行
        Log.i(TAG, "######################## >>>>>>>>>>> commandControl cmdcode = " + commandType);
        switch (commandType) {
            case 1:
                mTitleContent = mContext.getString(R.string.tplayer_c_left);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 2:
                mTitleContent = mContext.getString(R.string.tplayer_c_right);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 3:
                mTitleContent = mContext.getString(R.string.tplayer_c_up);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 4:
                mTitleContent = mContext.getString(R.string.tplayer_c_down);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 5://这里设置为横扫
                mTitleContent = mContext.getString(R.string.tplayer_c_scan_h);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 6:
                mTitleContent = mContext.getString(R.string.tplayer_c_scan_v);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 0x07:
                mTitleContent = mContext.getString(R.string.tplayer_c_reset);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 0x08:
                mTitleContent = mContext.getString(R.string.tplayer_pic_mirror);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 0x09:
                mTitleContent = mContext.getString(R.string.tplayer_c_reserve);
                sendMsg(ErrorHandler.COMMAND_SUCCESS, 10);
                sendMsg(ErrorHandler.COMMAND_ENABLEUI, MAX_WAIT_TIME);
                break;
            case 15:
                Log.i(TAG, "-------start record---------");
                // The start state is applied now, the first tick comes 100 ms later, and the stop
                // is queued for the configured timeout, so recording ends by itself unless an
                // earlier stop removes that callback.
                mHandler.post(runnable_startRecording);
                mHandler.postDelayed(runnable_Recording_updateTime, 100);
                mHandler.postDelayed(runnable_stopRecording, getRecordTimeOut());
                break;
            case 16:
                Log.i(TAG, "-------stop record---------");
                mHandler.post(runnable_stopRecording);
                break;
            default:
                break;
        }
    }

    /**
     * Enters the recording state without a device reply. Both record buttons get the "recording"
     * tag, the title reads the start text with 00:00:00, the animations start, and the parent's
     * isPopupWindowClicked is set.
     */
    private void startRecord() {// 开始录像处理
        mPanRecordButton.setTag("recording");
        mLanRecordScanButton.setTag("recording");
        setPlayerTitle(new StringBuilder(mContext.getResources().getString(
                R.string.tplayer_recording_start)).append(": 00:00:00")
                .toString());
        startRecordAnimation();
        showTitleAndPopupWindow();
    }

    /**
     * The landscape overlay is shown only in full screen, but every animation whose drawable is
     * not null starts regardless of orientation.
     */
    private void startRecordAnimation() {// 开始录像动画
        if (isFullScreen) {
            recordShow_landscape.setVisibility(View.VISIBLE);
        }
        if (recordAnimationLandscape != null) {
            Log.i(TAG, "########  -----------------startRecordAnimation Landscape~~~");
            recordFlag.setImageDrawable(recordAnimationLandscape);
            recordAnimationLandscape.start();
        }
        if (recordAnimationRecord != null) {
            Log.i(TAG, "########  -----------------startRecordAnimation record~~~");
            mLanRecordScanButton.setImageDrawable(recordAnimationRecord);
            recordAnimationRecord.start();
        }
        if (recordAnimation != null) {
            Log.i(TAG, "########  -----------------startRecordAnimation portriat~~~");
            mPanRecordButton.setImageDrawable(recordAnimation);
            recordAnimation.start();
        }
    }

    /**
     * Stops the three animations, restores each button's static image, and hides the landscape
     * overlay in either orientation.
     */
    private void stopRecordAnimation() {// 停止录像动画
        recordAnimation.stop();
        mPanRecordButton.setImageResource(R.drawable.record_btn);
        recordAnimationLandscape.stop();
        mLanRecordScanButton.setImageResource(R.drawable.fscreen_record_nm);
        recordAnimationRecord.stop();
        recordFlag.setImageResource(R.drawable.flash1);
        recordShow_landscape.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads "record_value" from ActPlayer.mConfiguration as whole minutes and converts it to
     * milliseconds, e.g. "5" gives 300000. The product is computed in int before widening, so more
     * than 35791 minutes would overflow.
     */
    private long getRecordTimeOut() { //录像超时时间设置
        String recordTime = "3.1";
        if (mContext != null) {
            recordTime = ((ActPlayer) mContext).mConfiguration
                    .get("record_value");
        }
        long recordTimeOut = ((Integer.parseInt(recordTime)) * 60 * 1000);
        Log.i("", "-----------------recordTimeOut=" + recordTimeOut);
        return recordTimeOut;
    }

    /**
     * Only sets the parent's isPopupWindowClicked flag.
     */
    private void showTitleAndPopupWindow() {
        isPopupWindowClicked = true;
    }

    /**
     * Registered by getDeviceSate; flag 2 queues AUTHORYTY_UPDATE after 100 ms, and other flags
     * are ignored.
     */
    @Override
    public void onUpdata(int flag) {
        if (2 == flag) {
            sendMsg(ErrorHandler.AUTHORYTY_UPDATE, 100);
        }
    }

    //广播接收器
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Shadows the outer TAG, so this receiver logs under its own name.
         */
        private static final String TAG = "MyReceiver";

        /**
         * The "msg" extra is only logged. When IsRecording is set, it sends command 16 and also
         * posts runnable_stopRecording at once, so the screen stops without waiting; a later
         * confirmation posts it again, and IsRecording is not cleared here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            Log.v(TAG, String.valueOf(msg));
            Log.v(TAG, "###################### BroadcastReceiver to StopRecording");
            if (IsRecording) {
            	Log.i(TAG, "########## -----recording send stop record in");
                sendRecordingControlMsg(16);
                mHandler.post(runnable_stopRecording);
                Log.i(TAG, "########## -----recording send stop record out");
            }
        }
    }

    MyReceiver receiver;
    /**
     * Registers a new MyReceiver on mContext for the STOPRECORDING action; the constructor calls
     * this once per instance.
     */
    private void resisterMyRecerver() {
        Log.v(TAG, "########## ----- resisterMyRecerver");
        // 实例化过滤器并设置要过滤的广播，通过Action
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.STOPRECORDING");
        mContext.registerReceiver(receiver, filter);
        Log.v(TAG, "########## ----- resisterMyRecerver o");
    }

    // 控制横屏面板的自动隐藏
    private FadingHandler fadingHandler = new FadingHandler(Looper.getMainLooper());

    /**
     * Bound to the main looper, so panel polls run on the main thread whichever thread built the
     * object.
     */
    class FadingHandler extends Handler {
        public FadingHandler(Looper loop) {
            super(loop);
        }

        /**
         * A tick that arrives after panelGone is set is dropped, which ends the loop.
         */
        public void handleMessage(Message msg) {
            if (!panelGone) {
                panelFade();
            }
        }

        /**
         * Removing pending what-0 messages first keeps a single tick queued, so calling callPanel
         * again restarts the window instead of doubling the polling.
         */
        public void sleep(long delayMillis) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Turns flings on the surface into pan-tilt commands and taps into panel and orientation
     * changes; distances are in pixels and the speed threshold is in pixels per second.
     */
    private class MoveGesture extends GestureDetector.SimpleOnGestureListener {
        private final int MIN_DISTANCE = 80; // 最小距离
        private final int MAX_DISTANCE = 300;
        private final int MOVE_VELOICTY = 400;// 移动速度

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only for media type 1. When a player exists and is not playing, a toast asks the
            // user to wait and the fling is dropped, while a null player lets the fling through.
            if (1 == mMediaType) {
                player = ((ActPlayer) mContext).getPlayer();
                if (player != null) {
                    if (!(player.isPlaying())) {
                        Log.i(TAG, "Not Playing state, do nothing, just return");
                        mToast = Toast.makeText(mContext,
                                R.string.operate_after_buffer, Toast.LENGTH_SHORT);
                        mToast.setGravity(
                                Gravity.TOP, 0,
                                        ActPlayer.width / 2);
                        mToast.show();// Toast提示
                        return false;
                    } else {
                        Log.i(TAG, "is Playing");
                    }
                }
                // Horizontal and vertical are tested independently. Example: a fling from
                // (100,500) to (300,520) at 900 px/s horizontally has a vertical drift of 20,
                // within 300, and a 200 px move above 80, so command 2 is sent. The vertical test
                // also passes its 300 bound, but its 20 px move is below 80. A diagonal fling past
                // both thresholds sends two commands.
                Log.i(TAG, "OnFling()   velocityX = " + velocityX
                        + "velocityY = " + velocityY);
                // 判断水平移动
                if (Math.abs(e1.getY() - e2.getY()) <= MAX_DISTANCE) {
                    Log.i(TAG, "Horison");
                    // 判断右移
                    if (e2.getX() - e1.getX() > MIN_DISTANCE
                            && Math.abs(velocityX) > MOVE_VELOICTY) {
                        sendCloudControlMsg(2); // 发送命令
                        Log.i(TAG, "right()");
                    }
                    // 判断左移
                    if (e1.getX() - e2.getX() > MIN_DISTANCE
                            && Math.abs(velocityX) > MOVE_VELOICTY) {
                        sendCloudControlMsg(1); // 发送命令
                        Log.i(TAG, "left()");
                    }
                }
                // 判断竖直移动
                if (Math.abs(e1.getX() - e2.getX()) < MAX_DISTANCE) {
                    Log.i(TAG, "Vertical");
                    // 判断下移
                    if (e2.getY() - e1.getY() > MIN_DISTANCE
                            && Math.abs(velocityY) > MOVE_VELOICTY) {
                        sendCloudControlMsg(4); // 发送命令
                        Log.i(TAG, "down()");
                    }
                    // 判断上移
                    if (e1.getY() - e2.getY() > MIN_DISTANCE
                            && Math.abs(velocityY) > MOVE_VELOICTY) {
                        sendCloudControlMsg(3); // 发送命令
                        Log.i(TAG, "up()");
                    }
                }
            }
            // Returning false leaves the fling unconsumed.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "ACTION_DOWN");
            }
            // In landscape a tap also asks the parent to show the title and the second-level menu,
            // on top of the toggle that onTouch applies to the same up event.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    Log.i(TAG, "ACTION_UP");
                    showPopupWindow(layout_toptitle_landscape);
                    showPopupWindow(layout_secondLevelMenu_landscape);
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap switches orientation on a new thread: portrait goes to landscape, and
            // any other orientation goes back to portrait.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            	new Thread(runnable_PtoL).start();
            } else {
            	new Thread(runnable_LtoP).start();
            }
            return super.onDoubleTap(e);
        }

    }
}
