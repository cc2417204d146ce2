/*
 * A Robolectric test that plays the host: it sets up preferences, screen sizes, a logged-in user,
 * a joined channel and a crane config, then starts the plug-in. It builds the dolls home activity
 * from the intent that the gotoDollsHome JS call started. It registers canned server answers for
 * the queue and crane status, then builds a channel screen holding the crane components. show
 * prints each screen's visible texts and saves a PNG; the channel screen is shown a second time
 * after its guide has been tapped away.
 */
package com.yy.mobile.plugin.dolls.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.config.ConfigCoreStandIn;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.CraneGameServer;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.PluginEntryPoint;
import com.yy.mobile.plugin.dolls.activity.DollsHomeActivity;
import com.yy.mobile.plugin.dolls.fragment.CountDownFragment;
import com.yy.mobile.plugin.dolls.fragment.CraneAnimationComponent;
import com.yy.mobile.plugin.dolls.fragment.CraneBasicComponent;
import com.yy.mobile.plugin.dolls.fragment.CraneGuideFragment;
import com.yy.mobile.plugin.dolls.fragment.InteractiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.javascript.apiModule.ApiBridge;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, and no more: starts the plug-in, opens the dolls home screen through the JS
 * bridge, puts the plug-in's components on a channel screen, and shows what each screen displays
 * (printed, and a PNG under target/example/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class DollsExample {
    /**
     * UID is both the logged-in user and the user id inside the queue answer below, so the queue
     * lists this viewer.
     */
    private static final long UID = 20001;

    @Test
    public void run() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        CommonPref.init(app);
        ScreenUtil.init(app);
        LoginUtil.login(UID);
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 88001;
        channel.subSid = 88001;
        ((ChannelLinkCoreStandIn) ICoreManagerBase.getCore(IChannelLinkCore.class)).joinChannel(channel);
        ((ConfigCoreStandIn) ICoreManagerBase.getCore(IConfigCore.class)).setBssConfig("live_crane_game",
                "{\"insert_time_out\":5000,\"ios_mask_id\":-1,\"comfire_waiting_time\":10,"
                        + "\"android_mask_id\":0,\"android_mask_open_flag\":false}");
        // Everything the host provides is set before the plug-in starts, because start reads
        // DollsConfig through the config core.
        PluginEntryPoint.INSTANCE.start();

        ApiBridge.invoke("gotoDollsHome", null, null, app);
        // Robolectric records the started intent rather than launching the activity, so the intent
        // is taken here and the activity is built from it.
        Intent home = shadowOf(app).getNextStartedActivity();
        show("home", Robolectric.buildActivity(DollsHomeActivity.class, home).setup().get());

        // The queue list (one waiting; the user queued with 2 plays) and the crane status (1: open).
        Pack queue = new Pack().pushInt(1).pushUint32(new Uint32(1)).pushUint32(new Uint32(UID))
                .pushString("").pushString("example viewer").pushInt(2).pushInt(0);
        CraneGameServer.answer(1001, 1002, queue.toBytes());
        CraneGameServer.answer(1021, 1022, new Pack().pushInt(1).toBytes());

        // setup() runs the activity through create, start and resume and makes it visible, so
        // components added next go onto a live screen.
        ChannelTemplateActivity screen = Robolectric.buildActivity(ChannelTemplateActivity.class).setup().get();
        CraneBasicComponent basic = new CraneBasicComponent();
        basic.setText("CRANE_START_ACTION");
        screen.addComponent(basic);
        screen.addComponent(new CountDownFragment());
        screen.addComponent(new CraneAnimationComponent());
        screen.addComponent(new InteractiveComponent());
        // Idling runs everything posted to the main thread so far, so the first picture shows the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        show("channel", screen);
        // The guide shows on a first visit; a tap closes it.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // The guide is found by type among the fragments; performClick on its root view runs
            // its click listener, which closes it.
            if (fragment instanceof CraneGuideFragment) {
                fragment.getView().performClick();
            }
        }
        // The guide's close is idled through before the second picture is taken.
        shadowOf(Looper.getMainLooper()).idle();
        show("channel-after-guide", screen);
    }

    /**
     * Draws the whole decor view into a bitmap at its laid-out size and writes it as a PNG under
     * target/example/, relative to the working folder.
     */
    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen shows:");
        printTexts(root);
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/example/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints every non-empty TextView text, indented.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, or when it is not
        // attached, so a hidden subtree is skipped entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
