/**
 * Stand-in for the host app's "current user in this channel" info: roles per channel and the
 * personal text ban, as the host's part sets them.
 */
package com.garvato.core.basechannel;

import java.util.HashSet;
import java.util.Set;

public class ChannelUserInfo {

    /** The user is banned from sending text. */
    public boolean disableText;

    private final Set<String> managerChannels = new HashSet<>();
    private final Set<String> guestChannels = new HashSet<>();

    public boolean isChannelMA(long topSid, long subSid) {
        return managerChannels.contains(topSid + "/" + subSid);
    }

    public boolean isChannelGuest(long topSid, long subSid) {
        return guestChannels.contains(topSid + "/" + subSid);
    }

    public void setChannelMA(long topSid, long subSid, boolean manager) {
        set(managerChannels, topSid + "/" + subSid, manager);
    }

    public void setChannelGuest(long topSid, long subSid, boolean guest) {
        set(guestChannels, topSid + "/" + subSid, guest);
    }

    private static void set(Set<String> set, String key, boolean on) {
        if (on) {
            set.add(key);
        } else {
            set.remove(key);
        }
    }
}
