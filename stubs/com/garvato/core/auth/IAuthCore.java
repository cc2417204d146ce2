/**
 * Stand-in for the host app's auth core, the type behind ICoreManagerBase.getAuthCore().
 */
package com.garvato.core.auth;

import com.garvato.core.IBaseCore;

public interface IAuthCore extends IBaseCore {

    long getUserId();
}
