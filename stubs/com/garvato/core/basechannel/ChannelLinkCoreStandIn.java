/**
 * Stand-in for the host app's channel link core and channel core: holds the channel the host's
 * part joined, its state, the mic queue and the user's channel roles. Outside a channel the info
 * is an empty ChannelInfo (all ids 0).
 */
package com.garvato.core.basechannel;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelCore;

import java.util.ArrayList;
import java.util.List;

public class ChannelLinkCoreStandIn implements IChannelLinkCore, IChannelCore {

    /** Calls whose effect is outside the plug-in, e.g. "leaveChannel()". */
    public final List<String> calls = new ArrayList<>();

    private ChannelState channelState = ChannelState.No_Channel;
    private ChannelInfo currentChannelInfo = new ChannelInfo();
    private List<Long> micQueue = new ArrayList<>();
    private final ChannelUserInfo currentUserInfo = new ChannelUserInfo();

    @Override
    public ChannelState getChannelState() {
        return channelState;
    }

    @Override
    public ChannelInfo getCurrentChannelInfo() {
        return currentChannelInfo;
    }

    @Override
    public List<Long> getCurrentMicQueue() {
        return new ArrayList<>(micQueue);
    }

    @Override
    public ChannelUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Records the call; when in a channel, leaves it and later tells the clients
     * (IChannelLinkClient.leaveCurrentChannel with the channel left).
     */
    @Override
    public void leaveChannel() {
        calls.add("leaveChannel()");
        if (channelState != ChannelState.In_Channel) {
            return;
        }
        ChannelInfo left = currentChannelInfo;
        channelState = ChannelState.No_Channel;
        currentChannelInfo = new ChannelInfo();
        micQueue = new ArrayList<>();
        ICoreManagerBase.notifyClientsLater(IChannelLinkClient.class, "leaveCurrentChannel", left);
    }

    public void setCurrentMicQueue(List<Long> uids) {
        micQueue = uids == null ? new ArrayList<Long>() : new ArrayList<>(uids);
    }

    /**
     * Host event: the channel is joined (state In_Channel); clients get onJoinChannelSuccess now.
     */
    public void joinChannel(ChannelInfo info) {
        currentChannelInfo = info;
        channelState = ChannelState.In_Channel;
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", info);
    }

    /**
     * Host event: the mic queue changed; clients get updateCurrentChannelMicQueue now.
     */
    public void updateMicQueue(List<Long> uids, long anchorMic, long stylename, boolean allMicStatusList) {
        setCurrentMicQueue(uids);
        ICoreManagerBase.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMicQueue",
                uids, anchorMic, stylename, allMicStatusList);
    }
}
