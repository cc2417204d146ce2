/*
 * The base class for WsManager's listener: a subclass overrides only the callbacks it needs, and
 * the rest stay empty.
 */
package com.yy.mobile.plugin.dolls.protocol.ws;

import okhttp3.Response;

/**
 * Callbacks of {@link WsManager}, all delivered on the main thread. Each does nothing by default.
 */
public abstract class WsStateListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    /**
     * Comes before onClosed, while the socket is still the current one.
     */
    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }

    /**
     * Called instead of connecting when the device has no network.
     */
    public void onNetworkUnavailable() {
    }
}
