/**
 * Stand-in for the host app's base class of cores: sendEntRequest is the host's ent transport,
 * here marshalling the request and handing it to the crane-server stand-in.
 */
package com.garvato.core;

import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.yyprotocol.core.Pack;

public abstract class AbstractBaseCore implements IBaseCore {

    protected void sendEntRequest(IEntProtocol request) {
        Pack pack = new Pack();
        request.marshall(pack);
        CraneGameServer.receive(request, pack.toBytes());
    }
}
