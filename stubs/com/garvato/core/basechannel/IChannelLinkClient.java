/**
 * Stand-in for the host app's channel client callbacks (dispatched by name to @CoreEvent methods).
 */
package com.garvato.core.basechannel;

import com.garvato.core.channel.ChannelInfo;

import java.util.List;

public interface IChannelLinkClient {

    void onJoinChannelSuccess(ChannelInfo channelInfo);

    void leaveCurrentChannel(ChannelInfo leaveChannelInfo);

    void updateCurrentChannelMicQueue(List<Long> listQueueUids, long anchorMic, long stylename, boolean allMicStatusList);
}
