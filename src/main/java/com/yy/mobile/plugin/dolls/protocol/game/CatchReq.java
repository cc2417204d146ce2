/*
 * Builds a request carrying a timestamp string and a string map, reporting service id 7120 and
 * command id 1009. Callers set both fields, then marshall writes them into the Pack in a fixed
 * order: timestamp first, then the map.
 */
package com.yy.mobile.plugin.dolls.protocol.game;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;

import java.util.Collections;
import java.util.Map;

public class CatchReq extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 CATCH_METHOD_ID = new Uint32(1009);

    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override public Uint32 getCommandId() {
        return CATCH_METHOD_ID;
    }

    private String timestamp;
    private Map<String, String> extendInfo;
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString() {
        // Prints extendInfo as stored, so an unset map shows as null here even though marshall
        // sends it empty.
        return "CatchReq{" +
                "timestamp='" + timestamp + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void marshall(Pack pack) {
        // Timestamp must go first; swapping these two writes changes the byte layout. Unlike the
        // map, it is pushed exactly as set, with no default.
        pack.pushString(timestamp);
        // A null map is sent as an empty one rather than passed to marshalStringMap.
        MarshalContainer.marshalStringMap(pack, extendInfo != null ? extendInfo : Collections.<String, String>emptyMap());
    }
}
