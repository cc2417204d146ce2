/**
 * Stand-in for the host app's user client callbacks (dispatched by name to @CoreEvent methods).
 */
package com.garvato.core.user;

import com.garvato.core.CoreError;

public interface IUserClient {

    void onRequestDetailUserInfo(long requestId, UserInfo userInfo, boolean isFromNet, CoreError error);
}
