/** Stand-in for the host app's action that adds JS-callable methods; ApiBridge.dispatch takes it. */
package com.yy.mobile.model.action;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

import java.util.Map;

public class AddUiModuleApiMethodAction {
    private final Map<String, IApiModule.IApiMethod> methods;

    public AddUiModuleApiMethodAction(Map<String, IApiModule.IApiMethod> methods) {
        this.methods = methods;
    }

    /** The methods by name. */
    public Map<String, IApiModule.IApiMethod> getMethods() {
        return methods;
    }
}
