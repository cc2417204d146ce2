/*
 * Drives the crane screen's game queue panel under Robolectric. Each test logs in, sets camera
 * permission and the queue reply, builds the screen with a basic component in apply mode, and
 * opens the panel by clicking that component's apply button. It then checks the panel's rows,
 * dialogs and toasts, and which fragment ends up on top. A single crane core call can be made to
 * fail once through a dynamic proxy, and the apply reply is laid out by hand as Pack bytes.
 * tearDown must destroy the activity and reset RxJava's plugins, because one test installs its own
 * error handler.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.ME;
import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.answerQueue;
import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.click;
import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.ok;
import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.queue;
import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.str;
import static com.yy.mobile.plugin.dolls.fragment.CraneBasicComponentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveCoreStandIn;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.crane.DollsApi;
import com.yy.mobile.plugin.dolls.protocol.game.ApplyReq;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.ui.widget.NoScrollGridView;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;

import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GameQueueComponentTest {
    private ActivityController<ChannelTemplateActivity> controller;
    private CraneBasicComponent basic;

    @After
    public void tearDown() {
        // controller is only assigned in start, so every test has to call start or this line
        // throws on null.
        controller.pause().stop().destroy();
        // Drops the error handler installed by the leaving test, so later tests get RxJava's
        // default handling again.
        RxJavaPlugins.reset();
    }

    /** The crane core's method fails on its next call. */
    private static void failOnce(String method) {
        // Takes the core that is registered now, before the proxy replaces it, so every call the
        // proxy lets through reaches it.
        final DollsApi real = ICoreManagerBase.getCore(DollsApi.class);
        // The proxy shares this flag across all calls; getAndSet(false) clears it on the first
        // matching call, so exactly one call fails.
        final AtomicBoolean fail = new AtomicBoolean(true);
        // Any other method, and the named method after its first call, goes to the captured core
        // with the same arguments. The first matching call gets a Flowable that errors with
        // TimeoutException. Matching is by name only, so all overloads with that name share the
        // single failure.
        ICoreManagerBase.registerCore(DollsApi.class, (DollsApi) Proxy.newProxyInstance(DollsApi.class.getClassLoader(),
                new Class<?>[] {DollsApi.class}, (proxy, called, args) -> method.equals(called.getName()) && fail.getAndSet(false)
                        ? Flowable.error(new TimeoutException()) : called.invoke(real, args)));
    }

    /** Logged in with a viewer auth, camera as given, the queue answered with queueBytes. */
    private void start(boolean camera, byte[] queueBytes) {
        CraneBasicComponentTest.host(ME, 888);
        CraneBasicComponentTest.authAnswer(0, true);
        ((MobileLiveCoreStandIn) ICoreManagerBase.getCore(IMobileLiveCore.class)).setCameraPermission(camera);
        answerQueue(queueBytes);
        controller = CraneBasicComponentTest.screen();
        basic = CraneBasicComponentTest.addBasic(controller.get(), CraneBasicComponentTest.APPLY_MODE);
    }

    private GameQueueComponent openPanel() {
        // Clicking the apply button is what puts the queue panel on top; the cast throws if any
        // other fragment ends up there.
        click(basic, R.id.tv_apply);
        return (GameQueueComponent) top();
    }

    private Fragment top() {
        return CraneBasicComponentTest.top(controller.get(), basic);
    }

    private static void join(GameQueueComponent panel) {
        panel.getView().findViewById(R.id.dolls_game_queue_goto_purchase).performClick();
        // Advances main-looper time by 200 ms, so work the click posts with a delay of up to 200
        // ms runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void answerApply(int status, String msg, long... buyNums) {
        // Writes the apply reply in the order ApplyRsp reads it in ProtocolTest: status, unit
        // price fixed at 20, option count, each option, then the message. For example,
        // answerApply(0, "", 1, 5, 10) pushes 0, 20, 3, 1, 5, 10 and "".
        Pack pack = new Pack().pushInt(status).pushInt(20).pushUint32(new Uint32(buyNums.length));
        for (long n : buyNums) {
            pack.pushUint32(new Uint32(n));
        }
        // 1003 is ApplyReq's command id in ProtocolTest, so this reply is meant for the join
        // request.
        CraneGameServer.answer(1003, 1004, pack.pushString(msg).toBytes());
    }

    private static String row(GameQueueComponent panel, int position) {
        ListView list = panel.getView().findViewById(R.id.dolls_game_queue_list);
        // Asks the adapter for a fresh row without a recycled view, so a position that is not on
        // screen can still be read.
        View row = list.getAdapter().getView(position, null, list);
        // Joins name, times and status with "|", so one equality checks all three and a failure
        // shows which part differs.
        return ((TextView) row.findViewById(R.id.dolls_game_queue_item_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.dolls_game_queue_item_times)).getText() + "|"
                + ((TextView) row.findViewById(R.id.dolls_game_queue_item_status)).getText();
    }

    private static String row(String name, int times, int status) {
        // Builds the expected row in the same three-part form, using the app's own string
        // resources.
        return name + "|" + str(R.string.dolls_has_game_times, times) + "|" + str(status);
    }

    private static boolean applied() {
        // Scans every request the server has recorded and stops at the first ApplyReq, whatever
        // its fields.
        for (Object request : CraneGameServer.requests()) {
            if (request instanceof ApplyReq) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void panelListsThePlayersAndJoinOpensThePurchasePanel() {
        // The second player's eleven-letter name is expected cut to ten letters plus "...". The
        // detail line is expected to show the queue call's first number, 2.
        start(true, queue(2, 2002L, "Alice", 3, 1, 2003L, "abcdefghijk", 1, 2, 2004L, "Carl", 2, 2));
        GameQueueComponent panel = openPanel();
        assertEquals(row("Alice", 3, R.string.dolls_in_gaming), row(panel, 0));
        assertEquals(row("abcdefghij...", 1, R.string.dolls_is_going_begin), row(panel, 1));
        assertEquals(row("Carl", 2, R.string.dolls_in_queue), row(panel, 2));
        assertEquals(str(R.string.dolls_queue_detail, 2), text(panel, R.id.dolls_game_queue_detail));
        assertEquals(str(R.string.dolls_join_game), text(panel, R.id.dolls_game_queue_goto_purchase));

        // Three buy options (1, 5, 10) should give a grid of three, and the unit price 20 set in
        // answerApply should appear on the purchase panel.
        answerApply(0, "", 1, 5, 10);
        join(panel);
        // A successful join hides the queue panel rather than removing it, and puts the purchase
        // panel on top.
        assertTrue(panel.isHidden());
        GamePurchaseComponent purchase = (GamePurchaseComponent) top();
        assertEquals(str(R.string.dolls_purchase_unit, 20), text(purchase, R.id.dolls_game_purchase_unit_price));
        NoScrollGridView options = purchase.getView().findViewById(R.id.dolls_game_purchase_option_grid);
        assertEquals(3, options.getAdapter().getCount());
    }

    @Test
    public void joinWithoutCameraOrAudioShowsTheSettingsDialogAndDoesNotApply() {
        start(false, queue(0));
        GameQueueComponent panel = openPanel();
        // With an empty queue the detail line is INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, panel.getView().findViewById(R.id.dolls_game_queue_detail).getVisibility());
        join(panel);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.dolls_need_record_and_camera_permission), shadowOf(settings).getMessage().toString());
        // Confirming the dialog should open the app-details settings screen for this package, as
        // the two assertions below check.
        ok(settings);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + controller.get().getPackageName(), intent.getDataString());

        ((MobileLiveCoreStandIn) ICoreManagerBase.getCore(IMobileLiveCore.class)).setCameraPermission(true);
        List<AudioRecord> recorders = new ArrayList<>();
        // From here on, every AudioRecord reads -3 (AudioRecord.ERROR_INVALID_OPERATION). Camera
        // permission is now granted, so only the microphone check can refuse the join.
        ShadowAudioRecord.setSourceProvider(recorder -> {
            recorders.add(recorder);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    return -3;
                }
            };
        });
        join(panel);
        // The failed check lets the microphone go.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, recorders.get(0).getState());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The second refusal shows a new dialog instead of reusing the first one.
        assertNotSame(settings, again);
        assertEquals(str(R.string.dolls_need_record_and_camera_permission), shadowOf(again).getMessage().toString());
        assertFalse(panel.isHidden());
        // Neither refusal sent a join request, and the panel stayed visible.
        assertFalse(applied());
    }

    @Test
    public void applyAnswersToastQueueFullTheServerMessageOrTheTimeout() {
        start(true, queue(0));
        // Status 3 shows the queue-full string and ignores the empty message.
        answerApply(3, "");
        join(openPanel());
        assertEquals(str(R.string.dolls_queue_is_full), ShadowToast.getTextOfLatestToast());
        // Status 4 with a message shows that message as the toast, unchanged.
        answerApply(4, "机器维护中");
        join(openPanel());
        assertEquals("机器维护中", ShadowToast.getTextOfLatestToast());
        // Status 4 with a whitespace-only message shows no toast, so the count stays at the two
        // toasts from before.
        answerApply(4, " ");
        join(openPanel());
        assertEquals(2, ShadowToast.shownToastCount());

        // Only the next applyGame call fails. It gives the timeout toast, and the loop below
        // checks that no purchase panel was ever added.
        failOnce("applyGame");
        join(openPanel());
        assertEquals(str(R.string.dolls_quequ_apply_game_timeout), ShadowToast.getTextOfLatestToast());
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof GamePurchaseComponent);
        }
    }

    @Test
    public void leavingTheQueueAsksEndsTheGameHidesThePanelAndRefreshes() {
        // The queue lists ME as a player, so the panel's button should read as ending the game,
        // not joining.
        start(true, queue(0, ME, "Me", 2, 2));
        failOnce("endGame");
        GameQueueComponent panel = openPanel();
        assertEquals(str(R.string.dolls_end_game_queue), text(panel, R.id.dolls_game_queue_goto_purchase));

        // A failed end leaves the panel, and nothing crashes.
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that would otherwise reach RxJava's global handler; an empty list
        // afterwards shows the failed end was handled inside the stream.
        RxJavaPlugins.setErrorHandler(crashes::add);
        click(panel, R.id.dolls_game_queue_goto_purchase);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Collections.emptyList(), crashes);
        assertFalse(panel.isHidden());

        // 1007 is EndReq's command id; replying with empty bytes lets the second end succeed after
        // the first one failed.
        CraneGameServer.answer(1007, 1008, new byte[0]);
        // The queue reply is emptied, so the refresh after ending shows the join state again.
        answerQueue(queue(0));
        click(panel, R.id.dolls_game_queue_goto_purchase);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.dolls_confirm_quit_game), shadowOf(confirm).getMessage().toString());
        // Showing the confirm dialog does not hide the panel; only confirming does.
        assertFalse(panel.isHidden());
        ok(confirm);
        assertEquals(str(R.string.dolls_quit_game_get_full_refunds), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isHidden());
        assertEquals(str(R.string.dolls_basic_apply), text(basic, R.id.tv_apply));
        assertEquals(str(R.string.dolls_join_game), text(panel, R.id.dolls_game_queue_goto_purchase));
        // Ending the game never sent a join request.
        assertFalse(applied());
    }
}
