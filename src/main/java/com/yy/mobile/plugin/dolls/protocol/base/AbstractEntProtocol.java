/*
 * Base for the plugin's protocol messages: marshall and unmarshall do nothing unless overridden,
 * and isPushProtocol returns false unless a subclass overrides it.
 */
package com.yy.mobile.plugin.dolls.protocol.base;

import com.yy.mobile.yyprotocol.core.Pack;
import com.garvato.core.ent.protos.IEntProtocol;

public abstract class AbstractEntProtocol implements IEntProtocol {

    @Override public void marshall(Pack os) {

    }

    @Override public void unmarshall(Pack is) {

    }

    public boolean isPushProtocol() {
        return false;
    }

}
