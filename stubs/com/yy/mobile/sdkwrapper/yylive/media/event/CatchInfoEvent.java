/** Stand-in for the host app's media event telling a player's catch animation delay. */
package com.yy.mobile.sdkwrapper.yylive.media.event;

public class CatchInfoEvent {
    public long uid;
    public int delay;

    public CatchInfoEvent() {
    }

    public CatchInfoEvent(long uid, int delay) {
        this.uid = uid;
        this.delay = delay;
    }
}
