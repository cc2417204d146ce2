/*
 * Server side of a test websocket. It collects opened sockets and received texts in blocking
 * queues that tests poll with a timeout; OkHttp calls the listener on its own threads.
 */
package com.yy.mobile.plugin.dolls.protocol.ws;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The claw machine's end of the websocket in tests: keeps each socket opened and each text received. */
public class Machine extends WebSocketListener {
    /**
     * Tests poll this queue to get the socket they use to send to the client side.
     */
    public final BlockingQueue<WebSocket> sockets = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        sockets.add(webSocket);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        received.add(text);
    }

    /** Answers the other side's close (or the server waits at shutdown) and notes it as "closing". */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        // Added to the same queue as the texts, so a reader sees it after the messages that came
        // before the close.
        received.add("closing");
    }
}
