/*
 * Drives CraneBasicComponent inside a ChannelTemplateActivity to check three things: its header
 * (channel id, player backgrounds, state and nickname), the apply button label derived from the
 * crane queue, and the apply flow through login, device and mic-link auth checks. Each test first
 * calls host() to start the host, optionally log in, and join and go live in a channel. It then
 * calls open() to build the activity and add the component, because the component reads channel,
 * user and queue state as it attaches. The package-visible static helpers build queue bytes, stage
 * auth answers and click views, and each click is followed by TestHost.idle(). tearDown takes the
 * activity opened by the test down to destroy.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.UriProvider;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.lianmai.LianMaiAuthExInfo;
import com.garvato.core.lianmai.LianMaiCoreStandIn;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreStandIn;
import com.garvato.core.user.UserCoreStandIn;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.dolls.CraneBus;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.event.GameQuitEvent;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CraneBasicComponentTest {
    /**
     * Logged-in uid for most tests. Queue rows and player mode compare against it.
     */
    static final long ME = 1001;
    /**
     * setText value for apply mode, where tv_apply is the apply or queue button;
     * "CRANE_START_PLAYER_ACTION" is passed instead to show the local user as the player.
     */
    static final String APPLY_MODE = "CRANE_START_ACTION";

    private ActivityController<ChannelTemplateActivity> controller;
    private CraneBasicComponent basic;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The host's part: logged in as uid (0: logged out), in channel topASid / 12345 / 67, live there. */
    static void host(long uid, long topASid) {
        // Starts the host before anything else, since the login, channel and live calls below go
        // through its cores.
        TestHost.start();
        // A uid of 0 skips login and leaves the user logged out.
        if (uid != 0) {
            LoginUtil.login(uid);
        }
        ChannelInfo info = new ChannelInfo();
        // With topASid 0 the shown channel id falls back to topSid 12345, as
        // channelIdFallsBackToTopSid... checks.
        info.topASid = topASid;
        info.topSid = 12345;
        info.subSid = 67;
        ((ChannelLinkCoreStandIn) ICoreManagerBase.getChannelLinkCore()).joinChannel(info);
        ((MobileLiveCoreStandIn) ICoreManagerBase.getCore(IMobileLiveCore.class)).setLiveChannelInfo(info);
    }

    static ActivityController<ChannelTemplateActivity> screen() {
        // setup() takes the activity through create, start and resume before the component is
        // added.
        return Robolectric.buildActivity(ChannelTemplateActivity.class).setup();
    }

    static CraneBasicComponent addBasic(ChannelTemplateActivity activity, String text) {
        CraneBasicComponent component = new CraneBasicComponent();
        // The text is set before addComponent, so the component already has its mode when it
        // attaches.
        component.setText(text);
        activity.addComponent(component);
        // Idling lets work queued during attach, such as the crane-list fetch that sets the apply
        // label, finish before the test asserts.
        TestHost.idle();
        return component;
    }

    /** CraneListRsp bytes; rows are uid, name, times, status for each player. */
    static byte[] queue(int waiting, Object... rows) {
        // Layout: waiting count, then the player count as a uint32 (rows.length / 4), then for
        // each player a uint32 uid, an empty string, the name, times and status. queue(1, 2002L,
        // "A", 1, 1, ME, "B", 2, 2) therefore has waiting 1 and two players. Arguments must come
        // in groups of four, with the uid as a Long and the numbers as Integer, or the casts
        // throw.
        Pack pack = new Pack().pushInt(waiting).pushUint32(new Uint32(rows.length / 4));
        for (int i = 0; i < rows.length; i += 4) {
            pack.pushUint32(new Uint32((Long) rows[i])).pushString("").pushString((String) rows[i + 1])
                    .pushInt((Integer) rows[i + 2]).pushInt((Integer) rows[i + 3]);
        }
        return pack.toBytes();
    }

    static void answerQueue(byte[] body) {
        // Stages the crane-list answer: requests with command 1001 are answered as 1002 with this
        // body.
        CraneGameServer.answer(1001, 1002, body);
    }

    static LianMaiCoreStandIn lianMai() {
        return (LianMaiCoreStandIn) ICoreManagerBase.getCore(ILianMaiCore.class);
    }

    /**
     * Auth outcomes as the tests use them: result 0 with viewerOk true opens the queue panel, 0
     * with false shows the auth-fail alert, and 2 shows the auth-exception dialog.
     */
    static void authAnswer(int result, boolean viewerOk) {
        LianMaiAuthExInfo info = new LianMaiAuthExInfo();
        info.result = result;
        info.checkViewerAuthResult = viewerOk;
        lianMai().setAuthAnswer(true, info);
    }

    static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        TestHost.idle();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    /**
     * Looks up whichever fragment now sits in the container of the given fragment, to tell whether
     * a click replaced it with another panel.
     */
    static Fragment top(ChannelTemplateActivity activity, Fragment inContainer) {
        return activity.getSupportFragmentManager().findFragmentById(inContainer.getId());
    }

    private void open(String text) {
        controller = screen();
        basic = addBasic(controller.get(), text);
    }

    private static void user(long uid, String reserve1, String nickName) {
        UserInfo info = new UserInfo();
        info.userId = uid;
        info.reserve1 = reserve1;
        info.nickName = nickName;
        ((UserCoreStandIn) ICoreManagerBase.getUserCore()).putUserInfo(info);
    }

    private static void push(int command, Pack body) {
        CraneGameServer.push(command, body.toBytes());
        TestHost.idle();
    }

    private static Pack uid(long uid) {
        return new Pack().pushUint32(new Uint32(uid));
    }

    private static Pack linkStatus(int retCode, long uid) {
        return new Pack().pushInt(retCode).pushInt(0).pushString("").pushUint32(new Uint32(uid));
    }

    private static NavigationUtilApi navigation() {
        return CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
    }

    /**
     * Compares the background resource ids of rly_player and fly_gradient_bg with the state and
     * nick texts. An active player gives the transparent and gradient pair; no player gives the
     * solid and idle pair.
     */
    private void assertLook(int player, int gradient, String state, String nick) {
        View view = basic.getView();
        assertEquals(player, shadowOf(view.findViewById(R.id.rly_player).getBackground()).getCreatedFromResId());
        assertEquals(gradient, shadowOf(view.findViewById(R.id.fly_gradient_bg).getBackground()).getCreatedFromResId());
        assertEquals(state, text(basic, R.id.tv_apply_state));
        assertEquals(nick, text(basic, R.id.tv_nick));
    }

    /**
     * Clicking the id must copy the bare number to the clipboard and show the copy-tips toast.
     */
    private void assertChannelIdShownAndCopied(long id) {
        assertEquals(str(R.string.dolls_basic_channel_id, id), text(basic, R.id.tv_channel_id));
        click(basic, R.id.tv_channel_id);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.dolls_basic_channel_id_copy_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerShowsTheChannelIdAndTheMicLinkStates() {
        host(ME, 888);
        user(2002, null, "Alice");
        open(APPLY_MODE);
        assertChannelIdShownAndCopied(888);
        // Nobody is linked yet: solid and idle backgrounds, an empty state, and the
        // waiting-for-player text in the nick slot.
        assertLook(R.drawable.dolls_bg_player_solid, R.drawable.dolls_bg_gradient_idle, "",
                str(R.string.dolls_basic_apply_waiting));

        // Push 3005 with uid 2002 shows the connecting state and Alice's nick but keeps the idle
        // look. Push 3010 with retCode 1 for the same uid switches to the active look. Push 3006
        // returns the header to idle.
        push(3005, uid(2002));
        assertLook(R.drawable.dolls_bg_player_solid, R.drawable.dolls_bg_gradient_idle, "连接中", "Alice");
        push(3010, linkStatus(1, 2002));
        assertLook(R.drawable.dolls_bg_player_transparent, R.drawable.dolls_bg_gradient, "", "Alice");
        push(3006, uid(2002));
        assertLook(R.drawable.dolls_bg_player_solid, R.drawable.dolls_bg_gradient_idle, "",
                str(R.string.dolls_basic_apply_waiting));
    }

    @Test
    public void channelIdFallsBackToTopSidAndTheNickToNickNameThenUidCutToWidth8() {
        host(ME, 0);
        // The nick is chosen as reserve1 if non-empty, else nickName, else the uid. 2002 shows
        // "Reserved". 2003 has an empty reserve1, so its nickName "abcdefghijk" is cut to 8
        // characters plus "...". 2004 has neither, so "2004" appears.
        user(2002, "Reserved", "Nick");
        user(2003, "", "abcdefghijk");
        user(2004, null, null);
        open(APPLY_MODE);
        assertChannelIdShownAndCopied(12345);

        push(3005, uid(2002));
        assertEquals("Reserved", text(basic, R.id.tv_nick));
        push(3010, linkStatus(1, 2003));
        assertEquals("abcdefgh...", text(basic, R.id.tv_nick));
        push(3005, uid(2004));
        assertEquals("2004", text(basic, R.id.tv_nick));
        // retCode 1 and then 2 for the same uid: the non-1 status brings the header back to its
        // idle look.
        push(3010, linkStatus(1, 2004));
        push(3010, linkStatus(2, 2004));
        assertLook(R.drawable.dolls_bg_player_solid, R.drawable.dolls_bg_gradient_idle, "",
                str(R.string.dolls_basic_apply_waiting));
    }

    @Test
    public void playerModeShowsTheLocalUser() {
        host(ME, 888);
        user(ME, null, "Me");
        open("CRANE_START_PLAYER_ACTION");
        // Player mode hides the quit icon and shows the local user as the active player without
        // any push.
        assertEquals(View.GONE, basic.getView().findViewById(R.id.iv_quit).getVisibility());
        assertLook(R.drawable.dolls_bg_player_transparent, R.drawable.dolls_bg_gradient, "", "Me");
    }

    @Test
    public void applyButtonReadsTheQueueAndAsksAgainAfterAQuit() {
        host(ME, 888);
        // ME with status 2 shows the in-queue label; ME with status 1 shows the quit-game label; a
        // queue without ME shows the plain apply label. Each GameQuitEvent makes the component
        // fetch the crane list again, which picks up the newly staged answer.
        answerQueue(queue(1, 2002L, "A", 1, 1, ME, "B", 2, 2));
        open(APPLY_MODE);
        assertEquals(str(R.string.dolls_in_queue), text(basic, R.id.tv_apply));

        answerQueue(queue(0, ME, "B", 2, 1));
        CraneBus.getBus().post(new GameQuitEvent());
        TestHost.idle();
        assertEquals(str(R.string.dolls_basic_quit_game), text(basic, R.id.tv_apply));

        answerQueue(queue(0, 2002L, "A", 1, 1));
        CraneBus.getBus().post(new GameQuitEvent());
        TestHost.idle();
        assertEquals(str(R.string.dolls_basic_apply), text(basic, R.id.tv_apply));
    }

    @Test
    public void applyWithACachedViewerAuthOpensTheQueuePanelAtOnce() {
        host(ME, 888);
        // The auth answer is staged before the click. The calls list then shows that exactly one
        // auth request was made, with topSid 12345 and subSid 67 from host().
        authAnswer(0, true);
        open(APPLY_MODE);
        click(basic, R.id.tv_apply);
        assertTrue(top(controller.get(), basic) instanceof GameQueueComponent);
        assertEquals(Collections.singletonList("requestLianMaiAuth(true, 12345, 67)"), lianMai().calls);
    }

    @Test
    public void applyIsRefusedWhenLoggedOutOrOnALowEndDevice() {
        // Logged out: the click sends the user to login with source "Crane" and goes no further.
        host(0, 888);
        open(APPLY_MODE);
        click(basic, R.id.tv_apply);
        assertEquals(Collections.singletonList("Crane"), navigation().getLoginSources());

        LoginUtil.login(ME);
        // Once logged in, a low-end device gets a toast. The login count staying at 1 and the
        // component still on top show that nothing else happened.
        lianMai().setLowEndDevice(true);
        click(basic, R.id.tv_apply);
        assertEquals(str(R.string.dolls_phone_too_low_to_play), ShadowToast.getTextOfLatestToast());
        assertEquals(1, navigation().getLoginSources().size());
        assertEquals(basic, top(controller.get(), basic));
    }

    @Test
    public void applyWithoutCachedAuthRequestsItAndFollowsTheAnswer() {
        host(ME, 888);
        open(APPLY_MODE);

        authAnswer(0, false);
        click(basic, R.id.tv_apply);
        // Result 0 without viewer permission shows an alert, and its OK button opens the
        // auth-detail web page.
        AlertDialog fail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.dolls_lianmai_auth_fail), shadowOf(fail).getMessage().toString());
        ok(fail);
        assertEquals(Collections.singletonList(UriProvider.LIANMAI_AUTH_DETAIL), navigation().getWebViewUrls());

        authAnswer(2, false);
        click(basic, R.id.tv_apply);
        // Result 2 shows a plain dialog whose text is read through android.R.id.message, and the
        // queue panel does not open.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(str(R.string.dolls_lianmai_auth_exception), message.getText().toString());
        assertFalse(top(controller.get(), basic) instanceof GameQueueComponent);

        authAnswer(0, true);
        click(basic, R.id.tv_apply);
        assertTrue(top(controller.get(), basic) instanceof GameQueueComponent);
    }
}
