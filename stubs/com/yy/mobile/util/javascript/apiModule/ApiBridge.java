/**
 * Stand-in for the host app's JS bridge: keeps the methods added by AddUiModuleApiMethodAction by
 * name, and calls one when the page invokes it.
 */
package com.yy.mobile.util.javascript.apiModule;

import android.content.Context;

import com.yy.mobile.model.action.AddUiModuleApiMethodAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiBridge {
    private static final Map<String, IApiModule.IApiMethod> methods = new ConcurrentHashMap<>();

    /** Adds the action's methods, each under its map key (a later one with the same name replaces it). */
    public static void dispatch(AddUiModuleApiMethodAction action) {
        Map<String, IApiModule.IApiMethod> added = action.getMethods();
        if (added == null) {
            return;
        }
        for (Map.Entry<String, IApiModule.IApiMethod> entry : added.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                methods.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Calls the method added under methodName and returns its result. An unknown name calls nothing
     * and returns null.
     */
    public static String invoke(String methodName, String dataJson, IApiModule.IJSCallback callback, Context context) {
        IApiModule.IApiMethod method = methodName == null ? null : methods.get(methodName);
        if (method == null) {
            return null;
        }
        return method.invoke(dataJson, callback, context);
    }

    public static void reset() {
        methods.clear();
    }
}
