/*
 * Lazily builds one RxBus for the crane game on the first getBus call and returns that same bus
 * afterwards.
 */
package com.yy.mobile.plugin.dolls;

import com.yy.mobile.RxBus;

public final class CraneBus {
    private static RxBus bus = null;

    /**
     * 获取消息总线
     */
    public static RxBus getBus() {
        if (bus == null) {
            bus = RxBus.create(128, "CraneRxBus");
        }
        return bus;
    }
}
