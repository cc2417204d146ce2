/*
 * Follows CraneBasicComponent through a game: quitting and ending it, maintenance notices and
 * switching room, the one-time guide, the mic-link invitation with its countdown, and channel or
 * anchor events that end the game. startHost logs in and routes the RxJava computation scheduler
 * to a TestScheduler, so the invitation countdown moves only through clock. It also stages an
 * empty answer for the end command; close resets RxJava after each test. open() stages the crane
 * list with the user's status before building the activity, because the component reads it as it
 * attaches. sent() counts recorded requests by class, which is how the tests see how many times
 * the game was ended.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garvato.core.CoreEventBus;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.config.ConfigCoreStandIn;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.lianmai.LianMaiCoreStandIn;
import com.garvato.core.livepush.ILivePushCore;
import com.garvato.core.livepush.LivePushCoreStandIn;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.media.MediaCoreStandIn;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.mobilelive.LivePluginCoreStandIn;
import com.garvato.core.mobilelive.MobileLiveCoreStandIn;
import com.garvato.event.dolls.QuitGameEvent;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.event.EndGameEvent;
import com.yy.mobile.plugin.dolls.event.GameQuitEvent;
import com.yy.mobile.plugin.dolls.protocol.game.CraneListReq;
import com.yy.mobile.plugin.dolls.protocol.game.EndReq;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreStandIn;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.touch.uicore.ITouchCore;
import com.yy.mobile.ui.touch.uicore.TouchCoreStandIn;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CraneBasicGameFlowTest {
    private static final long UID = 1001;
    /**
     * Refund message shown whenever the game ends by quitting, leaving the channel or a refused
     * invitation. It appears as a toast, or as a dialog when the channel is left while queued.
     */
    private static final String REFUND = "已退出游戏，游戏币将全额退还";
    /**
     * Installed as the computation scheduler in startHost; the cancel-label countdown advances
     * only when clock.advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<ChannelTemplateActivity> controller;
    private ChannelLinkCoreStandIn channel;
    private LianMaiCoreStandIn lianMai;
    private MediaCoreStandIn media;

    @Before
    public void startHost() {
        TestHost.start();
        // Every computation scheduler is mapped to clock. RxJavaPlugins.reset() in close undoes
        // this so later tests get the real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return clock;
            }
        });
        LoginUtil.login(UID);
        channel = (ChannelLinkCoreStandIn) ICoreManagerBase.getCore(IChannelLinkCore.class);
        lianMai = (LianMaiCoreStandIn) ICoreManagerBase.getCore(ILianMaiCore.class);
        media = (MediaCoreStandIn) ICoreManagerBase.getCore(IMediaCore.class);
        // End command 1007 is answered with an empty 1008 body, so each end request gets a reply.
        CraneGameServer.answer(1007, 1008, new byte[0]);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    @Test
    public void quitAsksThenEndsTheGameOrLeavesTheChannel() {
        joinChannel(0, 777);
        // Status 1 puts the user in the game, so tv_apply asks before quitting and its OK posts
        // one EndGameEvent.
        CraneBasicComponent basic = open("OTHER", 1);
        TestObserver<EndGameEvent> ends = CraneBus.getBus().register(EndGameEvent.class).test();
        basic.getView().findViewById(R.id.tv_apply).performClick();
        clickOk(alert("退出游戏将自动下爪，确定退出吗？"));
        ends.assertValueCount(1);

        // Confirming the quit icon's question does all of the following: turns off pushing, sets
        // the function type to -1, disables touch, leaves the channel, finishes the activity,
        // shows the refund toast and sends one EndReq.
        basic.getView().findViewById(R.id.iv_quit).performClick();
        clickOk(alert("确定退出游戏吗？"));
        assertEquals(Arrays.asList("setPushEnabled(false)"),
                ((LivePushCoreStandIn) ICoreManagerBase.getCore(ILivePushCore.class)).calls);
        assertEquals(-1, ((BasicFunctionCoreStandIn) ICoreManagerBase.getCore(IBasicFunctionCore.class)).getFunctionType());
        assertFalse(((TouchCoreStandIn) ICoreManagerBase.getCore(ITouchCore.class)).isTouchEnabled());
        assertEquals(Arrays.asList("leaveChannel()"), channel.calls);
        assertTrue(controller.get().isFinishing());
        assertEquals(REFUND, ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent(EndReq.class));
    }

    @Test
    public void inGameQuitPostsOncePerDialogAndNoEntryLeavesWithoutAsking() {
        CraneBasicComponent basic = open("OTHER", 1);
        TestObserver<EndGameEvent> ends = CraneBus.getBus().register(EndGameEvent.class).test();
        basic.getView().findViewById(R.id.tv_apply).performClick();
        AlertDialog dialog = alert("退出游戏将自动下爪，确定退出吗？");
        // OK is clicked twice on the same dialog (here and in clickOk), yet only one EndGameEvent
        // is posted. A second event needs a new dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        clickOk(dialog);
        ends.assertValueCount(1);
        basic.getView().findViewById(R.id.tv_apply).performClick();
        clickOk(alert("退出游戏将自动下爪，确定退出吗？"));
        ends.assertValueCount(2);

        controller.pause().stop().destroy();
        ShadowAlertDialog.reset();
        // Status -1 leaves the user out of the queue, so a QuitGameEvent leaves the channel and
        // finishes the activity without asking.
        open("CRANE_START_ACTION", -1);
        CoreEventBus.getDefault().post(new QuitGameEvent());
        TestHost.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("leaveChannel()"), channel.calls);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void maintenanceShowsAWayToAnotherRoom() {
        // A check answer of 0 makes tv_show_other visible. The random-room answer 88, 99 becomes
        // the call toChannel(88, 99, Crane) when it is clicked.
        CraneGameServer.answer(1021, 1022, ints(0));
        CraneGameServer.answer(1019, 1020, ints(88, 99));
        joinChannel(0, 777);
        View other = open("CRANE_START_ACTION", -1).getView().findViewById(R.id.tv_show_other);
        assertTrue(other.isShown());
        other.performClick();
        TestHost.idle();
        assertEquals(Arrays.asList("toChannel(88, 99, Crane)"),
                ((LivePluginCoreStandIn) ICoreManagerBase.getCore(ILivePluginCore.class)).calls);
    }

    @Test
    public void maintenanceWithoutRoomToastsAndItsPushTipsPlayersInTheQueue() {
        CraneGameServer.answer(1021, 1022, ints(0));
        // A random-room answer of 0, 0 means there is nowhere to go: a toast appears and no dialog
        // opens.
        CraneGameServer.answer(1019, 1020, ints(0, 0));
        joinChannel(0, 777);
        CraneBasicComponent basic = open("CRANE_START_ACTION", 1);
        basic.getView().findViewById(R.id.tv_show_other).performClick();
        TestHost.idle();
        assertEquals("暂时没有可去的娃娃机房间", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Push 3009 while playing (status 1) shows the game-ended maintenance alert. After
        // refreshing to status 2, it shows the queue-cancelled alert instead. With the user absent
        // (-1), no new alert appears, so the latest one is still the queued alert.
        CraneGameServer.push(3009, new byte[0]);
        TestHost.idle();
        alert("娃娃机进入维护，本局游戏已结束，游戏币将全额退还");
        refreshQueue(2);
        CraneGameServer.push(3009, new byte[0]);
        TestHost.idle();
        AlertDialog queued = alert("娃娃机进入维护，你的排队已取消，游戏币将全额退还");
        refreshQueue(-1);
        CraneGameServer.push(3009, new byte[0]);
        TestHost.idle();
        assertSame(queued, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guideShowsOnceAndATapClosesIt() {
        // A check answer of 1 shows the guide. A tap hides it, and joining another channel does
        // not add a second guide.
        CraneGameServer.answer(1021, 1022, ints(1));
        joinChannel(0, 777);
        open("CRANE_START_ACTION", -1);
        Fragment guide = guides().get(0);
        assertTrue(guide.getView().isShown());
        guide.getView().performClick();
        TestHost.idle();
        assertTrue(guide.isHidden());
        joinChannel(0, 778);
        TestHost.idle();
        assertEquals(Collections.singletonList(guide), guides());
    }

    @Test
    public void invitationCountsDownAndAcceptsWhenPushIsReady() {
        // pushReady decides whether accepting can go ahead, and placing UID in the current mic
        // queue keeps the invitation open rather than timing out.
        inviteSetUp(true);
        open("CRANE_START_ACTION", 2);
        Dialog dialog = invite();
        // The 3 comes from comfire_waiting_time in inviteSetUp.
        assertEquals("取消（3秒）", text(dialog, R.id.tv_cancel));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Accepting answers the invite with a final 0, prepares media and marks the invite
        // accepted.
        assertEquals(Arrays.asList("respondInvite(1001, 7, 1001, 8, 9, 0)"), lianMai.calls);
        assertEquals(Arrays.asList("prepareLianMai()"), media.calls);
        assertTrue(lianMai.isInviteAccepted());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void invitationRefusedTimedOutOrWithoutPushEndsTheGame() {
        inviteSetUp(false);
        open("CRANE_START_ACTION", 2);
        // Three refusals, each sending one more EndReq and answering with a final 1: the cancel
        // button, letting the countdown run out, and confirming while pushing is not ready, which
        // shows the camera/recording failure alert.
        invite().findViewById(R.id.tv_cancel).performClick();
        TestHost.idle();
        assertEquals(REFUND, ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent(EndReq.class));

        Dialog counting = invite();
        // One second on clock moves the label from 3 to 2; two more seconds reach the end and
        // close the dialog.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestHost.idle();
        assertEquals("取消（2秒）", text(counting, R.id.tv_cancel));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        TestHost.idle();
        assertFalse(counting.isShowing());
        assertEquals(2, sent(EndReq.class));

        invite().findViewById(R.id.tv_confirm).performClick();
        clickOk(alert("摄像头或录音打开失败，无法开始游戏"));
        assertEquals(3, sent(EndReq.class));
        assertEquals(Collections.nCopies(3, "respondInvite(1001, 7, 1001, 8, 9, 1)"), lianMai.calls);
    }

    @Test
    public void invitationDeclinedAtOnceOrLeftToTimeOut() {
        inviteSetUp(true);
        open("CRANE_START_ACTION", 2);
        // A low-end device and an already-connected lianmai both decline at once: no dialog, one
        // EndReq each, and a reason argument of 1 for the first and empty for the second.
        lianMai.setLowEndDevice(true);
        invite();
        lianMai.setLowEndDevice(false);
        media.setLianMaiConnected(true);
        invite();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("respondInviteWithReason(1001, 7, 1001, 8, 9, 1, 1)",
                "respondInviteWithReason(1001, 7, 1001, 8, 9, 1, )"), lianMai.calls);
        assertEquals(2, sent(EndReq.class));

        media.setLianMaiConnected(false);
        // With UID missing from the mic queue, nothing is sent at 2.9 s on the main looper; by 3.1
        // s the game has ended with the refund toast. The toast is reset first so the assertion
        // sees only this one.
        channel.setCurrentMicQueue(Arrays.asList(2002L));
        ShadowToast.reset();
        invite();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(2, sent(EndReq.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(REFUND, ShadowToast.getTextOfLatestToast());
        assertEquals(3, sent(EndReq.class));

        // A decline after an unanswered invitation ends the game once: the timer is cancelled.
        invite();
        lianMai.setLowEndDevice(true);
        invite();
        assertEquals(4, sent(EndReq.class));
        // Idling past the 3-second mark sends no further EndReq.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(4, sent(EndReq.class));
    }

    @Test
    public void channelJoinShowsItsIdAndLeavingWhileQueuedEndsTheGame() {
        // Status 2 means queued. Joining topSid 12345 shows that id, and leaving the channel while
        // queued shows the refund dialog and sends one EndReq.
        CraneBasicComponent basic = open("CRANE_START_ACTION", 2);
        joinChannel(0, 12345);
        assertEquals("频道：12345", text(basic.getView(), R.id.tv_channel_id));
        channel.leaveChannel();
        TestHost.idle();
        assertEquals(REFUND, text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals(1, sent(EndReq.class));
    }

    @Test
    public void anchorStopEndsTheGameAndAMicQueueWithoutTheUserResets() {
        joinChannel(0, 777);
        CraneBasicComponent basic = open("CRANE_START_ACTION", 2);
        int lists = sent(CraneListReq.class);
        // Firing the anchor-stop callback, with zero and null arguments, sends one EndReq and
        // fetches the crane list once more.
        ICoreManagerBase.notifyClients(IMobileLiveClient.class, "onAnchorStopLiveBroad",
                0, 0L, 0L, 0L, 0L, 0L, null, null, null, null);
        TestHost.idle();
        assertEquals(1, sent(EndReq.class));
        assertEquals(lists + 1, sent(CraneListReq.class));

        // A mic queue containing UID shows the queued label. One without UID resets the apply
        // label and nick text. After that reset, leaving the channel sends no further EndReq.
        channel.updateMicQueue(Arrays.asList(2002L, UID), 0, 0, false);
        TestHost.idle();
        assertEquals("排队中", text(basic.getView(), R.id.tv_apply));
        channel.updateMicQueue(Arrays.asList(2002L), 0, 0, false);
        TestHost.idle();
        assertEquals("申请上机", text(basic.getView(), R.id.tv_apply));
        assertEquals("等待玩家上机", text(basic.getView(), R.id.tv_nick));
        channel.leaveChannel();
        TestHost.idle();
        assertEquals(1, sent(EndReq.class));
    }

    private CraneBasicComponent open(String text, int myStatus) {
        answerQueue(myStatus);
        controller = Robolectric.buildActivity(ChannelTemplateActivity.class).setup();
        CraneBasicComponent basic = new CraneBasicComponent();
        basic.setText(text);
        controller.get().addComponent(basic);
        TestHost.idle();
        return basic;
    }

    /** The crane list the server answers: the user with this status, or (negative) without the user. */
    private static void answerQueue(int myStatus) {
        // Layout: waiting 1, the player count (1, or 0 for a negative status), then the user's row
        // with uid UID, an empty string, name "me", times 3 and the given status.
        Pack list = new Pack();
        list.pushInt(1);
        list.pushUint32(new Uint32(myStatus < 0 ? 0 : 1));
        if (myStatus >= 0) {
            list.pushUint32(new Uint32(UID));
            list.pushString("");
            list.pushString("me");
            list.pushInt(3);
            list.pushInt(myStatus);
        }
        CraneGameServer.answer(1001, 1002, list.toBytes());
    }

    /**
     * Posting GameQuitEvent makes the component fetch the crane list again, which picks up the
     * answer just staged.
     */
    private static void refreshQueue(int myStatus) {
        answerQueue(myStatus);
        CraneBus.getBus().post(new GameQuitEvent());
        TestHost.idle();
    }

    private void joinChannel(long topASid, long topSid) {
        ChannelInfo info = new ChannelInfo();
        info.topASid = topASid;
        info.topSid = topSid;
        channel.joinChannel(info);
    }

    private void inviteSetUp(boolean pushReady) {
        ((ConfigCoreStandIn) ICoreManagerBase.getCore(IConfigCore.class)).setBssConfig("live_crane_game",
                "{\"insert_time_out\":5000,\"ios_mask_id\":1,\"comfire_waiting_time\":3,"
                        + "\"android_mask_id\":1,\"android_mask_open_flag\":false}");
        ((MobileLiveCoreStandIn) ICoreManagerBase.getCore(IMobileLiveCore.class)).setPushReady(pushReady);
        // UID in the current mic queue keeps the invitation waiting for the user's answer; the
        // decline test changes this to test the timeout.
        channel.setCurrentMicQueue(Arrays.asList(UID));
    }

    private static Dialog invite() {
        // The values 7, UID, 8 and 9 reappear in the recorded answer, as in respondInvite(1001, 7,
        // 1001, 8, 9, 0).
        ICoreManagerBase.notifyClients(ILianMaiClient.class, "onInviteLianMai", 7L, UID, 8L, 9L);
        TestHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static AlertDialog alert(String message) {
        // Fails unless the latest alert is showing with exactly this message; the alert is
        // returned so the caller can click it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    private List<Fragment> guides() {
        List<Fragment> guides = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CraneGuideFragment) {
                guides.add(fragment);
            }
        }
        return guides;
    }

    private static String text(Object root, int id) {
        // Accepts either a Dialog or a View as the root to search.
        View view = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static int sent(Class<?> type) {
        int count = 0;
        // Counts every recorded request of the class, so the numbers grow within a test: 1, 2,
        // then 3 EndReq after successive refusals.
        for (Object request : CraneGameServer.requests()) {
            count += type.isInstance(request) ? 1 : 0;
        }
        return count;
    }

    /**
     * Packs each value as an int, in order; ints(88, 99) gives two ints.
     */
    private static byte[] ints(int... values) {
        Pack pack = new Pack();
        for (int value : values) {
            pack.pushInt(value);
        }
        return pack.toBytes();
    }
}
