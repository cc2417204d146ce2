/**
 * Stand-in for the host app's share api: shares nothing, records each request and its listener so
 * a test can answer through the listener.
 */
package com.yy.mobile.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareApi {
    private final List<ShareRequest> requests = new ArrayList<>();
    private final List<BasePlatformActionListener> listeners = new ArrayList<>();

    /** options: the host's extra share options; the plug-in passes null. */
    public void showShare(Context context, ShareRequest request, Object options, BasePlatformActionListener listener) {
        requests.add(request);
        listeners.add(listener);
    }

    public List<ShareRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    public ShareRequest getLastRequest() {
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    public BasePlatformActionListener getLastListener() {
        return listeners.isEmpty() ? null : listeners.get(listeners.size() - 1);
    }
}
