/** Stand-in for the host app's danmu (bullet comment) api: holds the enabled flag it was given. */
package com.yy.mobile.liveapi.danmu;

public class DanmuApi {
    private boolean danmuEnabled = true;

    public void setDanmuEnabled(boolean enabled) {
        danmuEnabled = enabled;
    }

    /** The last flag set (danmu starts enabled, as in a fresh channel). */
    public boolean isDanmuEnabled() {
        return danmuEnabled;
    }
}
