/*
 * Runs the test-controller panel against a websocket served by MockWebServer, with Machine as the
 * server side. The server URL is passed through the dolls.test.url system property before the
 * activity is built. Taps are sent as down/up touch pairs, and the console text is polled until it
 * ends with the expected line. next reads what the machine received, in arrival order, as
 * type:data pairs.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.protocol.ws.DollsMessage;
import com.yy.mobile.plugin.dolls.protocol.ws.Machine;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TestControllerComponentTest {
    private final Machine machine = new Machine();
    private final MockWebServer server = new MockWebServer();
    private ActivityController<ChannelTemplateActivity> controller;
    private View panel;

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // Clears the property so later tests building the activity do not pick up this server's
        // URL.
        System.clearProperty("dolls.test.url");
        server.shutdown();
    }

    private void tap(int id) {
        // Sends a raw down and then an up event instead of calling performClick. The expected
        // controls show each direction button yields two messages, one per event, while the claw
        // yields one.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            panel.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        TestHost.idle();
    }

    private String next() throws InterruptedException {
        // Waits up to 5 seconds; null means nothing arrived, and the assert below fails the test.
        String text = machine.received.poll(5, TimeUnit.SECONDS);
        assertNotNull(text);
        DollsMessage message = DollsMessage.parse(text);
        // Text DollsMessage cannot parse, such as Machine's "closing" note, is returned unchanged;
        // anything else becomes "type:data".
        return message == null ? text : message.type + ":" + message.data;
    }

    private static void await(TextView console, String ending) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus an idle, about 5 seconds in total. Socket
        // callbacks arrive on other threads, so a single idle is not enough.
        for (int i = 0; i < 500 && !console.getText().toString().endsWith(ending); i++) {
            Thread.sleep(10);
            TestHost.idle();
        }
        assertTrue(console.getText().toString().endsWith(ending));
    }

    @Test
    public void buttonsDriveTheMachineAndClearEmptiesTheConsole() throws Exception {
        TestHost.start();
        // Only one upgrade is queued, so the server accepts one connection.
        server.enqueue(new MockResponse().withWebSocketUpgrade(machine));
        server.start();
        // Set before the activity is built, so the component can find the URL when it is created.
        System.setProperty("dolls.test.url", server.url("/play").toString());
        controller = Robolectric.buildActivity(ChannelTemplateActivity.class).setup();
        TestControllerComponent component = new TestControllerComponent();
        controller.get().addComponent(component);
        panel = component.getView();

        TextView console = panel.findViewById(R.id.tv_console);
        tap(R.id.btn_connect);
        await(console, "Connected\n");
        machine.sockets.poll(5, TimeUnit.SECONDS).send("{\"type\":\"State\",\"data\":\"PLAY\"}");
        // The console shows the received message written back out with an extra field set to 0.
        await(console, "Connected\nReceive: {\"type\":\"State\",\"data\":\"PLAY\",\"extra\":0}\n");
        tap(R.id.btn_insert);
        assertEquals("Insert:", next());
        tap(R.id.btn_up);
        tap(R.id.btn_down);
        tap(R.id.btn_left);
        tap(R.id.btn_right);
        tap(R.id.btn_claw);
        // Up, down, left and right each send two controls in tap order, then the claw sends one.
        for (String control : new String[] {"u", "W", "d", "S", "l", "A", "r", "D", "b"}) {
            assertEquals("Control:" + control, next());
        }
        tap(R.id.btn_close);
        // The close button leads Machine to record "closing" after the other messages.
        assertEquals("closing", next());
        await(console, "Disconnected\n");

        console.setText("log");
        // Clear empties the console whatever text it held.
        panel.findViewById(R.id.btn_clear).performClick();
        assertEquals("", console.getText().toString());
    }
}
