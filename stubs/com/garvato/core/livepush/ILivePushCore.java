/**
 * Stand-in for the host app's live push (upstream video) core.
 */
package com.garvato.core.livepush;

import com.garvato.core.IBaseCore;

public interface ILivePushCore extends IBaseCore {

    void setPushEnabled(boolean enabled);
}
