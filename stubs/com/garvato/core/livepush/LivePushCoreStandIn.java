/**
 * Stand-in for the host app's live push core: records what it was asked.
 */
package com.garvato.core.livepush;

import java.util.ArrayList;
import java.util.List;

public class LivePushCoreStandIn implements ILivePushCore {

    /** e.g. "setPushEnabled(false)". */
    public final List<String> calls = new ArrayList<>();

    @Override
    public void setPushEnabled(boolean enabled) {
        calls.add("setPushEnabled(" + enabled + ")");
    }
}
