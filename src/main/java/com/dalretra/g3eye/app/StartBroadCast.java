/*
 * Broadcast receiver that, on each broadcast it receives, only writes one verbose log line and
 * does nothing else.
 */
package com.dalretra.g3eye.app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartBroadCast extends BroadcastReceiver {

    private PendingIntent mAlarmSender;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.v("StartBroadCast", "################################## UpdateServer");

    }

}
