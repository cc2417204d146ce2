/**
 * Stand-in for the host app's user core: answers a detail request (later, through
 * IUserClient.onRequestDetailUserInfo, request id = uid) with the UserInfo the host's part put for
 * that uid; a uid with none put is only recorded.
 */
package com.garvato.core.user;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCoreStandIn implements IUserCore {

    /** e.g. "requestDetailUserInfo(1001, false)". */
    public final List<String> calls = new ArrayList<>();

    private final Map<Long, UserInfo> users = new HashMap<>();

    public void putUserInfo(UserInfo info) {
        users.put(info.userId, info);
    }

    @Override
    public void requestDetailUserInfo(long uid, boolean fromNet) {
        calls.add("requestDetailUserInfo(" + uid + ", " + fromNet + ")");
        UserInfo info = users.get(uid);
        if (info != null) {
            ICoreManagerBase.notifyClientsLater(IUserClient.class, "onRequestDetailUserInfo",
                    uid, info, fromNet, (CoreError) null);
        }
    }
}
