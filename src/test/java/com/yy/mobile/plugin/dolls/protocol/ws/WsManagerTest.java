/*
 * Exercises WsManager against MockWebServer, with Machine at the far end. Listener events are
 * recorded only when they arrive on the main thread, so each await both idles the main looper and
 * proves the callback was posted there. Two upgrades are queued for each manager: one for the
 * first connect and one for a reconnect. idleFor advances main-looper time so delayed reconnect
 * attempts run.
 */
package com.yy.mobile.plugin.dolls.protocol.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WsManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Machine machineSide = new Machine();
    /**
     * Each await removes one matching entry, so the same event can be awaited again later.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private WsManager manager;

    @After
    public void tearDown() throws Exception {
        // Stops the manager before the server shuts down; both tests assign manager, so it is set
        // by this point.
        manager.stop();
        server.shutdown();
    }

    @Test
    public void talksOnTheMainThreadAndReconnectsUntilTold() throws Exception {
        WebSocket machine = start();
        // send returns true only while connected; it returns false before start and after the
        // final close.
        assertTrue(manager.send("hi"));
        assertEquals("hi", machineSide.received.poll(5, TimeUnit.SECONDS));
        machine.send("hello");
        await("message hello");
        machine.close(1000, "bye");
        await("closed 1000");
        // The sleep lets the close finish on OkHttp's threads, then 2 seconds of looper time lets
        // the scheduled reconnect use the second upgrade.
        Thread.sleep(100);
        idleFor(2000);
        machine = machineSide.sockets.poll(5, TimeUnit.SECONDS);
        await("open");

        // From here a close is final: even 3 seconds later the server has seen only the first
        // connect and the one reconnect.
        manager.setNeedReconnect(false);
        machine.close(1000, "bye");
        await("closed 1000");
        idleFor(3000);
        Thread.sleep(200);
        assertEquals(2, server.getRequestCount());
        assertFalse(manager.send("late"));
    }

    @Test
    public void retriesWhileThereIsNoNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, start reports "no network" instead of connecting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager = manager();
        manager.start();
        await("no network");
        assertFalse(manager.send("hi"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and advancing 2 seconds lets the retry connect.
        idleFor(2000);
        await("open");
    }

    private WebSocket start() throws Exception {
        manager = manager();
        assertFalse(manager.send("early"));
        manager.start();
        WebSocket machine = machineSide.sockets.poll(5, TimeUnit.SECONDS);
        await("open");
        return machine;
    }

    private WsManager manager() throws Exception {
        // Exactly two upgrades are queued; a third connect attempt would find none left.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().withWebSocketUpgrade(machineSide));
        }
        WsManager ws = new WsManager.WsManagerBuilder(RuntimeEnvironment.getApplication())
                .setWsUrl(server.url("/room").toString().replace("http", "ws")).build();
        ws.setListener(new WsStateListener() {
            @Override
            public void onOpen(Response response) {
                record("open");
            }

            @Override
            public void onMessage(String text) {
                record("message " + text);
            }

            @Override
            public void onClosed(int code, String reason) {
                record("closed " + code);
            }

            @Override
            public void onNetworkUnavailable() {
                record("no network");
            }
        });
        return ws;
    }

    /** Listener calls count only on the main thread. */
    private void record(String event) {
        // Callbacks from any other thread are dropped, so an await only succeeds when the manager
        // posted the event to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            events.add(event);
        }
    }

    /** Waits for the event and consumes it. */
    private void await(String event) throws InterruptedException {
        // 250 rounds of a 20 ms sleep give about 5 seconds before the AssertionError, which lists
        // the events seen so far.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.remove(event)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + event + " in " + events);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
