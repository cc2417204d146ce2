/*
 * Decodes the purchase response into a status, a token, a room id, wssUrl, an error message and an
 * optional string map. unmarshall sets every field in one pass, and the getters hand them to
 * callers; all stay null or zero until it runs.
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
 * 购买
 * 7120 - 2004
 */
public class PurchaseRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(2004);

    private int status;
    private String token;

    private String roomId;

    private String wssUrl;

    /**
     * 错误描述
     */
    private String msg;

    /**
     * Read only when bytes remain after msg, and toString is its only reader here.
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

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMsg() {
        return msg;
    }

    public String getWssUrl() {
        return wssUrl;
    }

    @Override
    public String toString() {
        return "PurchaseRsp{" +
                "status=" + status +
                ", token='" + token + '\'' +
                ", roomId='" + roomId + '\'' +
                ", wssUrl='" + wssUrl + '\'' +
                ", msg='" + msg + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        // The layout is one int followed by four strings in the order token, roomId, wssUrl, msg.
        // Because all four are strings, a reordered pop would not fail but would quietly swap
        // their values.
        Unpack unpack = new Unpack(pack.toBytes());
        status = unpack.popInt();
        token = unpack.popString();
        roomId = unpack.popString();
        wssUrl = unpack.popString();
        msg = unpack.popString();

        // A payload that ends right after msg is accepted and leaves the map empty.
        if (unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
