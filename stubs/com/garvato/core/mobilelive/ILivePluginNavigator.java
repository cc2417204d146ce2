/**
 * Stand-in for the host app's channel navigator, the type behind ILivePluginCore.getNavigator().
 */
package com.garvato.core.mobilelive;

import android.content.Context;

public interface ILivePluginNavigator {

    void toChannel(Context context, String sid, String ssid, String from, Object extra);
}
