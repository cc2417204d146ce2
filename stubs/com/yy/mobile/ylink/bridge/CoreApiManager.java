/**
 * Stand-in for the host app's api registry: hands out the api registered for a type. Stand-ins that
 * record what they are asked are registered by default.
 */
package com.yy.mobile.ylink.bridge;

import com.yy.mobile.liveapi.danmu.DanmuApi;
import com.yy.mobile.liveapi.user.PersonalInfoCardShowApi;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreApiManager {
    private static final CoreApiManager INSTANCE = new CoreApiManager();

    static {
        reset();
    }

    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    /** The api registered for type, or null. */
    public <T> T getApi(Class<T> type) {
        return type.cast(apis.get(type));
    }

    /** Registers api for type; null removes it. */
    public <T> void register(Class<T> type, T api) {
        if (api == null) {
            apis.remove(type);
        } else {
            apis.put(type, api);
        }
    }

    /** Removes every api and registers fresh default stand-ins. */
    public static void reset() {
        INSTANCE.apis.clear();
        INSTANCE.register(NavigationUtilApi.class, new NavigationUtilApi());
        INSTANCE.register(BaseFragmentApi.class, new BaseFragmentApi());
        INSTANCE.register(PersonalInfoCardShowApi.class, new PersonalInfoCardShowApi());
        INSTANCE.register(ShareApi.class, new ShareApi());
        INSTANCE.register(DanmuApi.class, new DanmuApi());
    }
}
