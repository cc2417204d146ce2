/**
 * Stand-in for the host app's channel link core.
 */
package com.garvato.core.basechannel;

import com.garvato.core.IBaseCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

public interface IChannelLinkCore extends IBaseCore {

    ChannelState getChannelState();

    ChannelInfo getCurrentChannelInfo();

    ChannelUserInfo getCurrentUserInfo();

    void leaveChannel();
}
