/*
 * Wraps a WsManager with reconnection turned off. It turns raw text into parsed DollsMessages, and
 * the open, close, failure and no-network callbacks into connected and disconnected calls. connect
 * builds and starts a manager only when none is held. The wsManager field is the only shared
 * state; disconnect clears it, and so do the end callbacks of the manager that set it. Every
 * listener call goes through deliver.
 */
package com.yy.mobile.plugin.dolls.protocol.ws;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.log.Logger;

import okhttp3.Response;

/**
 * Sends and receives DollsMessages over a {@link WsManager}, without reconnecting. Listeners may be
 * null; they are called on the given handler's thread (the main thread when the handler is null).
 */
public class DollsClient {

    private static final String TAG = "DollsClient";

    public interface MessageListener {
        void onMessage(DollsMessage message);
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final String url;
    private final MessageListener messageListener;
    private final ConnectionListener connectionListener;
    private final Handler handler;

    /**
     * Set in connect before start and cleared by disconnect or by this manager's own end callback;
     * null means not connected.
     */
    private WsManager wsManager;

    public DollsClient(String url, MessageListener messageListener, ConnectionListener connectionListener, Handler handler) {
        this.url = url;
        this.messageListener = messageListener;
        this.connectionListener = connectionListener;
        this.handler = handler;
    }

    /**
     * Does nothing while a connection is open or being opened.
     */
    public void connect() {
        if (wsManager != null) {
            return;
        }
        // The builder gets a null context, so WsManager skips its network check and always tries
        // to open the socket.
        final WsManager manager = new WsManager.WsManagerBuilder(null).setWsUrl(url).build();
        manager.setListener(new WsStateListener() {
            @Override
            public void onOpen(Response response) {
                Logger.info(TAG, "connected");
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionListener != null) {
                            connectionListener.onConnected();
                        }
                    }
                });
            }

            @Override
            public void onMessage(String text) {
                // Text that cannot be parsed is logged and dropped, so listeners only ever see
                // messages whose type is known.
                final DollsMessage message = DollsMessage.parse(text);
                if (message == null) {
                    Logger.info(TAG, "unreadable message: " + text);
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (messageListener != null) {
                            messageListener.onMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onClosed(int code, String reason) {
                // Each end callback passes the manager it belongs to, so a late callback from a
                // manager already replaced by a newer connect() leaves the newer one in place.
                disconnected(manager);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                Logger.info(TAG, "failure: " + t);
                disconnected(manager);
            }

            @Override
            public void onNetworkUnavailable() {
                disconnected(manager);
            }
        });
        // The panel connects again by hand, so a lost connection stays closed.
        manager.setNeedReconnect(false);
        // The field is set before start, so the identity check in disconnected() matches this
        // manager for every callback it sends.
        wsManager = manager;
        manager.start();
    }

    /**
     * Closes the connection; it is not opened again until connect().
     */
    public void disconnect() {
        WsManager manager = wsManager;
        // Clearing the field before stop means the close that stop causes finds no match in
        // disconnected() and leaves the field alone; the listener is still told of the disconnect.
        wsManager = null;
        if (manager != null) {
            manager.stop();
        }
    }

    /**
     * Returns false when not connected or the message could not be queued.
     */
    public boolean send(DollsMessage message) {
        WsManager manager = wsManager;
        // message.toString() is the JSON wire text; a null message returns false without sending.
        return manager != null && message != null && manager.send(message.toString());
    }

    private void disconnected(WsManager manager) {
        if (wsManager == manager) {
            wsManager = null;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onDisconnected();
                }
            }
        });
    }

    /**
     * WsManager calls back on the main thread; a handler on another looper gets the call posted.
     */
    private void deliver(Runnable runnable) {
        // When the handler already uses the current looper, the call runs inline, so it keeps its
        // order with the callback that caused it.
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
