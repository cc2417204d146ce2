/*
 * Decodes the stop-without-catching response into a message, the remaining game and catch counts
 * and an optional string map, in the same layout as CatchRsp. No getters exist here, so the values
 * show up only through toString.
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
 * 不抓止损
 * 7120 - 1012
 */
public class UnCatchRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1012);

    private String msg;
    /**
     * 剩余游戏次数
     */
    private int gameTimes;
    /**
     * 剩余抓取次数
     */
    private int catchTimes;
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
        return "UnCatchRsp{" +
                "msg='" + msg + '\'' +
                ", gameTimes=" + gameTimes +
                ", catchTimes=" + catchTimes +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        // The string comes first, then two ints, and the order of the int pops decides which count
        // lands in gameTimes and which in catchTimes.
        Unpack unpack = new Unpack(pack.toBytes());
        msg = unpack.popString();
        gameTimes = unpack.popInt();
        catchTimes = unpack.popInt();

        // The trailing map is optional and is read only if bytes remain after catchTimes.
        if (unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
