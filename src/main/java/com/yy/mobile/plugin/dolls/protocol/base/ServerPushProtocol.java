/*
 * Marks every subclass as a server push by returning true from isPushProtocol.
 */
package com.yy.mobile.plugin.dolls.protocol.base;

public abstract class ServerPushProtocol extends AbstractEntProtocol {

    @Override public boolean isPushProtocol() {
        return true;
    }

}
