/** Stand-in for the host app's share request: what to share and where. */
package com.yy.mobile.share;

import android.content.Context;

public class ShareRequest {
    public Context context;
    public String title;
    public String text;
    public String titleUrl;
    public String url;
    public String imagePath;
    public boolean showText;
    public String imageUrl;
    public int notificationIcon;
    /** The target platform (the host's spelling). */
    public SharePlatform plateform;
}
