/**
 * Stand-in for the host app's mic-link client callbacks (dispatched by name to @CoreEvent methods).
 */
package com.garvato.core.lianmai;

public interface ILianMaiClient {

    void onInviteLianMai(long tuid, long anchorUid, long tcid, long scid);
}
