/**
 * Stand-in for the host app's URL table (only the entry the plug-in reads).
 */
package com.garvato.core;

public final class UriProvider {

    /**
     * Page explaining the mic-link authorization.
     */
    public static String LIANMAI_AUTH_DETAIL = "https://page.dolls.example/lianmai/auth-detail.html";

    private UriProvider() {
    }
}
