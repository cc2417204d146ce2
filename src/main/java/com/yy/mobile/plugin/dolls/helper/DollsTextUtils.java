/*
 * String checks where whitespace-only counts as blank, plus a width measure that counts wide
 * characters as two columns, which truncateToWidth uses to cut text to a limit and append "...".
 */
package com.yy.mobile.plugin.dolls.helper;

import com.yy.mobile.util.StringUtils;

public class DollsTextUtils {

    public static boolean isBlank(String message) {
        return message == null || "".equals(message.trim());
    }

    public static boolean isNotBlank(String message) {
        return !(message == null || message.trim().equals(""));
    }

    /**
     * Null or empty gives "". Example: "abcdef" at width 4 measures 6, and the loop stops at
     * "abcd" (width 4), giving "abcd..."; "中文字" at width 3 stops at "中文" (width 4), giving
     * "中文...".
     */
    public static String truncateToWidth(String origin, int width) {
        if (StringUtils.isEmpty(origin)) {
            origin = "";
        } else if (getDisplayWidth(origin) > width) {
            for (int i = 0; i < origin.length(); i++) {
                String txt = origin.substring(0, i);
                if (getDisplayWidth(txt) >= width) {
                    origin = txt + "...";
                    break;
                }
            }
        }
        return origin;
    }

    public static int getDisplayWidth(String value) {
        double valueLength = 0;
        char charTemp[] = value.toCharArray();
        for (int i = 0; i < charTemp.length; i++) {
            // One char is one UTF-16 unit; this range check alone decides width 2 or 1.
            if (charTemp[i] >= 0x0391 && charTemp[i] <= 0xFFE5) {
                // 如果是宽字符（如中文），则长度加2
                valueLength += 2;
            } else {
                valueLength += 1;
            }

        }
        return (int) valueLength;
    }


}
