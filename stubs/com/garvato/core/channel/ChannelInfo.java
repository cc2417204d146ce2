/**
 * Stand-in for the host app's channel description; the host's part fills the fields.
 */
package com.garvato.core.channel;

public class ChannelInfo {

    /** Short (display) id of the top channel; 0 when the channel has none. */
    public long topASid;
    public long topSid;
    public long subSid;
    public boolean disableAllText;
    public boolean disableVisitorText;

    /**
     * The channel's id as text (its top channel id).
     */
    public String getId() {
        return String.valueOf(topSid);
    }

    @Override
    public String toString() {
        return "ChannelInfo{topASid=" + topASid + ", topSid=" + topSid + ", subSid=" + subSid + '}';
    }
}
