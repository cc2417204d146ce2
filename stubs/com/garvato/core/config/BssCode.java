/**
 * Stand-in for the host app's settings-source codes.
 */
package com.garvato.core.config;

public final class BssCode {

    private BssCode() {
    }

    public interface MaxEnum {
    }

    public enum Max implements MaxEnum {
        mobyy
    }
}
