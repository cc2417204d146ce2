/**
 * Stand-in for the host app's base of a settings group read through {@link IConfigCore}.
 */
package com.garvato.core.config;

public abstract class BaseConfig {

    public abstract BssCode.MaxEnum getBssCode();

    public abstract String getConfigName();

    public abstract Config.Data getConfigData();
}
