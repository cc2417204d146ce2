/*
 * Decodes the previous-message response into a single pid string plus an optional string map.
 * getPid returns the pid once unmarshall has run.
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
 * 上一条留言信息
 * 7120 - 1026
 * */
public class LastRecordRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1026);

    /**
     * Null until unmarshall runs; it is taken from the first string in the payload.
     */
    private String pid;

    private Map<String, String> extendInfo = new HashMap<>();

    @Override
    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public Uint32 getCommandId() {
        return COMMAND_ID;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "LastRecordRsp{" +
                "pid='" + pid + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        Unpack unpack = new Unpack(pack.toBytes());
        pid = unpack.popString();

        // Read only when bytes are left after pid, so a pid-only payload leaves extendInfo empty.
        if(unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
