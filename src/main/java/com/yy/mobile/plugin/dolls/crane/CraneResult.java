package com.yy.mobile.plugin.dolls.crane;

/**
 * Plain data holder; fields are public and unset ones stay null or 0.
 */
public class CraneResult {

    public String title;
    // 图标
    public String icon;

    public int type;

    public String url;

    public int count;
}
