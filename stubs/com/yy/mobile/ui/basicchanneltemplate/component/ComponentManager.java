/**
 * Stand-in for the host app's channel-template component manager: holds the apis the host's part
 * registers for components (a HotWordsCore stand-in by default).
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import com.yy.mobile.liveapi.chat.core.HotWordsCore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    /** Holds one registered api instance. */
    public static class ApiHolder<T> {
        private final T instance;

        ApiHolder(T instance) {
            this.instance = instance;
        }

        public T getInstance() {
            return instance;
        }
    }

    private static final ComponentManager DEFAULT = new ComponentManager();

    static {
        reset();
    }

    private final Map<Class<?>, ApiHolder<?>> apis = new ConcurrentHashMap<>();

    /** The manager every Component returns from getComponentManager(). */
    public static ComponentManager getDefault() {
        return DEFAULT;
    }

    /** The holder of the api registered for type, or null. */
    @SuppressWarnings("unchecked")
    public <T> ApiHolder<T> getApi(Class<T> type) {
        return (ApiHolder<T>) apis.get(type);
    }

    /** Registers instance for type; null removes it. */
    public <T> void registerApi(Class<T> type, T instance) {
        if (instance == null) {
            apis.remove(type);
        } else {
            apis.put(type, new ApiHolder<T>(instance));
        }
    }

    /** Removes every api and registers a fresh HotWordsCore stand-in. */
    public static void reset() {
        DEFAULT.apis.clear();
        DEFAULT.registerApi(HotWordsCore.class, new HotWordsCore());
    }
}
