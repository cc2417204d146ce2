/**
 * Stand-in for the host app's second core lookup; it reads the same registry as
 * {@link ICoreManagerBase}.
 */
package com.garvato.core;

public final class CoreFactory {

    private CoreFactory() {
    }

    public static <T> T getCore(Class<T> type) {
        return ICoreManagerBase.getCore(type);
    }
}
