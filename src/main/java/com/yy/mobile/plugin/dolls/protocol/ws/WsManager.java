/*
 * Keeps at most one OkHttp websocket per instance and turns its callbacks into WsStateListener
 * calls posted to the main looper. connect() is the only place a socket is made. Under the
 * instance lock it returns if a socket is already held, reports no network or a bad URL instead,
 * or opens a socket with a SocketListener. The webSocket field marks the current socket, and
 * SocketListener drops callbacks from any other. release() clears the field on close or failure
 * before a delayed reconnect is scheduled, so start, stop and the reconnect task can interleave
 * without making two sockets.
 */
package com.yy.mobile.plugin.dolls.protocol.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.log.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket to the claw machine on OkHttp. After a failure or a close it connects again after a
 * short delay, unless setNeedReconnect(false) was called. The listener is called on the main
 * thread.
 */
public class WsManager {

    private static final String TAG = "WsManager";
    /**
     * The wait between a closed or failed socket, or a failed network check, and the next connect.
     */
    private static final long RECONNECT_DELAY_MS = 2000;
    /**
     * 1000 is the websocket status code for a normal closure.
     */
    private static final int NORMAL_CLOSURE = 1000;

    /**
     * One client for every socket, so its threads and connections are shared.
     */
    private static OkHttpClient okHttpClient;

