/*
 * Decodes the push for service 7120 and command 3003: a signed countdown, a uid, then an optional
 * string map. The constructor creates the map empty. unmarshall fills it only when data is left
 * after the two fixed fields, so a short payload leaves it empty rather than null.
 */
package com.yy.mobile.plugin.dolls.protocol.base.notify;

import com.yy.mobile.plugin.dolls.protocol.base.ServerPushProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class NotifyCountDown2ChannelRsp extends ServerPushProtocol {
    public static final Uint32 serviceId = new Uint32(7120) ;
    public static final Uint32 uriCode = new Uint32(3003);

    private int countdown;

    private Uint32 uid;

    private Map<String,String> extendInfo;

	public NotifyCountDown2ChannelRsp() {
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
        return "NotifyCountDown2ChannelRsp{" +
                "countdown=" + countdown +
                ", uid=" + uid +
                ", extendInfo=" + extendInfo +
                '}';
    }

    @Override
    public void unmarshall(Pack os) {
        Unpack p = new Unpack(os.toBytes()) ;
        // countdown is popped as a signed int before the unsigned uid; this order must match the
        // sender's layout.
        this.countdown = p.popInt() ;
        this.uid = p.popUint32() ;

        // When p.size() is zero, extendInfo stays the empty map from the constructor.
        int size = p.size() ;
        if ( size > 0 ) {
            MarshalContainer.unmarshalStringMap(p,extendInfo);
        }
    }
}
