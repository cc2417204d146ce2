/** Stand-in for the host app's JS api module types: a JS-callable method and the JS callback. */
package com.yy.mobile.util.javascript.apiModule;

import android.content.Context;

public interface IApiModule {

    interface IApiMethod {
        String methodName();

        /** Runs the method for the JS side; the result string goes back to JS (null: nothing). */
        String invoke(String dataJson, IJSCallback callback, Context context);
    }

    /** The JS side's callback handle (the plug-in only passes it through). */
    interface IJSCallback {
    }
}
