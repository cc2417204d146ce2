/**
 * Stand-in for the host app's channel core, the type behind ICoreManagerBase.getChannelCore().
 */
package com.garvato.core.channel;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface IChannelCore extends IBaseCore {

    ChannelInfo getCurrentChannelInfo();

    /**
     * Uids on the current channel's mic queue, in order.
     */
    List<Long> getCurrentMicQueue();
}
