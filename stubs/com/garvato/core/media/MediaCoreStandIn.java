/**
 * Stand-in for the host app's media core: the mic-link media state the host's part sets
 * (nothing linked by default); prepareLianMai is recorded.
 */
package com.garvato.core.media;

import java.util.ArrayList;
import java.util.List;

public class MediaCoreStandIn implements IMediaCore {

    /** e.g. "prepareLianMai()". */
    public final List<String> calls = new ArrayList<>();

    private long lianMaiFirstUid;
    private long lianMaiSecondUid;
    private int lianMaiState;
    private boolean lianMaiConnected;

    @Override
    public long getLianMaiFirstUid() {
        return lianMaiFirstUid;
    }

    @Override
    public long getLianMaiSecondUid() {
        return lianMaiSecondUid;
    }

    @Override
    public int getLianMaiState() {
        return lianMaiState;
    }

    @Override
    public boolean isLianMaiConnected() {
        return lianMaiConnected;
    }

    @Override
    public void prepareLianMai() {
        calls.add("prepareLianMai()");
    }

    public void setLianMaiFirstUid(long uid) {
        lianMaiFirstUid = uid;
    }

    public void setLianMaiSecondUid(long uid) {
        lianMaiSecondUid = uid;
    }

    public void setLianMaiState(int state) {
        lianMaiState = state;
    }

    public void setLianMaiConnected(boolean connected) {
        lianMaiConnected = connected;
    }
}
