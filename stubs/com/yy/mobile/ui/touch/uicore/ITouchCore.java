/** Stand-in for the host app's touch core interface. */
package com.yy.mobile.ui.touch.uicore;

public interface ITouchCore {
    void setTouchEnabled(boolean enabled);
}
