/**
 * Stand-in for the host app's statistics core: records every event.
 */
package com.garvato.core.statistic;

import java.util.ArrayList;
import java.util.List;

public class HiidoStatisticCoreStandIn implements IHiidoStatisticCore {

    /** e.g. "sendEventStatistic(1001, 51017, 0007)". */
    public final List<String> calls = new ArrayList<>();

    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        calls.add("sendEventStatistic(" + uid + ", " + eventId + ", " + label + ")");
    }
}
