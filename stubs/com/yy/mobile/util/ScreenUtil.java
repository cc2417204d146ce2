/**
 * Stand-in for the host app's screen helper: sizes from the display metrics of the context given
 * by ScreenUtil.init (the system resources until then).
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();
    private static volatile Context appContext;

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static void reset() {
        appContext = null;
    }

    private Resources resources() {
        Context context = appContext;
        return context != null ? context.getResources() : Resources.getSystem();
    }

    private DisplayMetrics metrics() {
        return resources().getDisplayMetrics();
    }

    /** The height apps can use (without system decorations), in pixels. */
    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The whole display height, in pixels. */
    public int getFullScreenHeight() {
        Context context = appContext;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics real = new DisplayMetrics();
                display.getRealMetrics(real);
                return real.heightPixels;
            }
        }
        return metrics().heightPixels;
    }

    /** The system status bar height, in pixels (0 when the system defines none). */
    public int getStatusBarHeight() {
        Resources resources = resources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Same as getStatusBarHeight(). */
    public int getStatusHeight() {
        return getStatusBarHeight();
    }

    public int px2dip(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public int dip2px(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }
}
