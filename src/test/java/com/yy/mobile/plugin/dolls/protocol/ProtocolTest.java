/*
 * Pins the byte layout of the crane protocol classes using Pack. Every request uses service 7120
 * and its own command id, writes its fields in order, and ends with the extendInfo map: a count,
 * then key and value strings. A fresh request writes 0 for the map count. Responses are decoded
 * from hand-built Packs, and the trailing map is read only when bytes remain. The private
 * extendInfo field is read and written by reflection.
 */
package com.yy.mobile.plugin.dolls.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyLianmaiStatus2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.game.ApplyReq;
import com.yy.mobile.plugin.dolls.protocol.game.CatchReq;
import com.yy.mobile.plugin.dolls.protocol.game.CraneCheckReq;
import com.yy.mobile.plugin.dolls.protocol.game.CraneListReq;
import com.yy.mobile.plugin.dolls.protocol.game.EndReq;
import com.yy.mobile.plugin.dolls.protocol.game.LastRecordReq;
import com.yy.mobile.plugin.dolls.protocol.game.LianmaiResultReq;
import com.yy.mobile.plugin.dolls.protocol.game.PurchaseReq;
import com.yy.mobile.plugin.dolls.protocol.game.RandomRoomReq;
import com.yy.mobile.plugin.dolls.protocol.game.StartReq;
import com.yy.mobile.plugin.dolls.protocol.game.SwitchCameraReq;
import com.yy.mobile.plugin.dolls.protocol.game.UnCatchReq;
import com.yy.mobile.plugin.dolls.protocol.game.XiamaiResultReq;
import com.yy.mobile.plugin.dolls.protocol.response.ApplyRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneListRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneUser;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class ProtocolTest {

    private static final Map<String, String> EXT = Collections.singletonMap("k", "v");
    /**
     * The largest uint32. Pushed through pushInt as (int) MAX_UINT, it gives all-ones bits, which
     * the decoders must read back as unsigned.
     */
    private static final long MAX_UINT = 4294967295L;

    @Test
    public void eachRequestEncodesItsFieldsThenTheMapAndNullMapAsEmpty() throws Exception {
        PurchaseReq purchase = new PurchaseReq();
        purchase.setTimes(3);
        CatchReq claw = new CatchReq();
        claw.setTimestamp("ts");
        LianmaiResultReq lianmai = new LianmaiResultReq();
        lianmai.setRetCode(1);
        lianmai.setErrorCode(-2);
        lianmai.setErrorMsg("e");
        XiamaiResultReq xiamai = new XiamaiResultReq();
        xiamai.setRetCode(1);
        xiamai.setErrorCode(-2);
        xiamai.setErrorMsg("e");
        // Each row holds a request, its expected command id, and the Pack of fields it should
        // write before the map.
        Object[][] rows = {
                {new CraneListReq(), 1001, new Pack()}, {new ApplyReq(), 1003, new Pack()},
                {new StartReq(), 1005, new Pack()}, {new EndReq(), 1007, new Pack()},
                {new UnCatchReq(), 1011, new Pack()}, {new SwitchCameraReq(), 1017, new Pack()},
                {new RandomRoomReq(), 1019, new Pack()}, {new CraneCheckReq(), 1021, new Pack()},
                {new LastRecordReq(), 1025, new Pack()},
                {purchase, 2003, new Pack().pushInt(3)}, {claw, 1009, new Pack().pushString("ts")},
                {lianmai, 1013, new Pack().pushInt(1).pushInt(-2).pushString("e")},
                {xiamai, 1015, new Pack().pushInt(1).pushInt(-2).pushString("e")},
        };
        for (Object[] row : rows) {
            IEntProtocol req = (IEntProtocol) row[0];
            String name = req.getClass().getSimpleName();
            byte[] fields = ((Pack) row[2]).toBytes();
            // Every assertion carries the class name, so a failure shows which row broke.
            assertEquals(name, 7120, req.getServiceId().intValue());
            assertEquals(name, row[1], req.getCommandId().intValue());
            // With no map set, the fields are followed by int 0, an empty map.
            assertArrayEquals(name, new Pack().pushBytes(fields).pushInt(0).toBytes(), encode(req));
            set(req, "extendInfo", EXT);
            // After {"k": "v"} is put into the private field, the tail becomes 1, "k", "v".
            assertArrayEquals(name, mapBytes(new Pack().pushBytes(fields)), encode(req));
        }
    }

    @Test
    public void applyRspDecodesEveryFieldAndTheTrailingMapOnlyWhenPresent() throws Exception {
        // Status 4, unit 10, two buy numbers (1 and MAX_UINT), then "msg"; mapBytes adds the
        // one-entry map after these.
        Pack fields = new Pack().pushInt(4).pushInt(10).pushInt(2).pushInt(1).pushInt((int) MAX_UINT).pushString("msg");
        ApplyRsp full = new ApplyRsp();
        full.unmarshall(new Pack(mapBytes(new Pack().pushBytes(fields.toBytes()))));
        assertEquals(4, full.getStatus());
        assertEquals(10, full.getUnit());
        assertEquals(Arrays.asList(new Uint32(1), new Uint32(MAX_UINT)), full.getBuyNums());
        assertEquals("msg", full.getMsg());
        assertEquals(EXT, get(full, "extendInfo"));

        ApplyRsp bare = new ApplyRsp();
        // Without trailing bytes, the earlier fields still decode and extendInfo is an empty map,
        // not null.
        bare.unmarshall(new Pack(fields.toBytes()));
        assertEquals("msg", bare.getMsg());
        assertEquals(Collections.emptyMap(), get(bare, "extendInfo"));
    }

    @Test
    public void craneListRspDecodesItsPlayers() {
        // Waiting count 5, player count 2, then for each player: uid, avatar, name, times and
        // status.
        Pack pack = new Pack().pushInt(5).pushInt(2);
        user(pack, MAX_UINT, "a.png", "Ann", 3, 1);
        user(pack, 7, "", "Bob", 0, 2);
        CraneListRsp rsp = new CraneListRsp();
        rsp.unmarshall(new Pack(pack.toBytes()));
        assertEquals(5, rsp.getWaiting());
        assertEquals(2, rsp.getPlayers().size());
        CraneUser ann = rsp.getPlayers().get(0);
        assertEquals(new Uint32(MAX_UINT), ann.getUid());
        assertEquals("a.png", ann.getAvatar());
        assertEquals("Ann", ann.getName());
        assertEquals(3, ann.getTimes());
        assertEquals(1, ann.getStatus());
        assertEquals("Bob", rsp.getPlayers().get(1).getName());
        assertEquals(2, rsp.getPlayers().get(1).getStatus());
    }

    @Test
    public void pushDecodesAndReportsItselfAsPush() throws Exception {
        // retCode 1, errorCode -3, errorMsg "err" and uid MAX_UINT, followed by the map that
        // mapBytes adds.
        Pack pack = new Pack().pushInt(1).pushInt(-3).pushString("err").pushInt((int) MAX_UINT);
        NotifyLianmaiStatus2ChannelRsp push = new NotifyLianmaiStatus2ChannelRsp();
        push.unmarshall(new Pack(mapBytes(pack)));
        assertTrue(push.isPushProtocol());
        assertEquals(3010, push.getCommandId().intValue());
        assertEquals(1, push.getRetCode());
        assertEquals(new Uint32(MAX_UINT), push.getUid());
        assertEquals(EXT, get(push, "extendInfo"));
    }

    private static byte[] encode(IEntProtocol req) {
        // Marshals into a new Pack, so the bytes hold only this request's output.
        Pack pack = new Pack();
        req.marshall(pack);
        return pack.toBytes();
    }

    private static byte[] mapBytes(Pack before) {
        // Appends the one-entry map (count 1, "k", "v") to the given Pack, which it changes, and
        // returns all of its bytes.
        return before.pushInt(1).pushString("k").pushString("v").toBytes();
    }

    private static void user(Pack pack, long uid, String avatar, String name, int times, int status) {
        // The uid goes in as an int, so values above Integer.MAX_VALUE wrap; MAX_UINT is written
        // as -1.
        pack.pushInt((int) uid).pushString(avatar).pushString(name).pushInt(times).pushInt(status);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // would throw NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
