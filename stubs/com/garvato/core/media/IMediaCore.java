/**
 * Stand-in for the host app's media core (mic-link media state).
 */
package com.garvato.core.media;

import com.garvato.core.IBaseCore;

public interface IMediaCore extends IBaseCore {

    long getLianMaiFirstUid();

    long getLianMaiSecondUid();

    int getLianMaiState();

    boolean isLianMaiConnected();

    void prepareLianMai();
}
