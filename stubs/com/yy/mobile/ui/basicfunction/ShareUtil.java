/** Stand-in for the host app's share link builder: the channel share page with the given values as query. */
package com.yy.mobile.ui.basicfunction;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

public class ShareUtil {
    /** The share page of this stand-in (the host's page is not known here). */
    public static final String SHARE_PAGE = "https://share.example/channel";

    public static String buildShareUrl(long uid, long topSid, long subSid, long timestamp, Map<String, String> extra) {
        Uri.Builder builder = Uri.parse(SHARE_PAGE).buildUpon()
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("sid", String.valueOf(topSid))
                .appendQueryParameter("ssid", String.valueOf(subSid))
                .appendQueryParameter("time", String.valueOf(timestamp));
        if (extra != null) {
            // Sorted, so the same values always give the same link.
            for (Map.Entry<String, String> entry : new TreeMap<>(extra).entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
