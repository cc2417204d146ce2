/**
 * Stand-in for the host app's statistics core.
 */
package com.garvato.core.statistic;

import com.garvato.core.IBaseCore;

public interface IHiidoStatisticCore extends IBaseCore {

    void sendEventStatistic(long uid, String eventId, String label);
}
