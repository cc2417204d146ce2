/*
 * Exposes one script-callable method, gotoDollsHome, that opens DollsHomeActivity from the
 * caller's context and returns nothing to the script.
 */
package com.yy.mobile.plugin.dolls.module;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.baseapi.ActivityLauncher;
import com.yy.mobile.model.action.AddUiModuleApiMethodAction;
import com.yy.mobile.plugin.dolls.activity.DollsHomeActivity;
import com.yy.mobile.util.javascript.apiModule.IApiModule;

import java.util.Collections;

public class DollsHomeApiAction extends AddUiModuleApiMethodAction {
    public DollsHomeApiAction() {
        // The map key matches methodName(); the static field is initialized at class load, before
        // this constructor can run.
        super(Collections.<String, IApiModule.IApiMethod>singletonMap("gotoDollsHome", gotoDollsHomeMethod));
    }

    private static final IApiModule.IApiMethod gotoDollsHomeMethod = new IApiModule.IApiMethod() {

        @Override
        public String methodName() {
            return "gotoDollsHome";
        }

        @Override
        public String invoke(String dataJson, IApiModule.IJSCallback callback, Context context) {
            Intent intent = new Intent(context, DollsHomeActivity.class);
            // With these flags an existing DollsHomeActivity in the task is brought back with the
            // activities above it cleared, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityLauncher.startActivity(context, intent);
            // The callback and dataJson are not used; the script receives a null result.
            return null;
        }
    };

}
