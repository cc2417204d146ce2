/**
 * Stand-in for the host app's settings holder types.
 */
package com.garvato.core.config;

import java.util.Map;

public final class Config {

    private Config() {
    }

    /**
     * The part of a config that parses the host's settings entries.
     */
    public interface Data {

        void parse(Map<String, String> bssConfigs, Map<String, String> nonBssConfigs);
    }
}
