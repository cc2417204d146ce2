/**
 * Stand-in for the host app's auth core: the user id is the login state the host's part set
 * through LoginUtil (0 when logged out).
 */
package com.garvato.core.auth;

import com.yy.mobile.bizmodel.login.LoginUtil;

public class AuthCoreStandIn implements IAuthCore {

    @Override
    public long getUserId() {
        return LoginUtil.getUid();
    }
}
