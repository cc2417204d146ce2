/*
 * Decodes the catch response into a message, the remaining game and catch counts, and an optional
 * string map. unmarshall fills the fields from the packet, and the setters let callers overwrite
 * the two counts afterwards.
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
 * 抓娃娃
 * 7120 - 1010
 */
public class CatchRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1010);

    private String msg;

    /**
     * 剩余游戏次数
     */
    private int gameTimes;
    /**
     * 剩余抓取次数
     */
    private int catchTimes;
    /**
     * Stays empty when the payload ends after catchTimes, and only toString reads it.
     */
    private Map<String, String> extendInfo = new HashMap<>();

    @Override
    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public Uint32 getCommandId() {
        return COMMAND_ID;
    }

    public int getGameTimes() {
        return gameTimes;
    }

    public int getCatchTimes() {
        return catchTimes;
    }

    public void setGameTimes(int gameTimes) {
        this.gameTimes = gameTimes;
    }

    public void setCatchTimes(int catchTimes) {
        this.catchTimes = catchTimes;
    }

    @Override
    public String toString() {
        return "CatchRsp{" +
                "msg='" + msg + '\'' +
                ", gameTimes=" + gameTimes +
                ", catchTimes=" + catchTimes +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        // The wire order is string, int, int, and the order of the two int pops decides which
        // count lands in gameTimes and which in catchTimes.
        Unpack unpack = new Unpack(pack.toBytes());
        msg = unpack.popString();
        gameTimes = unpack.popInt();
        catchTimes = unpack.popInt();

        // The trailing map is optional: checking the remaining size lets payloads without it still
        // decode.
        if (unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
