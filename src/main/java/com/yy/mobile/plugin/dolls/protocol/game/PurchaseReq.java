/*
 * Builds a request holding a count and a string map, reporting service id 7120 and command id
 * 2003. marshall writes times first and then the map into the Pack.
 */
package com.yy.mobile.plugin.dolls.protocol.game;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;

import java.util.Collections;
import java.util.Map;

public class PurchaseReq extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 PURCHASE_METHOD_ID = new Uint32(2003);

    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override public Uint32 getCommandId() {
        return PURCHASE_METHOD_ID;
    }

    /**
     * Defaults to 0 when setTimes is never called, and that 0 is packed as is.
     */
    private int times;
    private Map<String, String> extendInfo;
    public void setTimes(int times) {
        this.times = times;
    }
    /**
     * Kept by reference, not copied, so later edits to the caller's map before marshall are sent.
     */
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString() {
        return "PurchaseReq{" +
                "times=" + times +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void marshall(Pack pack) {

        // times must precede the map; swapping these writes would change the byte layout.
        pack.pushInt(times);
        // A null map is sent as an empty one, so marshalStringMap never receives null.
        MarshalContainer.marshalStringMap(pack, extendInfo != null ? extendInfo : Collections.<String, String>emptyMap());
    }
}
