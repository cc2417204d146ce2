/*
 * Holds one queue entry as carried on the wire: uid, avatar, name, times and status. marshall
 * pushes and unmarshall pops the same five fields in the same order, so the two must change
 * together or encoded and decoded records stop matching.
 */
package com.yy.mobile.plugin.dolls.protocol.response;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Unpack;

public class CraneUser implements Marshallable {
    /**
     * Written with pushUint32 and read with popUint32, unlike the two int fields.
     */
    private Uint32 uid;
    private String avatar;
    private String name;
    private int times;
    private int status;

    public Uint32 getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getTimes() {
        return times;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void marshall(Pack pack) {
        pack.pushUint32(uid);
        pack.pushString(avatar);
        pack.pushString(name);

        // times and status go out as plain ints after the two strings, and unmarshall pops them
        // from the same positions.
        pack.pushInt(times);
        pack.pushInt(status);
    }

    @Override
    public String toString() {
        return "CraneUser{" +
                "uid=" + uid +
                ", avarter='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", times=" + times +
                ", status=" + status +
                '}';
    }

    @Override
    public void unmarshall(Unpack unpack) {
        uid = unpack.popUint32();
        avatar = unpack.popString();
        name = unpack.popString();

        times = unpack.popInt();
        status = unpack.popInt();
    }
}
