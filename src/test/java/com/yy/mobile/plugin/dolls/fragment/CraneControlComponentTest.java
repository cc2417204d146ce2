/*
 * Drives whole crane rounds on the channel screen under Robolectric. host() logs in a user, joins
 * channel 100/200 and starts a MockWebServer whose websocket upgrade is held back until open()
 * releases a latch; screen() then buys plays through the purchase panel and adds the countdown,
 * animation and control components. The Machine given to the upgrade records every text the app
 * sends, and next() reads those texts in order; say() answers through the machine's socket, and
 * CraneGameServer.push delivers server commands. Time moves only when the paused main looper is
 * idled, with short real polls for the socket threads, so countdown, retry and timeout delays can
 * be checked to the millisecond.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garvato.core.CoreEventBus;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.config.ConfigCoreStandIn;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.mobilelive.IMobileLiveStickerCore;
import com.garvato.core.sticker.MobileLiveStickerCoreStandIn;
import com.garvato.core.sticker.StickerInfo;
import com.garvato.core.sticker.StickerTab;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.liveapi.danmu.DanmuApi;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.event.AnimPlayOverEvent;
import com.yy.mobile.plugin.dolls.event.ClawStopEvent;
import com.yy.mobile.plugin.dolls.event.EndGameEvent;
import com.yy.mobile.plugin.dolls.protocol.ws.DollsMessage;
import com.yy.mobile.plugin.dolls.protocol.ws.Machine;
import com.yy.mobile.sdkwrapper.yylive.media.event.CatchInfoEvent;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 15-19: rounds on the channel screen after a paid purchase; a local websocket is the machine. */
@RunWith(RobolectricTestRunner.class)
public class CraneControlComponentTest {
    private static final long UID = 42;
    /**
     * Command ids counted with requests(): START after the countdown, END when the game ends,
     * CATCH or UNCATCH for a round's result, SWITCH for the camera button.
     */
    private static final int START = 1005, END = 1007, CATCH = 1009, UNCATCH = 1011, SWITCH = 1017;
    /**
     * Texts the machine sends to the app; a Coin is the reply to an insert, and the two Result
     * texts carry a caught or missed grab.
     */
    private static final String COIN = "{\"type\":\"Coin\",\"data\":\"\"}";
    private static final String CAUGHT = "{\"type\":\"Result\",\"data\":true}";
    private static final String MISSED = "{\"type\":\"Result\",\"data\":false}";
    /**
     * Expected problem-page address; its sid and ssid must equal the topSid 100 and subSid 200
     * that host() joins.
     */
    private static final String ISSUE = "https://page.dolls.example/wawa/issue.html?sid=100&ssid=200";

    /** The channel screen; its assets can be made to fail. */
    public static class Screen extends ChannelTemplateActivity {
        /**
         * When set, getAssets hands out the system AssetManager, which has none of the plugin's
         * files, so reading an animation asset fails.
         */
        boolean noAssets;

        @Override
        public AssetManager getAssets() {
            return noAssets ? Resources.getSystem().getAssets() : super.getAssets();
        }
    }

    /**
     * Serves both the ws URL from the paid answer and the upgrade; getRequestCount() therefore
     * counts connection attempts.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Records each text the app sends in received and keeps the open sockets in sockets, for
     * next(), say() and the close checks.
     */
    private final Machine machine = new Machine();
    /**
     * Held at 1 so the dispatcher blocks the upgrade, which keeps the socket from opening until
     * open() or tearDown counts it down.
     */
    private final CountDownLatch upgrade = new CountDownLatch(1);
    private ActivityController<Screen> controller;
    private View control;
    private ImageView count;
    private SVGAImageView svga;
    /**
     * Subscription to AnimPlayOverEvent made in one test; tearDown disposes it so it cannot count
     * events in a later test.
     */
    private Disposable overs;

