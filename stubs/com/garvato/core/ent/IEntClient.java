/**
 * Stand-in for the host app's ent client callback: every decoded message received.
 */
package com.garvato.core.ent;

import com.garvato.core.ent.protos.IEntProtocol;

public interface IEntClient {

    void onReceive(IEntProtocol protocol);
}
