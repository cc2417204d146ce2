/*
 * Starts the plug-in when the host calls start: registers the two crane cores under their
 * interfaces, reads DollsConfig through the host's config core and hands the home-screen JS action
 * to the bridge. getConfig later reads through that same config core on every call.
 */
package com.yy.mobile.plugin.dolls;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.config.IConfigCore;
import com.yy.mobile.plugin.dolls.config.DollsConfig;
import com.yy.mobile.plugin.dolls.crane.CraneCoreImpl;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStore;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStoreImpl;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.module.DollsHomeApiAction;
import com.yy.mobile.util.javascript.apiModule.ApiBridge;
import com.yy.mobile.util.log.Logger;

/**
 * The plug-in's start, called by the host: registers the crane cores, reads the settings and adds
 * the JS method that opens the home screen.
 */
public enum PluginEntryPoint {
    INSTANCE;

    private static final String TAG = "PluginEntryPoint";

    public void start() {
        // The cores are registered before the JS action is dispatched.
        ICoreManagerBase.registerCore(DollsApi.class, new CraneCoreImpl());
        ICoreManagerBase.registerCore(CraneInfoStore.class, new CraneInfoStoreImpl());
        // The config core creates and parses DollsConfig on the first read.
        DollsConfig config = readConfig();
        ApiBridge.dispatch(new DollsHomeApiAction());
        // The %b of config != null logs only whether the read returned a config, not its contents.
        Logger.info(TAG, "started, config read: %b", config != null);
    }

    /**
     * Read through the config core every time, so it is the config the host holds now.
     */
    public DollsConfig.UnitData getConfig() {
        // Each call goes through readConfig rather than a copy kept from start.
        return readConfig().getUnitData();
    }

    private static DollsConfig readConfig() {
        return ICoreManagerBase.getCore(IConfigCore.class).getConfig(DollsConfig.class);
    }
}
