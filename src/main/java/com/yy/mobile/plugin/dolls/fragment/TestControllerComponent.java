/*
 * A test panel that drives a claw machine over a DollsClient connection and prints what happens to
 * an on-screen console. onCreate builds the client from a URL in a system property or a default,
 * and onDestroy disconnects it. The buttons, bound through ButterKnife, connect, disconnect,
 * insert a coin, and send direction and claw commands. Received messages and connection changes
 * are added to the console by the two listeners.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.protocol.ws.DollsClient;
import com.yy.mobile.plugin.dolls.protocol.ws.DollsMessage;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.Logger;

public class TestControllerComponent extends Component {
    private DollsClient client;
    /**
     * Passed to the client in onCreate; each received message becomes one console line.
     */
    private DollsClient.MessageListener messageListener = new DollsClient.MessageListener() {
        @Override
        public void onMessage(DollsMessage message) {
            print("Receive: " + message);
        }
    };
    private DollsClient.ConnectionListener statusListener = new DollsClient.ConnectionListener() {
        @Override
        public void onConnected() {
            print("Connected");
        }

        @Override
        public void onDisconnected() {
            print("Disconnected");
        }
    };

    @BindView(R.id.tv_console)
    TextView mConsoleView;

    /**
     * Sends a Control message whose data is the command letter, and logs whether send accepted it.
     */
    private void sendControl(String control) {
        DollsMessage message = new DollsMessage();
        message.type = DollsMessage.Type.Control;
        message.data = control;
        boolean result = client.send(message);
        Logger.info("TestControllerComponent", "Send DollsMessage: %b", result);
    }

    /**
     * Adds a line to the console while the view exists.
     */
    private void print(String line) {
        // Messages and status changes can come before the view is bound or after it is gone, when
        // the field is null.
        if (mConsoleView != null) {
            mConsoleView.append(line + "\n");
        }
    }

    @OnClick(R.id.btn_clear)
    void onClear() {
        mConsoleView.setText("");
    }

    @OnTouch({R.id.btn_connect, R.id.btn_close, R.id.btn_insert, R.id.btn_left, R.id.btn_right,
            R.id.btn_up, R.id.btn_down, R.id.btn_claw})
    boolean OnTouch(View view, MotionEvent event) {
        final int id = view.getId();
        // Direction commands are sent in lower case on press and in upper case on release; a
        // cancelled press also sends the upper-case command, so the machine stops.
        boolean released = event.getAction() == MotionEvent.ACTION_UP;
        boolean stopped = released || event.getAction() == MotionEvent.ACTION_CANCEL;
        // Only press, release and cancel act. ACTION_MOVE does nothing.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || stopped) {
            switch (id) {
                // Connect, close and insert act once a tap, on release.
                case R.id.btn_connect:
                    if (released) client.connect();
                    break;
                case R.id.btn_close:
                    if (released) client.disconnect();
                    break;
                case R.id.btn_insert:
                    if (!released) break;
                    DollsMessage message = new DollsMessage();
                    message.type = DollsMessage.Type.Insert;
                    message.data = "";
                    // The message's own hash code is used as its extra value.
                    message.extra = message.hashCode();
                    client.send(message);
                    break;
                case R.id.btn_up:
                    sendControl(stopped ? "W" : "u");
                    break;
                case R.id.btn_left:
                    sendControl(stopped ? "A" : "l");
                    break;
                case R.id.btn_right:
                    sendControl(stopped ? "D" : "r");
                    break;
                case R.id.btn_down:
                    sendControl(stopped ? "S" : "d");
                    break;
                case R.id.btn_claw:
                    if (released) sendControl("b");
                    break;
            }
        }
        // Returning false leaves each event to the view's own touch handling as well.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client gets a handler on the main looper, the thread that handles the touch events
        // and the console view.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The URL comes from the dolls.test.url system property, and the default is used when that
        // is not set.
        client = new DollsClient(System.getProperty("dolls.test.url", "wss://dolls.example:4002/play/SECRET_PLACEHOLDER"),
                messageListener, statusListener, handler);
    }

    @Override
    public void onDestroy() {
        // Closes the panel's connection, so it does not outlive the panel.
        client.disconnect();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The views must be bound before the console's scroll method is set, since the console
        // field is null until then.
        final View root = inflater.inflate(R.layout.dolls_view_test_controller, container, false);
        ButterKnife.bind(this, root);
        mConsoleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return root;
    }
}
