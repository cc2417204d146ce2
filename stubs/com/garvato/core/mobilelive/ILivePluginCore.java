/**
 * Stand-in for the host app's live plug-in core (gives the channel navigator).
 */
package com.garvato.core.mobilelive;

import com.garvato.core.IBaseCore;

public interface ILivePluginCore extends IBaseCore {

    ILivePluginNavigator getNavigator();
}
