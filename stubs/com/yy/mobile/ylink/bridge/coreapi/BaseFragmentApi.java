/** Stand-in for the host app's base fragment api: records the login dialogs it was asked to show. */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentApi {
    private final List<String> loginDialogTexts = new ArrayList<>();

    public void showLoginDialogWithText(Activity activity, String text) {
        loginDialogTexts.add(text);
    }

    public List<String> getLoginDialogTexts() {
        return new ArrayList<>(loginDialogTexts);
    }
}
