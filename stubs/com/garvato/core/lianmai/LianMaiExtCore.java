/**
 * Stand-in for the host app's extended mic-link core (the mic-link core is cast to it).
 */
package com.garvato.core.lianmai;

public interface LianMaiExtCore extends ILianMaiCore {

    void setInviteAccepted(boolean accepted);
}
