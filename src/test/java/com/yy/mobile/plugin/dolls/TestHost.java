package com.yy.mobile.plugin.dolls;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garvato.core.ICoreManagerBase;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentManager;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.javascript.apiModule.ApiBridge;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;

import org.robolectric.RuntimeEnvironment;

/** The host's part in tests: a clean host, then the plug-in's start. */
public final class TestHost {
    private TestHost() {
    }

    /** Clears every host stand-in (Robolectric keeps statics between tests) and starts the plug-in. */
    public static void start() {
        Context context = RuntimeEnvironment.getApplication();
        ICoreManagerBase.reset();
        LoginUtil.reset();
        HiidoSDK.reset();
        CoreApiManager.reset();
        ComponentManager.reset();
        ApiBridge.reset();
        ImageLoader.reset();
        CommonPref.reset();
        CommonPref.init(context);
        ScreenUtil.reset();
        ScreenUtil.init(context);
        PluginEntryPoint.INSTANCE.start();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
