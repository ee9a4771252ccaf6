/*
 * Answers two device checks from system services: whether the SIM card is ready, and whether the
 * GPS location provider is enabled.
 */
package com.dalretra.g3eye.util;

import android.content.Context;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetTools {
    public static boolean hasSimCard(Context context) {
        TelephonyManager simManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean hasSim = false;
        // Only SIM_STATE_READY gives true. The listed absent, locked, PIN and PUK states, and any
        // other state such as unknown, leave hasSim false.
        switch (simManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                hasSim = true;
                break;

            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                break;
        }

        return hasSim;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager proManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists every enabled provider; the result is true only when GPS is
        // among them.
        List<String> provider = proManager.getProviders(true);
        // A null provider list gives false rather than an exception.
        return provider != null && provider.contains(LocationManager.GPS_PROVIDER);
    }
}
