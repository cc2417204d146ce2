/*
 * Plain mutable holder for crane result values, with public fields and no logic.
 */
package com.yy.mobile.plugin.dolls.crane;

public class CraneResult {

    public String token;

    public String roomId;

    public int times;

    public String url;

    public int count;
}
