/*
 * Keeps the last CraneResult passed to setInfo in one field; getInfo returns it, or null before
 * any set.
 */
package com.yy.mobile.plugin.dolls.crane;

import com.garvato.core.AbstractBaseCore;

public class CraneInfoStoreImpl extends AbstractBaseCore implements CraneInfoStore {

    private CraneResult info;

    @Override
    public void setInfo(CraneResult info) {
        this.info = info;
    }

    @Override
    public CraneResult getInfo() {
        return info;
    }
}
