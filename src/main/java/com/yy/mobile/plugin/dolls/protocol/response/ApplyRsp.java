/*
 * Decodes the apply-list response into a status, a unit, a list of purchase counts, a prompt
 * message and an optional string map. Only unmarshall writes these fields, so the getters return
 * zero or null until it has run.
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
 * 申请列表
 * 7120 - 1004
 */
public class ApplyRsp extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 COMMAND_ID = new Uint32(1004);

    /**
     * 条件
     */
    private int status;
    /**
     * 单位
     */
    private int unit;
    /**
     * 购买次数列表
     */
    private List<Uint32> buyNums = new ArrayList<>();
    /**
     * 申请提示
     */
    private String msg;
    /**
     * Stays empty when the payload ends after msg, and only toString reads it.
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

    public int getUnit() {
        return unit;
    }

    public List<Uint32> getBuyNums() {
        return buyNums;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ApplyRsp{" +
                "status=" + status +
                ", unit=" + unit +
                ", buyNums=" + buyNums +
                ", msg='" + msg + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack pack) {
        // The layout is int, int, uint32 list, then string, so changing the order of the pops
        // shifts every later field.
        Unpack unpack = new Unpack(pack.toBytes());
        status = unpack.popInt();
        unit = unpack.popInt();
        // The helper fills the list it is given, which is why buyNums starts as an empty ArrayList
        // rather than null.
        MarshalContainer.unmarshalUint32List(unpack, buyNums);
        msg = unpack.popString();

        // The map is read only when bytes remain, so a payload that stops after msg still decodes.
        if (unpack.size() > 0)
            MarshalContainer.unmarshalStringMap(unpack, extendInfo);
    }
}
