/** Stand-in for the host app's device id helpers: reads what Android gives, "" when it gives nothing. */
package com.yy.mobile.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /** The phone's device id when readable, else the ANDROID_ID, else "". */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                id = telephony.getDeviceId();
            }
        } catch (Throwable e) {
            // No READ_PHONE_STATE permission, or not available on this Android version.
            id = null;
        }
        if (id == null || id.length() == 0) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }

    /** The Wi-Fi MAC address Android reports, or "". */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }
}
