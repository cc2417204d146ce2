/*
 * Prepares the host before each plug-in test. It turns ButterKnife clicks back on and resets every
 * static host piece so nothing carries over from an earlier test. It then sets up preferences and
 * screen sizes again with the test application and starts the plug-in. idle flushes the main
 * looper.
 */
package com.yy.mobile.plugin.dolls;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garvato.core.ICoreManagerBase;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentManager;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.javascript.apiModule.ApiBridge;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/** The host's part in tests: a clean host, then the plug-in's start. */
public final class TestHost {
    private TestHost() {
    }

    /** Clears every host stand-in (Robolectric keeps statics between tests) and starts the plug-in. */
    public static void start() {
        // ButterKnife re-enables clicks with a post that a test may end before; clicks stay off otherwise.
        try {
            // The field is static and private, so reflection sets it on the class itself; if the
            // field is missing, every test fails at once with AssertionError instead of later with
            // a click that does nothing.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        // The resets come before the inits and start, so CommonPref and ScreenUtil are set up
        // fresh and the plug-in registers its cores into the cleared core manager.
        ICoreManagerBase.reset();
        LoginUtil.reset();
        HiidoSDK.reset();
        CoreApiManager.reset();
        ComponentManager.reset();
        ApiBridge.reset();
        CommonPref.reset();
        CommonPref.init(context);
        ScreenUtil.reset();
        ScreenUtil.init(context);
        PluginEntryPoint.INSTANCE.start();
    }

    public static void idle() {
        // Runs all main-looper work that is due now; posts delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
