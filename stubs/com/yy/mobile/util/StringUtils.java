/** Stand-in for the host app's string helpers. */
package com.yy.mobile.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
