/*
 * Decodes the push for service 7120 and command 3010: a result code, an error code, an error
 * message, a uid, then an optional string map. Only retCode and uid have getters; errorCode,
 * errorMsg and the map can be seen only through toString.
 */
package com.yy.mobile.plugin.dolls.protocol.base.notify;

import com.yy.mobile.plugin.dolls.protocol.base.ServerPushProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class NotifyLianmaiStatus2ChannelRsp extends ServerPushProtocol {
    public static final Uint32 serviceId = new Uint32(7120) ;
    public static final Uint32 uriCode = new Uint32(3010);

    private Uint32 uid ;

    private int retCode ;

    private int errorCode ;

    private String errorMsg;

	private Map<String,String> extendInfo;

	public NotifyLianmaiStatus2ChannelRsp() {
        extendInfo = new HashMap<>();
	}

	@Override public Uint32 getServiceId() {
		return serviceId;
	}

	@Override public Uint32 getCommandId() {
		return uriCode;
	}

    /**
     * Returns 0 until unmarshall runs, the default for an int field.
     */
    public int getRetCode() {
        return retCode;
    }

    public Uint32 getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "NotifyLianmaiStatus2ChannelRsp{" +
                "retCode=" + retCode +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", uid=" + uid +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack os) {
        Unpack p = new Unpack(os.toBytes()) ;
        // The wire order is retCode, errorCode, errorMsg, uid, then the map; the string sits
        // between the ints and the uint32, so any change in this sequence misreads uid.
        this.retCode = p.popInt() ;
        this.errorCode = p.popInt() ;
        this.errorMsg = p.popString() ;
        this.uid = p.popUint32() ;

        int size = p.size() ;
        // If p.size() is zero here, extendInfo stays the empty map.
        if ( size > 0 ) {
            MarshalContainer.unmarshalStringMap(p,extendInfo);
        }

    }

}
