/*
 * Decodes the queue-sync response into one int status plus an optional string map, and only
 * unmarshall sets the fields.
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
 * 排队信息同步
 * 7120 - 1022
 */
public class CraneCheckRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1022);
    /**
     * Popped as a plain int, and zero until unmarshall runs.
     */
    private int status;

    private Map<String, String> extendInfo = new HashMap<>();

    @Override
    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public Uint32 getCommandId() {
        return COMMAND_ID;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CraneCheckRsp{" +
                "status=" + status +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        // Status is the first and only fixed field, and anything after it is the optional map.
        Unpack unpack = new Unpack(pack.toBytes());
        status = unpack.popInt();

        // When no bytes remain, the map read is skipped, so a status-only payload still decodes
        // and extendInfo stays empty.
        if(unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
