/** Stand-in for the host app's login state: holds the uid that the host's part logs in. */
package com.yy.mobile.bizmodel.login;

public class LoginUtil {
    private static volatile long uid;

    /** The logged-in user's uid, 0 when logged out. */
    public static long getUid() {
        return uid;
    }

    /** Logged in when there is a uid (the host's uids are never 0). */
    public static boolean isLogined() {
        return uid != 0;
    }

    public static void login(long loginUid) {
        uid = loginUid;
    }

    public static void logout() {
        uid = 0;
    }

    public static void reset() {
        logout();
    }
}
