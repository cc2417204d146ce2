/*
 * Builds a map-only request reporting service id 7120 and command id 1019; marshall writes
 * extendInfo, or an empty map if it was never set, into the Pack.
 */
package com.yy.mobile.plugin.dolls.protocol.game;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;

import java.util.Collections;
import java.util.Map;

public class RandomRoomReq extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 RANDOM_ROOM_METHOD_ID = new Uint32(1019);

    public Uint32 getServiceId() { return SERVICE_ID; }

    @Override public Uint32 getCommandId() {
        return RANDOM_ROOM_METHOD_ID;
    }

    private Map<String, String> extendInfo;
    /**
     * Stores the caller's map without copying, so its contents at marshall time are what is
     * encoded.
     */
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString() {
        // Prints the field as held, so an unset map reads null here while an empty map is sent.
        return "RandomRoomReq{" +
                "extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void marshall(Pack pack) {
        // A null extendInfo is sent as an empty map, so marshalStringMap never receives null and callers
        // may skip setExtendInfo.
        MarshalContainer.marshalStringMap(pack, extendInfo != null ? extendInfo : Collections.<String, String>emptyMap());
    }
}
