/*
 * Decodes the queue-list response: a waiting count, then a list of CraneUser records, then an
 * optional string map. After unmarshall has run, callers read the count and the player list
 * through the getters.
 */
package com.yy.mobile.plugin.dolls.protocol.response;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排队列表信息
 * 7120 - 1002
 * */
public class CraneListRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1002);
    /**
     * 等待人数
     * */
    private int waiting;
    /**
     * 玩家列表
     * */
    private List<CraneUser> players = new ArrayList<>();

    /**
     * Empty unless the payload carries bytes after the player list, and only toString reads it.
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

    public int getWaiting() {
        return waiting;
    }

    public List<CraneUser> getPlayers() {
        return players;
    }

    @Override
    public String toString() {
        return "CraneListRsp{" +
                "waiting=" + waiting +
                ", players=" + players +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        Unpack unpack = new Unpack(pack.toBytes());
        waiting = unpack.popInt();
        // Elements are decoded as CraneUser, whose unmarshall sets the per-user field order, so
        // that order must match what the server sends inside this list.
        MarshalContainer.unmarshalList(unpack, players, CraneUser.class);

        // The trailing map is optional, and whether it is present is judged by the remaining byte
        // count.
        if(unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
