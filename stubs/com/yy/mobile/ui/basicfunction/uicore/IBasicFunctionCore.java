/** Stand-in for the host app's basic-function core interface (function type and menu). */
package com.yy.mobile.ui.basicfunction.uicore;

public interface IBasicFunctionCore {
    void setFunctionType(int type);

    void showBasicFunctionMenu();
}
