/** Stand-in for the host app's touch core: holds whether touch is enabled. */
package com.yy.mobile.ui.touch.uicore;

public class TouchCoreStandIn implements ITouchCore {
    private boolean touchEnabled = true;

    public TouchCoreStandIn() {
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** The last value set (touch starts enabled). */
    public boolean isTouchEnabled() {
        return touchEnabled;
    }
}
