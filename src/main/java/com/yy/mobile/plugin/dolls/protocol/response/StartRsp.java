/*
 * Decodes the game-start response into an int result, three strings (msg, token, roomId) and an
 * optional string map. There are no getters, so outside unmarshall the values are visible only
 * through toString.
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
 * 开始
 * 7120 - 1006
 */
public class StartRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1006);

    private int result;
    private String msg;
    private String token;
    private String roomId;

    private Map<String, String> extendInfo = new HashMap<>();

    @Override
    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public Uint32 getCommandId() {
        return COMMAND_ID;
    }


    @Override
    public String toString() {
        return "StartRsp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", token='" + token + '\'' +
                ", roomId='" + roomId + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        Unpack unpack = new Unpack(pack.toBytes());
        // The layout is one int then three strings in the order msg, token, roomId. Swapping the
        // string pops would not fail but would mix up the values.
        result = unpack.popInt();
        msg = unpack.popString();
        token = unpack.popString();
        roomId = unpack.popString();

        // The map is skipped when nothing follows roomId, which leaves it empty.
        if (unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
