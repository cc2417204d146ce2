/**
 * Stand-in for the host app's ent protocol message: identified by service and command id, written
 * into and read from a {@link Pack}.
 */
package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;

public interface IEntProtocol {

    Uint32 getServiceId();

    Uint32 getCommandId();

    void marshall(Pack pack);

    void unmarshall(Pack pack);
}
