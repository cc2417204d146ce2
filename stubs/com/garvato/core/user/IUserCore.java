/**
 * Stand-in for the host app's user core.
 */
package com.garvato.core.user;

import com.garvato.core.IBaseCore;

public interface IUserCore extends IBaseCore {

    /**
     * The answer comes later through IUserClient.onRequestDetailUserInfo.
     */
    void requestDetailUserInfo(long uid, boolean fromNet);
}
