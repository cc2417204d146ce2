/*
 * Decodes the push for service 7120 and command 3005: a uid, then an optional string map. The uid
 * can be read back through getUid; the map appears only in toString. The map is filled only when
 * p.size() is positive once the uid has been read.
 */
package com.yy.mobile.plugin.dolls.protocol.base.notify;

import com.yy.mobile.plugin.dolls.protocol.base.ServerPushProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class NotifyLianmai2PCRsp extends ServerPushProtocol {
    public static final Uint32 serviceId = new Uint32(7120) ;
    public static final Uint32 uriCode = new Uint32(3005);

    private Uint32 uid;
	private Map<String,String> extendInfo;

	public NotifyLianmai2PCRsp() {
        extendInfo = new HashMap<>();
	}

	@Override public Uint32 getServiceId() {
		return serviceId;
	}

	@Override public Uint32 getCommandId() {
		return uriCode;
	}

    /**
     * Returns null if called before unmarshall has run.
     */
    public Uint32 getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "NotifyLianmai2PCRsp{" +
                "uid=" + uid +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack os) {
        Unpack p = new Unpack(os.toBytes()) ;
        this.uid = p.popUint32() ;
        // A payload that ends after the uid leaves extendInfo as the constructor's empty map.
        int size = p.size() ;
        if ( size > 0 ) {
            MarshalContainer.unmarshalStringMap(p,extendInfo);
        }

    }

}
