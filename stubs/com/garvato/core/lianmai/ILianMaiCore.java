/**
 * Stand-in for the host app's mic-link core.
 */
package com.garvato.core.lianmai;

import com.garvato.core.IBaseCore;

public interface ILianMaiCore extends IBaseCore {

    boolean isLowEndDevice();

    /**
     * The answer comes later through IBasicFunctionClient.onLianMaiSwitchChanged.
     */
    void requestLianMaiAuth(boolean isShow, long topSid, long subSid);

    void respondInvite(long uid, long tuid, long anchorUid, long tcid, long scid, int response);

    void respondInviteWithReason(long uid, long tuid, long anchorUid, long tcid, long scid, int response, String reason);

    boolean isLianMaiSwitching();

    void setLianMaiSwitching(boolean switching);
}
