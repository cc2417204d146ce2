/**
 * Stand-in for the host app's settings core: creates each config once (no-arg constructor) and
 * parses it from the settings the host's part set with {@link #setBssConfig} (none by default).
 * A later setting re-parses the configs already created, as a settings update would.
 */
package com.garvato.core.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigCoreStandIn implements IConfigCore {

    private final Map<String, String> bssConfigs = new HashMap<>();
    private final Map<Class<?>, BaseConfig> configs = new LinkedHashMap<>();

    @Override
    public synchronized <T extends BaseConfig> T getConfig(Class<T> type) {
        BaseConfig config = configs.get(type);
        if (config == null) {
            try {
                config = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + type.getName(), e);
            }
            configs.put(type, config);
            parse(config);
        }
        return type.cast(config);
    }

    public synchronized void setBssConfig(String key, String value) {
        if (value == null) {
            bssConfigs.remove(key);
        } else {
            bssConfigs.put(key, value);
        }
        for (BaseConfig config : configs.values()) {
            parse(config);
        }
    }

    private void parse(BaseConfig config) {
        config.getConfigData().parse(new HashMap<>(bssConfigs), new HashMap<String, String>());
    }
}
