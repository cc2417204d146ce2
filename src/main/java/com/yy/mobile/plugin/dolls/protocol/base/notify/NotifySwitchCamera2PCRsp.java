/*
 * Decodes the push for service 7120 and command 3008, whose payload is just a string map with no
 * leading fields. unmarshall fills the map created empty in the constructor, and only when
 * p.size() is positive; otherwise it stays empty, not null.
 */
package com.yy.mobile.plugin.dolls.protocol.base.notify;

import com.yy.mobile.plugin.dolls.protocol.base.ServerPushProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class NotifySwitchCamera2PCRsp extends ServerPushProtocol {
    public static final Uint32 serviceId = new Uint32(7120) ;
    public static final Uint32 uriCode = new Uint32(3008);

	private Map<String,String> extendInfo;

	public NotifySwitchCamera2PCRsp() {
        extendInfo = new HashMap<>();
	}

	@Override public Uint32 getServiceId() {
		return serviceId;
	}

	@Override public Uint32 getCommandId() {
		return uriCode;
	}

    @Override
    public String toString() {
        return "NotifySwitchCamera2PCRsp{" +
                "extendInfo=" + extendInfo +
                '}';
    }

    @Override public void unmarshall(Pack os) {
        Unpack p = new Unpack(os.toBytes()) ;

        // The size is checked on a fresh Unpack, before any field has been popped.
        int size = p.size() ;
        if ( size > 0 ) {
            MarshalContainer.unmarshalStringMap(p,extendInfo);
        }

    }

}
