/**
 * Stand-in for the host app's mic-link core: device class, switching flag and invite-accepted
 * flag as the host's part sets them; invitation answers and auth requests are recorded. An auth
 * request is answered (later, IBasicFunctionClient.onLianMaiSwitchChanged) only with the answer
 * the host's part set through {@link #setAuthAnswer}.
 */
package com.garvato.core.lianmai;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;

import java.util.ArrayList;
import java.util.List;

public class LianMaiCoreStandIn implements LianMaiExtCore {

    /** e.g. "requestLianMaiAuth(true, 10, 20)", "respondInvite(1, 2, 3, 4, 5, 0)". */
    public final List<String> calls = new ArrayList<>();

    private boolean lowEndDevice;
    private boolean lianMaiSwitching;
    private boolean inviteAccepted;
    private boolean authAnswerSet;
    private boolean authAnswerIsShow;
    private LianMaiAuthExInfo authAnswer;

    @Override
    public boolean isLowEndDevice() {
        return lowEndDevice;
    }

    public void setLowEndDevice(boolean lowEnd) {
        lowEndDevice = lowEnd;
    }

    @Override
    public void requestLianMaiAuth(boolean isShow, long topSid, long subSid) {
        calls.add("requestLianMaiAuth(" + isShow + ", " + topSid + ", " + subSid + ")");
        if (authAnswerSet) {
            ICoreManagerBase.notifyClientsLater(IBasicFunctionClient.class, "onLianMaiSwitchChanged",
                    authAnswerIsShow, authAnswer);
        }
    }

    /**
     * The answer to every later auth request (info may be null, as the host can send).
     */
    public void setAuthAnswer(boolean isShow, LianMaiAuthExInfo info) {
        authAnswerSet = true;
        authAnswerIsShow = isShow;
        authAnswer = info;
    }

    @Override
    public void respondInvite(long uid, long tuid, long anchorUid, long tcid, long scid, int response) {
        calls.add("respondInvite(" + uid + ", " + tuid + ", " + anchorUid + ", " + tcid + ", " + scid + ", " + response + ")");
    }

    @Override
    public void respondInviteWithReason(long uid, long tuid, long anchorUid, long tcid, long scid, int response, String reason) {
        calls.add("respondInviteWithReason(" + uid + ", " + tuid + ", " + anchorUid + ", " + tcid + ", " + scid + ", "
                + response + ", " + reason + ")");
    }

    @Override
    public boolean isLianMaiSwitching() {
        return lianMaiSwitching;
    }

    @Override
    public void setLianMaiSwitching(boolean switching) {
        lianMaiSwitching = switching;
    }

    @Override
    public void setInviteAccepted(boolean accepted) {
        inviteAccepted = accepted;
    }

    public boolean isInviteAccepted() {
        return inviteAccepted;
    }
}
