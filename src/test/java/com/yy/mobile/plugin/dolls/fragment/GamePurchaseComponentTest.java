/*
 * Covers the purchase panel of the crane game as reached from the queue panel. openPanel logs in
 * user 1001, joins channel 5566, grants the camera, and answers command 1003 with 1004 holding a
 * price of 3 and the options 1, 5 and 10; it then opens the queue panel, clicks through to
 * purchase and keeps the GamePurchaseComponent it finds among the screen's fragments. Each test
 * sets the paid answer CraneGameServer returns, clicks confirm and checks the request body sent,
 * the stored room, the toasts, the dialogs and whether the panel hides. purchases() and
 * lastPurchaseBody() read requests and bodies by the same index.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreStandIn;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStore;
import com.yy.mobile.plugin.dolls.crane.CraneResult;
import com.yy.mobile.plugin.dolls.event.GameQuitEvent;
import com.yy.mobile.plugin.dolls.protocol.game.PurchaseReq;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.mobile.yyprotocol.core.MarshalContainer;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GamePurchaseComponentTest {
    private ActivityController<ChannelTemplateActivity> controller;
    private GamePurchaseComponent panel;

    @Before
    public void openPanel() {
        TestHost.start();
        LoginUtil.login(1001);
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 5566;
        ((ChannelLinkCoreStandIn) ICoreManagerBase.getCore(IChannelLinkCore.class)).joinChannel(channel);
        ((MobileLiveCoreStandIn) ICoreManagerBase.getCore(IMobileLiveCore.class)).setCameraPermission(true);
        Pack apply = new Pack();
        apply.pushInt(0);
        apply.pushInt(3);
        // Options in plays, shown in the grid by position: 1, 5, 10.
        MarshalContainer.marshalUint32List(apply, Arrays.asList(new Uint32(1), new Uint32(5), new Uint32(10)));
        apply.pushString("");
        CraneGameServer.answer(1003, 1004, apply.toBytes());
        controller = Robolectric.buildActivity(ChannelTemplateActivity.class).setup();
        GameQueueComponent queue = new GameQueueComponent();
        controller.get().addComponent(queue);
        queue.getView().findViewById(R.id.dolls_game_queue_goto_purchase).performClick();
        // Lets the 200 ms of the queue panel's posted work run so the purchase panel is in the
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestHost.idle();
        // If more than one purchase panel is present the last one found is used.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GamePurchaseComponent) {
                panel = (GamePurchaseComponent) fragment;
            }
        }
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void buysTheSelectedCountAndStoresTheRoom() {
        GridView grid = (GridView) panel.getView().findViewById(R.id.dolls_game_purchase_option_grid);
        assertEquals("5次", text(grid.getAdapter().getView(1, null, grid), R.id.dolls_game_purchase_item_tv));
        assertEquals("单价：3 币/次", text(panel.getView(), R.id.dolls_game_purchase_unit_price));
        // With the first option selected the total is 1 × 3 = 3; choosing position 2 gives 10 × 3
        // = 30.
        assertEquals("总计：3 Y币", text(panel.getView(), R.id.dolls_game_purchase_amount));
        grid.performItemClick(null, 2, 0);
        assertEquals("总计：30 Y币", text(panel.getView(), R.id.dolls_game_purchase_amount));

        CraneGameServer.setPaidAnswer(purchaseRsp(1, "tok", "room7", "wss://m/7", ""));
        TestObserver<GameQuitEvent> quit = CraneBus.getBus().register(GameQuitEvent.class).test();
        panel.getView().findViewById(R.id.dolls_game_confirm_purchase).performClick();
        TestHost.idle();

        Unpack sent = new Unpack(lastPurchaseBody());
        // The purchase body starts with the chosen count, then a string map with uid, channel,
        // imei and mac.
        assertEquals(10, sent.popInt());
        Map<String, String> params = new HashMap<>();
        MarshalContainer.unmarshalStringMap(sent, params);
        assertEquals("1001", params.get("uid"));
        assertEquals("5566", params.get("channel"));
        assertTrue(params.containsKey("imei") && params.containsKey("mac"));
        CraneResult room = ICoreManagerBase.getCore(CraneInfoStore.class).getInfo();
        // A paid answer stores the count with the room id, token and URL, and posts one
        // GameQuitEvent.
        assertEquals(Arrays.asList(10, "room7", "tok", "wss://m/7"),
                Arrays.<Object>asList(room.times, room.roomId, room.token, room.url));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        quit.assertValueCount(1);
        assertTrue(panel.isHidden());
    }

    @Test
    public void unpaidAsksToRechargeAndOtherAnswersToast() {
        View confirm = panel.getView().findViewById(R.id.dolls_game_confirm_purchase);
        confirm.performClick();
        // The second click while the first purchase is pending sends nothing, leaving one request.
        confirm.performClick();
        TestHost.idle();
        assertEquals(1, purchases());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额不足", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        NavigationUtilApi navigation = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        // Confirming the recharge dialog asks for one recharge with false and leaves the panel
        // open.
        assertEquals(Arrays.asList(false), navigation.getRechargeRequests());
        assertFalse(panel.isHidden());

        CraneGameServer.setPaidAnswer(purchaseRsp(0, "", "", "", "machine busy"));
        confirm.performClick();
        TestHost.idle();
        // A status 0 answer toasts its own message and hides the panel.
        assertEquals("machine busy", ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isHidden());

        CraneGameServer.setPaidAnswer(purchaseRsp(5, "", "", "", " "));
        confirm.performClick();
        TestHost.idle();
        // 1 + 1 + 1 purchases; a status other than 0 or 1 with a blank message gets the generic
        // failure toast instead.
        assertEquals(3, purchases());
        assertEquals("购买失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fields in the order the panel reads them: status, token, room id, ws URL, message.
     */
    private static byte[] purchaseRsp(int status, String token, String roomId, String wssUrl, String msg) {
        Pack pack = new Pack();
        pack.pushInt(status);
        for (String s : new String[] {token, roomId, wssUrl, msg}) {
            pack.pushString(s);
        }
        return pack.toBytes();
    }

    private static int purchases() {
        int count = 0;
        for (Object request : CraneGameServer.requests()) {
            // Counts by type, not by command id, so any PurchaseReq counts.
            count += request instanceof PurchaseReq ? 1 : 0;
        }
        return count;
    }

    private static byte[] lastPurchaseBody() {
        List<byte[]> bodies = CraneGameServer.bodies();
        byte[] last = null;
        for (int i = 0; i < bodies.size(); i++) {
            if (CraneGameServer.requests().get(i) instanceof PurchaseReq) {
                last = bodies.get(i);
            }
        }
        // Null when no purchase was sent; otherwise the body of the latest one.
        return last;
    }
}
