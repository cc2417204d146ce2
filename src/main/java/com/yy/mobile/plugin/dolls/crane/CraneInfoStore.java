/*
 * Core contract for storing and reading back one shared CraneResult.
 */
package com.yy.mobile.plugin.dolls.crane;

import com.garvato.core.IBaseCore;

public interface CraneInfoStore extends IBaseCore {

    public void setInfo(CraneResult info);

    public CraneResult getInfo();

}
