/** Stand-in for the host app's basic-function core: holds the function type and counts menu requests. */
package com.yy.mobile.ui.basicfunction.uicore;

public class BasicFunctionCoreStandIn implements IBasicFunctionCore {
    private int functionType;
    private int menuShowCount;

    public BasicFunctionCoreStandIn() {
    }

    @Override
    public void setFunctionType(int type) {
        functionType = type;
    }

    public int getFunctionType() {
        return functionType;
    }

    @Override
    public void showBasicFunctionMenu() {
        menuShowCount++;
    }

    public int getMenuShowCount() {
        return menuShowCount;
    }
}
