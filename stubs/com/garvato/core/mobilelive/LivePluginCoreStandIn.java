/**
 * Stand-in for the host app's live plug-in core and its navigator: records where it was asked to
 * go.
 */
package com.garvato.core.mobilelive;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LivePluginCoreStandIn implements ILivePluginCore, ILivePluginNavigator {

    /** e.g. "toChannel(123, 456, Crane)". */
    public final List<String> calls = new ArrayList<>();

    @Override
    public ILivePluginNavigator getNavigator() {
        return this;
    }

    @Override
    public void toChannel(Context context, String sid, String ssid, String from, Object extra) {
        calls.add("toChannel(" + sid + ", " + ssid + ", " + from + ")");
    }
}
