/*
 * Shows a remote device's system information in one layout: ten TextViews are looked up once, and
 * updateDetectUI fills them from the item array that DataMananger holds. Each item's numeric tag
 * selects the view that receives its value.
 */
package com.dalretra.g3eye.setting;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.android.mhomectrl.MHomectrlParamater;
import com.dalretra.g3eye.activity.R;
import com.dalretra.g3eye.data.DataMananger;

public class DeviceDetect {
    private Activity context;
    private LinearLayout device_detect_layout;
    private TextView dns;
    private TextView ip;
    private TextView apn;
    private TextView apnWap;
    private TextView imei;
    private TextView state;
    private TextView runTime;
    private TextView version;
    private TextView hardVersion;
    private TextView deviceId;

    /**
     * The layout must contain every listed view id. A missing id leaves its field null, and the
     * first item with that tag would then throw in setText.
     */
    public DeviceDetect(Activity context, LinearLayout device_detect_layout) {
        this.context = context;
        this.device_detect_layout = device_detect_layout;
        dns = (TextView) device_detect_layout.findViewById(R.id.device_reg_dns);
        ip = (TextView) device_detect_layout.findViewById(R.id.device_ip);
        apn = (TextView) device_detect_layout.findViewById(R.id.device_apn);
        apnWap = (TextView) device_detect_layout.findViewById(R.id.device_apn_way);
        imei = (TextView) device_detect_layout.findViewById(R.id.device_imei);
        state = (TextView) device_detect_layout.findViewById(R.id.device_sys_state);
        runTime = (TextView) device_detect_layout.findViewById(R.id.device_run_time);
        version = (TextView) device_detect_layout.findViewById(R.id.device_version);
        hardVersion = (TextView) device_detect_layout.findViewById(R.id.device_hard_version);
        deviceId = (TextView) device_detect_layout.findViewById(R.id.device_device_id);
    }

    /**
     * 更新设备信息
     */
    public void updateDetectUI() {
        // When the data is null or empty, the views keep their previous text. If a tag occurs
        // twice, the later item's value wins.
        MHomectrlParamater.IHG3SysInf detect = DataMananger.getInstance().getDeviceDetect();

        if (detect != null && detect.items != null && detect.items.length > 0) {
            for (int i = 0; i < detect.items.length; i++) {
                // Tags with no case here, such as 24 and 26, fall to default and are skipped.
                switch (detect.items[i].tag) {
                case 20://域名
                    dns.setText(detect.items[i].value);
                    break;
                case 21://ip地址
                    ip.setText(detect.items[i].value);
                    break;
                case 22://apn
                    apn.setText(detect.items[i].value);
                    break;
                case 23://apn wap
                    apnWap.setText(detect.items[i].value);
                    break;
                case 25://imei
                    imei.setText(detect.items[i].value);
                    break;
                case 27://系统工作状态
                    state.setText(detect.items[i].value);
                    break;
                case 28://系统运行时间
                    runTime.setText(detect.items[i].value);
                    break;
                case 29://软件版本
                    version.setText(detect.items[i].value);
                    break;
                case 30://硬件版本
                    hardVersion.setText(detect.items[i].value);
                    break;
                case 31://deviceId
                    deviceId.setText(detect.items[i].value);
                    break;
                default:
                    break;
                }
            }
        }
        // postInvalidate only schedules a redraw of the whole layout; the setText calls above
        // still have to run on the UI thread.
        device_detect_layout.postInvalidate();
    }
}
