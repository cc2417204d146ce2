/*
 * Builds a request reporting an outcome as two ints, a message string and a string map, under
 * service id 7120 and command id 1013. Callers set the fields through the setters, and marshall
 * packs them in declaration order, ending with the map.
 */
package com.yy.mobile.plugin.dolls.protocol.game;

import com.yy.mobile.plugin.dolls.protocol.base.AbstractEntProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;

import java.util.Collections;
import java.util.Map;

public class LianmaiResultReq extends AbstractEntProtocol {
    public static final Uint32 SERVICE_ID = new Uint32(7120);
    public static final Uint32 LIANMAI_RESULT_METHOD_ID = new Uint32(1013);

    public Uint32 getServiceId() {
        return SERVICE_ID;
    }

    @Override public Uint32 getCommandId() {
        return LIANMAI_RESULT_METHOD_ID;
    }

    /**
     * Unset ints default to 0 and are still packed, so leaving retCode or errorCode alone sends 0
     * rather than leaving the value out.
     */
    private int retCode;
    private int errorCode;
    private String errorMsg;
    private Map<String, String> extendInfo;
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString() {
        return "LianmaiResultReq{" +
                "retCode=" + retCode +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void marshall(Pack pack) {
        // These four writes form the wire layout: retCode, errorCode, errorMsg, then the map; any
        // reordering changes how the bytes line up. errorMsg gets no default the way the map does.
        pack.pushInt(retCode);
        pack.pushInt(errorCode);
        pack.pushString(errorMsg);
        // A null map is sent as an empty one rather than passed to marshalStringMap.
        MarshalContainer.marshalStringMap(pack, extendInfo != null ? extendInfo : Collections.<String, String>emptyMap());
    }
}
