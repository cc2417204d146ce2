/*
 * Builds a map-only request reporting service id 7120 and command id 1001; its whole body is the
 * string map that marshall writes into the Pack.
 */
package com.yy.mobile.plugin.dolls.protocol.game;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;

import java.util.Collections;
import java.util.Map;

public class CraneListReq extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 CRANE_LIST_METHOD_ID = new Uint32(1001);

    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override public Uint32 getCommandId() {
        return CRANE_LIST_METHOD_ID;
    }

    /**
     * Keeps the caller's map itself, so entries changed after this call but before marshall are
     * what gets sent.
     */
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public Map<String, String> extendInfo;

    @Override
    public String toString() {
        // Uses the raw field, so an unset map appears as null in this text, not as the empty map
        // put on the wire.
        return "CraneListReq{" +
                "extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void marshall(Pack pack) {
        // A null extendInfo becomes an empty map, so marshalStringMap never receives null and an unset
        // map still encodes as a valid, empty map.
        MarshalContainer.marshalStringMap(pack, extendInfo != null ? extendInfo : Collections.<String, String>emptyMap());
    }
}
