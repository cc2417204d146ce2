/**
 * Stand-in for the host app's user profile; the host's part fills the fields.
 */
package com.garvato.core.user;

public class UserInfo {

    public long userId;
    public String nickName;
    /** Display name that takes precedence over nickName when set. */
    public String reserve1;
}