    private final Context context;
    private final String wsUrl;
    /**
     * Listener calls and reconnect tasks all go through this handler, so they run in posting order
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These fields are volatile because OkHttp's threads and the main thread read them without
     * holding the lock.
     */
    private volatile WsStateListener listener;
    private volatile boolean needReconnect = true;
    /**
     * The socket being opened or open; null when there is none. Callbacks of any other socket
     * are dropped.
     */
    private volatile WebSocket webSocket;
    /**
     * True only from the current socket's onOpen until its release; send and stop read it to tell
     * an open socket from one still opening.
     */
    private volatile boolean connected = false;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // needReconnect is read again when the task runs, so a stop() during the wait ends the
            // retry even if the task was already running.
            if (needReconnect) {
                Logger.info(TAG, "reconnect " + wsUrl);
                connect();
            }
        }
    };

    private WsManager(WsManagerBuilder builder) {
        this.context = builder.context;
        this.wsUrl = builder.wsUrl;
    }

    public void setListener(WsStateListener listener) {
        this.listener = listener;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
        // Turning reconnection off also removes a pending reconnect; turning it on schedules
        // nothing until the next close or failure.
        if (!needReconnect) {
            mainHandler.removeCallbacks(reconnectTask);
        }
    }

    /**
     * Connects, unless a socket is already open or being opened.
     */
    public void start() {
        connect();
    }

    /**
     * Closes the socket and stops reconnecting.
     */
    public void stop() {
        // Reconnection is turned off first, so the close below cannot lead to a new socket.
        setNeedReconnect(false);
        WebSocket ws = webSocket;
        if (ws == null) {
            return;
        }
        // A socket still opening cannot close gracefully and is cancelled; close also returns
        // false when a close is already under way or done, and cancel then ends it at once.
        if (!connected || !ws.close(NORMAL_CLOSURE, null)) {
            ws.cancel();
        }
    }

    /**
     * Returns false when no socket is open or the text could not be queued.
     */
    public boolean send(String text) {
        WebSocket ws = webSocket;
        // Sending fails while the socket is still opening, because connected is only set in
        // onOpen.
        return ws != null && connected && text != null && ws.send(text);
    }

    private void connect() {
        // The lock makes checking and setting webSocket one step, so two callers cannot both open
        // a socket.
        synchronized (this) {
            if (webSocket != null) {
                return;
            }
            // With no network, no socket is made: the listener is told and, if reconnecting is on,
            // the check repeats every two seconds until the network returns or stop is called.
            if (!isNetworkAvailable()) {
                Logger.info(TAG, "no network, not connecting");
                post(new Call() {
                    @Override
                    void call(WsStateListener l) {
                        l.onNetworkUnavailable();
                    }
                });
                scheduleReconnect();
                return;
            }
            final Request request;
            try {
                // url() throws for a null string or one it cannot parse as a URL; both are
                // RuntimeExceptions and are caught here.
                request = new Request.Builder().url(wsUrl).build();
            } catch (final RuntimeException e) {
                // A missing or malformed URL cannot get better by retrying.
                Logger.info(TAG, "bad url: " + wsUrl);
                post(new Call() {
                    @Override
                    void call(WsStateListener l) {
                        l.onFailure(e, null);
                    }
                });
                return;
            }
            connected = false;
            // newWebSocket returns at once and connects on OkHttp's threads, so callbacks can
            // arrive while this assignment is still under the lock; isCurrent waits on that lock.
            webSocket = client().newWebSocket(request, new SocketListener());
        }
    }

    /**
     * Without a context (or without permission to read the network state) the network is not
     * checked.
     */
    private boolean isNetworkAvailable() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active.
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state cannot be read; connecting will tell.
            return true;
        }
    }

    /**
     * Waits for connect() to have stored a socket it is still opening.
     */
    private synchronized boolean isCurrent(WebSocket ws) {
        return ws == webSocket;
    }

    /**
     * Forgets the socket if it is still the current one; returns false for an old socket.
     */
    private boolean release(WebSocket ws) {
        // The check and both resets happen under one lock, so only the first close or failure of a
        // socket releases it and schedules a reconnect.
        synchronized (this) {
            if (ws != webSocket) {
                return false;
            }
            webSocket = null;
            connected = false;
            return true;
        }
    }

    private void scheduleReconnect() {
        if (needReconnect) {
            // Removing the task first keeps at most one pending, and the delay counts from the
            // latest close or failure.
            mainHandler.removeCallbacks(reconnectTask);
            mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * A listener call posted to the main thread; dropped when no listener is set.
     */
    private abstract class Call implements Runnable {
        @Override
        public void run() {
            WsStateListener l = listener;
            if (l != null) {
                call(l);
            }
        }

        abstract void call(WsStateListener l);
    }

    /**
     * synchronized so that two first calls at the same time still create only one client.
     */
    private static synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    private final class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket ws, final Response response) {
            if (!isCurrent(ws)) {
                return;
            }
            // connected is set on OkHttp's thread before the post, so send works by the time
            // onOpen reaches the listener.
            connected = true;
            post(new Call() {
                @Override
                void call(WsStateListener l) {
                    l.onOpen(response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, final String text) {
            if (!isCurrent(ws)) {
                return;
            }
            post(new Call() {
                @Override
                void call(WsStateListener l) {
                    l.onMessage(text);
                }
            });
        }

        @Override
        public void onClosing(WebSocket ws, final int code, final String reason) {
            if (!isCurrent(ws)) {
                return;
            }
            // Answers the other side's close, which then completes with onClosed.
            ws.close(NORMAL_CLOSURE, null);
            // onClosing does not release the socket; it stays current until onClosed or onFailure.
            post(new Call() {
                @Override
                void call(WsStateListener l) {
                    l.onClosing(code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket ws, final int code, final String reason) {
            // release fails for a socket already replaced or released, so a late close neither
            // reaches the listener nor schedules a reconnect.
            if (!release(ws)) {
                return;
            }
            post(new Call() {
                @Override
                void call(WsStateListener l) {
                    l.onClosed(code, reason);
                }
            });
            scheduleReconnect();
        }

        @Override
        public void onFailure(WebSocket ws, final Throwable t, final Response response) {
            if (!release(ws)) {
                return;
            }
            post(new Call() {
                @Override
                void call(WsStateListener l) {
                    l.onFailure(t, response);
                }
            });
            scheduleReconnect();
        }
    }

    public static class WsManagerBuilder {

        private final Context context;
        private String wsUrl;

        /**
         * The application context is kept, so an activity passed here is not held.
         */
        public WsManagerBuilder(Context context) {
            // A null context stays null, which turns the network check off.
            this.context = context == null || context.getApplicationContext() == null
                    ? context : context.getApplicationContext();
        }

        public WsManagerBuilder setWsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