    @After
    public void tearDown() throws Exception {
        // Frees any dispatcher thread still blocked on the latch before the server is shut down.
        upgrade.countDown();
        if (overs != null) {
            overs.dispose();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    @Test
    public void roundPlaysOverTheWebsocket() throws Exception {
        host();
        screen(2);
        assertEquals("/room", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Two plays were bought and one is in use, so the remaining count shows the white 1.
        assertEquals(R.drawable.dolls_number_1_white, res(control.findViewById(R.id.iv_residue_count).getBackground()));
        assertEquals(View.GONE, control.findViewById(R.id.cb_dolls_claw_mask).getVisibility());
        // The countdown frames come 1075 ms after the components start and then every 860 ms, 3655
        // ms in all before the go frame.
        assertEquals(R.drawable.dolls_mobilelive_count3, shownAfter(1075));
        assertEquals(R.drawable.dolls_mobilelive_count2, shownAfter(860));
        assertEquals(R.drawable.dolls_mobilelive_count1, shownAfter(860));
        assertEquals(R.drawable.dolls_claw_go, shownAfter(860));
        assertEquals(0, requests(START));
        // Steps 1 ms at a time so that end is taken on the very tick the countdown hides.
        while (count.getVisibility() == View.VISIBLE) {
            idleFor(1);
        }
        assertFalse(((View) count.getParent()).isShown());
        // START is sent only once the countdown view has gone, never while it shows.
        assertEquals(1, requests(START));
        long end = SystemClock.uptimeMillis();
        // The socket is not open yet: the insert fails, and is retried 500, 1000, 1500 ms after each failure.
        idleFor(1500);
        open();
        // With failures at end, end+500 and end+1500, the retries sum to 500+1000+1500, so the
        // first insert that can succeed goes out at end+3000 and none before.
        idleFor(end + 2999 - SystemClock.uptimeMillis());
        assertNull(machine.received.poll(200, TimeUnit.MILLISECONDS));
        idleFor(1);
        assertEquals(DollsMessage.Type.Insert, next().type);
        View ring = control.findViewById(R.id.cpv_dolls_progress);
        assertEquals(View.INVISIBLE, ring.getVisibility());
        // The 1006 push with started() is what shows the progress ring; the insert alone leaves it
        // invisible.
        CraneGameServer.push(1006, started());
        await(() -> ring.getVisibility() == View.VISIBLE);

        View left = control.findViewById(R.id.btn_direction_left);
        assertEquals("l", touch(left, MotionEvent.ACTION_DOWN));
        assertEquals("A", touch(left, MotionEvent.ACTION_UP));
        // The SWITCH request alone does not change the letters: the next press still sends l.
        control.findViewById(R.id.iv_switch_camera).performClick();
        TestHost.idle();
        assertEquals(1, requests(SWITCH));
        assertEquals("l", touch(left, MotionEvent.ACTION_DOWN));
        // Only after the 1018 answer does the same left button send d on press and S on release
        // instead of l and A.
        CraneGameServer.push(1018, new byte[0]);
        TestHost.idle();
        assertEquals("d", touch(left, MotionEvent.ACTION_DOWN));
        assertEquals("S", touch(left, MotionEvent.ACTION_UP));
        View claw = control.findViewById(R.id.btn_dolls_claw);
        claw.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        claw.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        // A claw press hides the ring and sends b at once.
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals("b", control(next()));

        // No Coin reply within insertTimeOut (5000 ms from the countdown's end).
        idleFor(end + 4999 - SystemClock.uptimeMillis());
        assertEquals(0, requests(END));
        idleFor(1);
        // The timeout ends the game, sends END and grabs with b again.
        assertEquals(1, requests(END));
        assertEquals("b", control(machine.received.poll(5, TimeUnit.SECONDS)));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Two dialogs: one with an acknowledge button and the result, 1 game, 0 catches, with the
        // not-run-out tip shown because a play is left.
        assertEquals(2, dialogs.size());
        assertTrue(dialogs.get(0).findViewById(R.id.btn_i_know) != null);
        assertResult(dialogs.get(1), R.id.tv_not_run_out_tip, 1, 0, View.VISIBLE);
        // The machine closes the socket from its side.
        machine.sockets.peek().close(1000, "bye");
        await(() -> logged("#websocket onClosed"));
        // Real sleeps around the 3000 ms idle give the socket threads time to act on anything the
        // looper posted.
        Thread.sleep(100);
        idleFor(3000);
        Thread.sleep(200);
        // Still one upgrade request, so a close from the machine is not followed by a reconnect.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void lastPlayShowsTheResultAndEndsTheGame() throws Exception {
        playRound(2);
        long before = System.currentTimeMillis();
        // After the first Caught the Missed produces no UNCATCH; only the State PLAY lets the last
        // Caught be reported, giving two CATCH requests.
        say(COIN, CAUGHT, MISSED, "{\"type\":\"State\",\"data\":\"PLAY\"}", CAUGHT);
        await(() -> requests(CATCH) == 2);
        // The CATCH body begins with the send time in milliseconds as a string, checked to lie
        // between the test's own clock readings.
        long time = Long.parseLong(new Unpack(body(CATCH)).popString());
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(0, requests(UNCATCH));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Result dialog for the last play: 1 game, 2 catches, and the warm prompt hidden.
        assertResult(dialog, R.id.tv_warm_prompt, 1, 2, View.GONE);
        dialog.findViewById(R.id.ly_error).performClick();
        assertEquals(Collections.singletonList(ISSUE), navigation().getWebViewUrls());
        assertEquals(1, requests(END));
        assertCloseAfterEndAnswer();
        // With no play left, the end of the result animation starts no new countdown.
        CraneBus.getBus().post(new AnimPlayOverEvent());
        idleFor(1000);
        assertEquals(View.GONE, count.getVisibility());
        // Leaving the screen closes the socket.
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the screen makes the socket close, which the machine records as closing.
        assertEquals("closing", machine.received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void endGameEventEndsOnceAndDropsTheNextMessage() throws Exception {
        playRound(1);
        CraneBus.getBus().post(new EndGameEvent());
        // The second EndGameEvent is ignored, so only one END request and one dialog follow.
        CraneBus.getBus().post(new EndGameEvent());
        TestHost.idle();
        assertEquals(1, requests(END));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertResult(dialog, R.id.tv_not_run_out_tip, 1, 0, View.VISIBLE);
        dialog.findViewById(R.id.ly_error).performClick();
        assertEquals(Collections.singletonList(ISSUE), navigation().getWebViewUrls());
        assertCloseAfterEndAnswer();
        // After the game ended the Caught is dropped and the Missed is reported as UNCATCH, which
        // opens a new dialog without the tip.
        say(CAUGHT, MISSED);
        await(() -> requests(UNCATCH) == 1);
        assertEquals(0, requests(CATCH));
        assertResult(ShadowDialog.getLatestDialog(), R.id.tv_not_run_out_tip, 1, 0, View.GONE);
    }

    @Test
    public void resultAnimationPlaysAfterTheUsersDelayThenTheNextCountdown() throws Exception {
        playRound(2);
        say(COIN);
        AtomicInteger over = new AtomicInteger();
        overs = CraneBus.getBus().register(AnimPlayOverEvent.class).subscribe(e -> over.incrementAndGet());
        // Only the event for UID is used; it sets a 300 ms delay before this user's result
        // animation, and the event for UID + 1 is ignored.
        CoreEventBus.getDefault().post(new CatchInfoEvent(UID, 300));
        CoreEventBus.getDefault().post(new CatchInfoEvent(UID + 1, 0));
        long start = System.nanoTime();
        CraneGameServer.push(3001, uid());
        await(() -> svga.getDrawable() != null);
        // The 3001 push for UID shows the success animation no sooner than the 300 ms delay.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(300));
        assertTrue(((SVGADrawable) svga.getDrawable()).getVideoItem().toString().contains("dolls_catched_success.svga"));
        assertEquals(0, over.get());
        // The AnimPlayOverEvent comes only after the animation has played for PLAY_MILLIS.
        idleFor(SVGAImageView.PLAY_MILLIS);
        assertEquals(1, over.get());
        // With a play left, the next countdown starts 700 ms later, and after 3500 ms more the
        // next insert has gone out.
        assertEquals(R.drawable.dolls_mobilelive_count3, shownAfter(700));
        idleFor(3500);
        assertEquals(DollsMessage.Type.Insert, next().type);

        // After ClawStopEvent the 3002 pushes lead to exactly one more over event, even when the
        // screen's assets cannot be read, and none after a further PLAY_MILLIS.
        CraneBus.getBus().post(new ClawStopEvent());
        TestHost.idle();
        CraneGameServer.push(3002, uid());
        TestHost.idle();
        controller.get().noAssets = true;
        CraneGameServer.push(3002, uid());
        await(() -> over.get() == 2);
        Thread.sleep(400);
        idleFor(SVGAImageView.PLAY_MILLIS);
        assertEquals(2, over.get());
    }

    @Test
    public void successDialogSharesTheLastRecord() throws Exception {
        playRound(1);
        Pack record = new Pack();
        record.pushString("p7");
        // Answers command 1025 with 1026 carrying the record id p7, which the share link must
        // carry as pid.
        CraneGameServer.answer(1025, 1026, record.toBytes());
        say(COIN, CAUGHT);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_wechat_share).performClick();
        TestHost.idle();
        ShareApi share = CoreApiManager.getInstance().getApi(ShareApi.class);
        ShareRequest request = share.getLastRequest();
        assertEquals(SharePlatform.Wechat, request.plateform);
        Uri url = Uri.parse(request.url);
        assertEquals("p7", url.getQueryParameter("pid"));
        assertEquals("100", url.getQueryParameter("sid"));
        assertEquals("200", url.getQueryParameter("ssid"));
        // A share error or cancel keeps the success dialog open; only a completed share closes it.
        share.getLastListener().onError(null, 0, new Exception());
        share.getLastListener().onCancel(null, 0);
        assertTrue(dialog.isShowing());
        share.getLastListener().onComplete(null, 0, null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void danmuAndMaskSwitchesAreSavedAndApplied() throws Exception {
        host();
        // Saved switches: danmu off and sticker on, read when the control component starts.
        CommonPref.instance().putBoolean("CRANE_PREF_SHOW_DANMU", false);
        CommonPref.instance().putBoolean("CRANE_PREF_SHOW_STICKER", true);
        ((ConfigCoreStandIn) ICoreManagerBase.getCore(IConfigCore.class)).setBssConfig("live_crane_game",
                "{insert_time_out:5000,ios_mask_id:-1,comfire_waiting_time:10,android_mask_id:7,android_mask_open_flag:true}");
        StickerTab tab = new StickerTab();
        tab.stickers.add(sticker(3, "hihop"));
        tab.stickers.add(sticker(7, "other"));
        MobileLiveStickerCoreStandIn stickers = (MobileLiveStickerCoreStandIn) ICoreManagerBase.getCore(IMobileLiveStickerCore.class);
        stickers.setStickerTabs(Collections.singletonList(tab));
        screen(1);
        DanmuApi danmuApi = CoreApiManager.getInstance().getApi(DanmuApi.class);
        CheckBox danmu = control.findViewById(R.id.cb_dolls_claw_danmu);
        CheckBox mask = control.findViewById(R.id.cb_dolls_claw_mask);
        View layer = control.findViewById(R.id.v_danmu_bg);
        assertFalse(danmu.isChecked());
        assertEquals(View.INVISIBLE, layer.getVisibility());
        assertFalse(danmuApi.isDanmuEnabled());
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(mask.isChecked());
        assertEquals(7, stickers.getAppliedSticker().id);

        // Each switch applies its change at once and writes its new state back to the same
        // preference key.
        danmu.performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertTrue(danmuApi.isDanmuEnabled());
        assertTrue(CommonPref.instance().getBoolean("CRANE_PREF_SHOW_DANMU", false));
        mask.performClick();
        assertNull(stickers.getAppliedSticker());
        assertFalse(CommonPref.instance().getBoolean("CRANE_PREF_SHOW_STICKER", true));
    }

    private void host() throws Exception {
        // Must run before screen(): it sets the login, the joined channel and the server that the
        // paid answer's URL points at.
        TestHost.start();
        LoginUtil.login(UID);
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 100;
        channel.subSid = 200;
        ((ChannelLinkCoreStandIn) ICoreManagerBase.getCore(IChannelLinkCore.class)).joinChannel(channel);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Blocks on the server's thread until the latch is released, so a connect attempt
                // hangs instead of failing.
                upgrade.await();
                return new MockResponse().withWebSocketUpgrade(machine);
            }
        });
        server.start();
    }

    /** Plays bought through the purchase panel (paid), then the round's components on the screen. */
    private void screen(int plays) {
        // Paid answer fields in order: status 1, token, room id, the ws URL of this server at
        // /room, and an empty message.
        Pack paid = new Pack();
        paid.pushInt(1);
        paid.pushString("token");
        paid.pushString("room");
        paid.pushString("ws://" + server.getHostName() + ":" + server.getPort() + "/room");
        paid.pushString("");
        CraneGameServer.setPaidAnswer(paid.toBytes());
        controller = Robolectric.buildActivity(Screen.class).setup();
        Screen activity = controller.get();
        GamePurchaseComponent purchase = new GamePurchaseComponent();
        // One option of the given number of plays; the confirm click buys it and the answer is
        // handled before the round's components are added.
        purchase.setPurchaseOptions(2, Collections.singletonList(new Uint32(plays)));
        activity.addComponent(purchase);
        purchase.getView().findViewById(R.id.dolls_game_confirm_purchase).performClick();
        TestHost.idle();
        CountDownFragment countDown = new CountDownFragment();
        activity.addComponent(countDown);
        CraneAnimationComponent animation = new CraneAnimationComponent();
        activity.addComponent(animation);
        CraneControlComponent component = new CraneControlComponent();
        activity.addComponent(component);
        control = component.getView();
        count = countDown.getView().findViewById(R.id.iv_count_down);
        svga = animation.getView().findViewById(R.id.svg_play);
        // Runs the posted start-up work of the added components.
        TestHost.idle();
    }

    /** A round on an open socket, up to the insert the countdown's end sends. */
    private void playRound(int plays) throws Exception {
        host();
        screen(plays);
        open();
        // 4500 ms covers the 3655 ms countdown, at whose end the open socket gets the insert.
        idleFor(4500);
        assertEquals(DollsMessage.Type.Insert, next().type);
    }

    private void open() {
        upgrade.countDown();
        await(() -> logged("#websocket onOpen"));
    }

    private void assertCloseAfterEndAnswer() throws Exception {
        // Ending sends b, then nothing until the 1008 answer arrives, and only then does Close
        // follow.
        assertEquals("b", control(next()));
        assertNull(machine.received.poll(200, TimeUnit.MILLISECONDS));
        CraneGameServer.push(1008, new byte[0]);
        assertEquals(DollsMessage.Type.Close, next().type);
    }

    private static void assertResult(Dialog dialog, int tipId, int games, int catches, int tipVisibility) {
        assertEquals(orange(games), res(dialog.findViewById(R.id.iv_games_number).getBackground()));
        assertEquals(orange(catches), res(dialog.findViewById(R.id.iv_war_trophies).getBackground()));
        assertEquals(tipVisibility, dialog.findViewById(tipId).getVisibility());
    }

    private static int orange(int digit) {
        // Maps 0, 1 or 2 to the orange digit drawable; a digit above 2 throws
        // ArrayIndexOutOfBoundsException.
        return new int[]{R.drawable.dolls_number_0_orange, R.drawable.dolls_number_1_orange, R.drawable.dolls_number_2_orange}[digit];
    }

    private int shownAfter(long millis) {
        idleFor(millis);
        // Returns 0 when the countdown is hidden, so a hidden view never matches a frame id.
        return count.getVisibility() == View.VISIBLE ? res(count.getDrawable()) : 0;
    }

    /** Touches the button; returns the control letter the machine got. */
    private String touch(View view, int action) throws Exception {
        view.dispatchTouchEvent(event(action));
        return control(next());
    }

    private static MotionEvent event(int action) {
        // A touch at (1, 1) with both times 0; the tests need only the action.
        return MotionEvent.obtain(0, 0, action, 1, 1, 0);
    }

    private static String control(DollsMessage message) {
        assertEquals(DollsMessage.Type.Control, message.type);
        return (String) message.data;
    }

    private static String control(String text) {
        return control(DollsMessage.parse(text));
    }

    private DollsMessage next() throws InterruptedException {
        // Polls up to 250 times for 20 ms, about 5 s, idling the host between polls because the
        // app's sends may wait on queued work.
        for (int i = 0; i < 250; i++) {
            String text = machine.received.poll(20, TimeUnit.MILLISECONDS);
            if (text != null) {
                return DollsMessage.parse(text);
            }
            TestHost.idle();
        }
        throw new AssertionError("the machine got no message");
    }

    private void say(String... messages) {
        for (String message : messages) {
            machine.sockets.peek().send(message);
        }
    }

    private static void await(BooleanSupplier condition) {
        // Checks up to 250 times with 20 ms sleeps, about 5 s, idling the host first so each check
        // sees posted work done.
        for (int i = 0; i < 250; i++) {
            TestHost.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 5 s");
    }

    private static boolean logged(String message) {
        // Matches by prefix, since the logged messages may carry more text after the marker.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CraneControlComponent")) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    private static int requests(int command) {
        int n = 0;
        for (IEntProtocol request : CraneGameServer.requests()) {
            // Counts by command id; a repeated command is counted each time it was sent.
            n += request.getCommandId().intValue() == command ? 1 : 0;
        }
        return n;
    }

    private static byte[] body(int command) {
        List<IEntProtocol> requests = CraneGameServer.requests();
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getCommandId().intValue() == command) {
                // bodies() is read by the same index as requests(), and the first request with the
                // id wins.
                return CraneGameServer.bodies().get(i);
            }
        }
        throw new AssertionError("no request " + command);
    }

    private static byte[] started() {
        // Body of the 1006 push: 1, an empty string, token and room.
        Pack pack = new Pack();
        pack.pushInt(1);
        pack.pushString("");
        pack.pushString("token");
        pack.pushString("room");
        return pack.toBytes();
    }

    private static byte[] uid() {
        Pack pack = new Pack();
        // The UID as Uint32, used by the 3001 and 3002 pushes to name the player.
        pack.pushUint32(new Uint32(UID));
        return pack.toBytes();
    }

    private static StickerInfo sticker(int id, String name) {
        StickerInfo sticker = new StickerInfo();
        sticker.id = id;
        sticker.name = name;
        return sticker;
    }

    private static NavigationUtilApi navigation() {
        return CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper by the given time, running every task that falls due; a
        // negative time is not guarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int res(Drawable drawable) {
        // 0 for no drawable; otherwise the resource id the drawable was made from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
