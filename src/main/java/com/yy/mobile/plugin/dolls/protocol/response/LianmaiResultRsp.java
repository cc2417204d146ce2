/*
 * Decodes the mic-request result notice into an int result, a message and an optional string map.
 * No getters are defined, so the decoded values can be read here only through toString.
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
 * 申请上麦结果通知
 * 7120 - 1014
 */
public class LianmaiResultRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1014);

    private int result;
    private String msg;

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
        return "LianmaiResultRsp{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        Unpack unpack = new Unpack(pack.toBytes());
        // The wire order is int then string, so result must be popped before msg.
        result = unpack.popInt();
        msg = unpack.popString();

        // The trailing map is optional and is read only if bytes remain after msg.
        if (unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
