/*
 * Decodes the room-match response into two Uint32 values, sid and ssid, and an optional string
 * map. After unmarshall, callers read the pair through the getters.
 */
package com.yy.mobile.plugin.dolls.protocol.response;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

/**
 * 匹配房间
 * 7120 - 1020
 */
public class RandomRoomRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1020);

    /**
     * Has no initializer, so it stays null until unmarshall assigns it.
     */
    private Uint32 sid;
    private Uint32 ssid;

    private Map<String, String> extendInfo = new HashMap<>();

    @Override
    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public Uint32 getCommandId() {
        return COMMAND_ID;
    }

    public Uint32 getSid() {
        return sid;
    }

    public Uint32 getSsid() {
        return ssid;
    }

    @Override
    public String toString() {
        return "RandomRoomRsp{" +
                "sid=" + sid +
                ", ssid=" + ssid +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        Unpack unpack = new Unpack(pack.toBytes());
        // sid is popped before ssid; both have the same type, so swapping these lines would not
        // fail but would exchange the two values.
        sid = unpack.popUint32();
        ssid = unpack.popUint32();

        // The trailing map is optional and is read only when bytes remain after ssid.
        if(unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
