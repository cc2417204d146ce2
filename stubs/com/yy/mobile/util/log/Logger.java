/** Stand-in for the host app's logger: writes to android.util.Log. */
package com.yy.mobile.util.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Logger {

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void error(String tag, String format, Throwable throwable, Object... args) {
        Log.e(tag, format(format, args), throwable);
    }

    /** String.format only when args are given; a format that does not fit the args is logged as is. */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
