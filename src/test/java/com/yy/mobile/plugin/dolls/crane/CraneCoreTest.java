/*
 * Checks that DollsApi turns each call into one request recorded by CraneGameServer, with the
 * expected request class, command id and packed body, and that staged answers and pushes come back
 * as typed responses. setUp runs TestHost.start() before fetching the core, and each test runs
 * TestHost.idle() after a call or push so responses are delivered before it asserts. The last test
 * reads the plugin config through PluginEntryPoint before and after changing the "live_crane_game"
 * bss config string, to show which fields are kept when the JSON is incomplete.
 */
package com.yy.mobile.plugin.dolls.crane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.config.ConfigCoreStandIn;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.plugin.dolls.PluginEntryPoint;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.config.DollsConfig;
import com.yy.mobile.plugin.dolls.protocol.base.notify.NotifyLianmaiStatus2ChannelRsp;
import com.yy.mobile.plugin.dolls.protocol.game.ApplyReq;
import com.yy.mobile.plugin.dolls.protocol.game.CatchReq;
import com.yy.mobile.plugin.dolls.protocol.game.CraneCheckReq;
import com.yy.mobile.plugin.dolls.protocol.game.CraneListReq;
import com.yy.mobile.plugin.dolls.protocol.game.EndReq;
import com.yy.mobile.plugin.dolls.protocol.game.LastRecordReq;
import com.yy.mobile.plugin.dolls.protocol.game.PurchaseReq;
import com.yy.mobile.plugin.dolls.protocol.game.RandomRoomReq;
import com.yy.mobile.plugin.dolls.protocol.game.StartReq;
import com.yy.mobile.plugin.dolls.protocol.game.SwitchCameraReq;
import com.yy.mobile.plugin.dolls.protocol.game.UnCatchReq;
import com.yy.mobile.plugin.dolls.protocol.response.ApplyRsp;
import com.yy.mobile.plugin.dolls.protocol.response.CraneListRsp;
import com.yy.mobile.plugin.dolls.protocol.response.PurchaseRsp;
import com.yy.mobile.yyprotocol.core.Pack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class CraneCoreTest {

    /**
     * Single-entry extension map. Each request writes it after its own fields as a count and then
     * key and value, so the expected bodies below end in pushInt(1), "k", "v".
     */
    private static final Map<String, String> EXT = Collections.singletonMap("k", "v");
    private DollsApi api;

    @Before
    public void setUp() {
        TestHost.start();
        // The core is fetched only after TestHost.start(), so every test gets it from the host it
        // just started.
        api = ICoreManagerBase.getCore(DollsApi.class);
    }

    @Test
    public void startedCoreSendsToTheServerAndHandsBackItsAnswer() {
        // The staged answer holds two ints; the first, 6, is what getWaiting() must return.
        CraneGameServer.answer(1001, 1002, new Pack().pushInt(6).pushInt(0).toBytes());
        TestSubscriber<CraneListRsp> list = api.getCraneList(null).test();
        TestHost.idle();

        IEntProtocol sent = CraneGameServer.requests().get(0);
        assertTrue(sent instanceof CraneListReq);
        assertEquals(7120, sent.getServiceId().intValue());
        assertEquals(1001, sent.getCommandId().intValue());
        // With a null extension map the whole body is four zero bytes: one int 0, read as an empty
        // map count, and no fields of the request's own.
        assertArrayEquals(new byte[4], CraneGameServer.bodies().get(0));
        // Fetch-style calls emit exactly one value and then complete.
        list.assertValueCount(1).assertComplete();
        assertEquals(6, list.values().get(0).getWaiting());
    }

    @Test
    public void everyOperationSendsItsRequestWithItsArguments() {
        // Each row holds the call to make, the expected request class, the expected command id,
        // and a Pack with that request's own fields; the loop appends the shared EXT suffix.
        Object[][] rows = {
                {op(a -> a.getCraneList(EXT)), CraneListReq.class, 1001, new Pack()},
                {op(a -> a.applyGame(EXT)), ApplyReq.class, 1003, new Pack()},
                {op(a -> a.startGame(EXT)), StartReq.class, 1005, new Pack()},
                {op(a -> a.endGame(EXT)), EndReq.class, 1007, new Pack()},
                {op(a -> a.reportClawSuccess("ts", EXT)), CatchReq.class, 1009, new Pack().pushString("ts")},
                {op(a -> a.reportClawFailure(EXT)), UnCatchReq.class, 1011, new Pack()},
                {op(a -> a.switchCamera(EXT)), SwitchCameraReq.class, 1017, new Pack()},
                {op(a -> a.getRandomRoom(EXT)), RandomRoomReq.class, 1019, new Pack()},
                {op(a -> a.purchase(3, EXT)), PurchaseReq.class, 2003, new Pack().pushInt(3)},
                {op(a -> a.checkCrane(EXT)), CraneCheckReq.class, 1021, new Pack()},
                {op(a -> a.share(EXT)), LastRecordReq.class, 1025, new Pack()},
        };
        // Requests are recorded in call order, so row i must match request i. The returned
        // Flowable is never subscribed and the host is not idled, so each call must send its
        // request at once.
        for (int i = 0; i < rows.length; i++) {
            ((Function<DollsApi, ?>) rows[i][0]).apply(api);
            IEntProtocol sent = CraneGameServer.requests().get(i);
            assertEquals(rows[i][1], sent.getClass());
            assertEquals(rows[i][2], sent.getCommandId().intValue());
            // Expected body is the row's own fields plus EXT. For example, purchase(3, EXT)
            // expects int 3, int 1, "k", "v". The simple class name is the failure message, so a
            // mismatch names the request.
            byte[] body = ((Pack) rows[i][3]).pushInt(1).pushString("k").pushString("v").toBytes();
            assertArrayEquals(sent.getClass().getSimpleName(), body, CraneGameServer.bodies().get(i));
        }
    }

    @Test
    public void fetchGetsOnlyTheNextResponseOfItsClassAndSubscribeGetsEveryPush() {
        // Both subscribers exist before any push, so TestHost.idle() delivers to both.
        TestSubscriber<ApplyRsp> apply = api.applyGame(null).test();
        TestSubscriber<NotifyLianmaiStatus2ChannelRsp> pushes =
                api.subscribeTo(NotifyLianmaiStatus2ChannelRsp.class).test();
        // A push for an unrelated command arrives first; neither subscriber counts it, which shows
        // delivery is filtered by response class.
        CraneGameServer.push(1022, new Pack().pushInt(9).toBytes());
        CraneGameServer.push(3010, lianmaiStatus(1));
        // Two ApplyRsp pushes with statuses 1 and 2. The fetch takes only the first one and
        // completes, so status 1 is expected.
        CraneGameServer.push(1004, applyRsp(1));
        CraneGameServer.push(1004, applyRsp(2));
        CraneGameServer.push(3010, lianmaiStatus(2));
        TestHost.idle();

        apply.assertValueCount(1).assertComplete();
        assertEquals(1, apply.values().get(0).getStatus());
        // subscribeTo keeps listening: both 3010 pushes (retCode 1, then 2) arrive in order, and
        // the stream stays open.
        pushes.assertValueCount(2).assertNotComplete();
        assertEquals(2, pushes.values().get(1).getRetCode());
    }

    @Test
    public void purchaseIsUnpaidUntilThePaidAnswerIsGiven() {
        // No paid answer has been set yet, so the server's reply carries status -2.
        TestSubscriber<PurchaseRsp> unpaid = api.purchase(1, null).test();
        TestHost.idle();
        assertEquals(-2, unpaid.values().get(0).getStatus());

        CraneGameServer.setPaidAnswer(new Pack().pushInt(1).pushString("tk").pushString("room")
                .pushString("ws://x").pushString("").toBytes());
        TestSubscriber<PurchaseRsp> paid = api.purchase(1, null).test();
        TestHost.idle();
        paid.assertValueCount(1);
        assertEquals(1, paid.values().get(0).getStatus());
        assertEquals("room", paid.values().get(0).getRoomId());
    }

    @Test
    public void configKeepsDefaultsWhenMissingAndTheParsedPrefixWhenBad() {
        DollsConfig.UnitData config = PluginEntryPoint.INSTANCE.getConfig();
        // With no bss config, the defaults are 5000, -1, 10, 0 and false.
        assertConfig(config, 5000, -1, 10, 0, false);

        ConfigCoreStandIn settings = (ConfigCoreStandIn) ICoreManagerBase.getCore(IConfigCore.class);
        // This JSON lacks comfire_waiting_time. Only insert_time_out and ios_mask_id, which come
        // before it, are applied. The android mask fields after it stay at their defaults even
        // though they are present.
        settings.setBssConfig("live_crane_game", "{\"insert_time_out\":7000,\"ios_mask_id\":3,"
                + "\"android_mask_id\":8,\"android_mask_open_flag\":true}");
        assertConfig(PluginEntryPoint.INSTANCE.getConfig(), 7000, 3, 10, 0, false);

        settings.setBssConfig("live_crane_game", "{\"insert_time_out\":6000,\"ios_mask_id\":4,"
                + "\"comfire_waiting_time\":15,\"android_mask_id\":8,\"android_mask_open_flag\":true}");
        // With every key present, all five fields are taken from the JSON, including
        // confirmWaitingTime 15.
        assertConfig(PluginEntryPoint.INSTANCE.getConfig(), 6000, 4, 15, 8, true);
    }

    /**
     * The argument order follows the fields: insertTimeOut, iosMaskId, confirmWaitingTime,
     * androidMaskId, androidMaskOpen.
     */
    private static void assertConfig(DollsConfig.UnitData c, int insert, int ios, int wait, int mask, boolean open) {
        assertEquals(insert, c.insertTimeOut);
        assertEquals(ios, c.iosMaskId);
        assertEquals(wait, c.confirmWaitingTime);
        assertEquals(mask, c.androidMaskId);
        assertEquals(open, c.androidMaskOpen);
    }

    /**
     * Identity helper that gives each lambda in the Object[][] table a Function target type; a
     * bare lambda cannot be stored as an Object.
     */
    private static Function<DollsApi, Flowable<?>> op(Function<DollsApi, Flowable<?>> op) {
        return op;
    }

    /**
     * ApplyRsp bytes: status first, then int 10, int 0 and an empty string. Only the status is
     * read back.
     */
    private static byte[] applyRsp(int status) {
        return new Pack().pushInt(status).pushInt(10).pushInt(0).pushString("").toBytes();
    }

    /**
     * NotifyLianmaiStatus2ChannelRsp bytes: retCode, int 0, an empty string and int 5.
     * getRetCode() reads the first int.
     */
    private static byte[] lianmaiStatus(int retCode) {
        return new Pack().pushInt(retCode).pushInt(0).pushString("").pushInt(5).toBytes();
    }
}
