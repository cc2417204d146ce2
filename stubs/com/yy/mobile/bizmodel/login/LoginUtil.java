/** Stand-in for the host app's login state: holds the uid that the host's part logs in. */
package com.yy.mobile.bizmodel.login;

public class LoginUtil {
    private static volatile long uid;
    private static volatile boolean logined;

    /** The logged-in user's uid, 0 when logged out. */
    public static long getUid() {
        return uid;
    }

    public static boolean isLogined() {
        return logined;
    }

    public static void login(long loginUid) {
        uid = loginUid;
        logined = true;
    }

    public static void logout() {
        uid = 0;
        logined = false;
    }

    public static void reset() {
        logout();
    }
}
