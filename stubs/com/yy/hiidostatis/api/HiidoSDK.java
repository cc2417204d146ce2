/** Stand-in for the host app's statistics SDK: records every event it is asked to report. */
package com.yy.hiidostatis.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiidoSDK {

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    /** e.g. "reportTimesEvent(1001, 51043, 0007)", oldest first. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        calls.add("reportTimesEvent(" + uid + ", " + eventId + ", " + label + ")");
    }

    public void reportEvent(long uid, String eventId, String label) {
        calls.add("reportEvent(" + uid + ", " + eventId + ", " + label + ")");
    }

    public static void reset() {
        INSTANCE.calls.clear();
    }
}
