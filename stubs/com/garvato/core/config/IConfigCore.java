/**
 * Stand-in for the host app's settings core.
 */
package com.garvato.core.config;

import com.garvato.core.IBaseCore;

public interface IConfigCore extends IBaseCore {

    <T extends BaseConfig> T getConfig(Class<T> type);
}
