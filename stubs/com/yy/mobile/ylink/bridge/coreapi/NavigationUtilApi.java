/** Stand-in for the host app's navigation api: opens nothing, records each navigation it was asked for. */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NavigationUtilApi {
    private final List<String> loginSources = new ArrayList<>();
    private final List<String> webViewUrls = new ArrayList<>();
    private final List<Boolean> rechargeRequests = new ArrayList<>();

    public void toLoginFrom(Context context, String from) {
        loginSources.add(from);
    }

    public void toJSSupportedWebView(Activity activity, String url) {
        webViewUrls.add(url);
    }

    public void toRechargeActivity(Context context, boolean flag) {
        rechargeRequests.add(flag);
    }

    /** The "from" of each toLoginFrom call. */
    public List<String> getLoginSources() {
        return new ArrayList<>(loginSources);
    }

    /** The url of each toJSSupportedWebView call. */
    public List<String> getWebViewUrls() {
        return new ArrayList<>(webViewUrls);
    }

    /** The flag of each toRechargeActivity call. */
    public List<Boolean> getRechargeRequests() {
        return new ArrayList<>(rechargeRequests);
    }
}
