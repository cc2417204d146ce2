/**
 * Stand-in for the host app's mobile live core.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.IBaseCore;
import com.garvato.core.channel.ChannelInfo;

public interface IMobileLiveCore extends IBaseCore {

    ChannelInfo getLiveChannelInfo();

    boolean isPushReady();

    boolean hasCameraPermission();
}
