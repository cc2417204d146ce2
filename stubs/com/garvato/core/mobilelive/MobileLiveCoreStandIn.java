/**
 * Stand-in for the host app's mobile live core: the live channel, push readiness and camera
 * permission as the host's part sets them (none, not ready, not granted by default).
 */
package com.garvato.core.mobilelive;

import com.garvato.core.channel.ChannelInfo;

public class MobileLiveCoreStandIn implements IMobileLiveCore {

    private ChannelInfo liveChannelInfo;
    private boolean pushReady;
    private boolean cameraPermission;

    @Override
    public ChannelInfo getLiveChannelInfo() {
        return liveChannelInfo;
    }

    @Override
    public boolean isPushReady() {
        return pushReady;
    }

    @Override
    public boolean hasCameraPermission() {
        return cameraPermission;
    }

    public void setLiveChannelInfo(ChannelInfo info) {
        liveChannelInfo = info;
    }

    public void setPushReady(boolean ready) {
        pushReady = ready;
    }

    public void setCameraPermission(boolean granted) {
        cameraPermission = granted;
    }
}
