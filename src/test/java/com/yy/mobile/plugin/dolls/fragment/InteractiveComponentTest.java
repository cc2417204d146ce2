/*
 * Checks the interactive bar on the channel screen: its chat, menu, share and my-dolls buttons,
 * the login and ban rules that guard chat, and the hot-words popup opened by a long press on chat.
 * setUp starts the test host, registers this test as a core client so its @CoreEvent method counts
 * share requests, and builds the activity. Bars are added as components, and after each step
 * TestHost.idle flushes pending main-thread work so the asserts see its effects.
 */
package com.yy.mobile.plugin.dolls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.channel.ChannelInfo;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.liveapi.chat.core.ChatCore;
import com.yy.mobile.liveapi.chat.core.ChatCoreStandIn;
import com.yy.mobile.liveapi.chat.core.HotWordsCore;
import com.yy.mobile.liveapi.chat.model.SpeechListInfo;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.TestHost;
import com.yy.mobile.plugin.dolls.activity.adapter.HotWordsAdapter;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStore;
import com.yy.mobile.plugin.dolls.crane.CraneResult;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentManager;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreStandIn;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InteractiveComponentTest {
    private ActivityController<ChannelTemplateActivity> controller;
    private ChatCoreStandIn chat;
    /**
     * Only onRequestLiveShare changes this, which is why setUp must register this test with
     * addClient.
     */
    private int shareRequests;

    @Before
    public void setUp() {
        TestHost.start();
        chat = (ChatCoreStandIn) ICoreManagerBase.getCore(ChatCore.class);
        // Without this registration onRequestLiveShare is never delivered, and the share assertion
        // would see 0.
        ICoreManagerBase.addClient(this);
        controller = Robolectric.buildActivity(ChannelTemplateActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Runs once for each live-share request event, adding exactly one to the count.
     */
    @CoreEvent(coreClientClass = IBasicFunctionClient.class)
    public void onRequestLiveShare() {
        shareRequests++;
    }

    private InteractiveComponent addBar() {
        InteractiveComponent bar = new InteractiveComponent();
        controller.get().addComponent(bar);
        // Flushes work so the component's view exists before callers use getView.
        TestHost.idle();
        return bar;
    }

    private void click(InteractiveComponent bar, int id) {
        bar.getView().findViewById(id).performClick();
        TestHost.idle();
    }

    private static boolean tipShown(InteractiveComponent bar) {
        // The tip is taken to be shown only if fly_placeholder's first child is a visible
        // TextView; any other child, or none, counts as no tip.
        View first = ((ViewGroup) bar.getView().findViewById(R.id.fly_placeholder)).getChildAt(0);
        return first instanceof TextView && first.getVisibility() == View.VISIBLE;
    }

    @Test
    public void barOpensChatMenuShareAndMyDolls() {
        // A logged-in user whose stored catch count is 2 should see the tip on a new bar.
        LoginUtil.login(7);
        CraneResult caught = new CraneResult();
        caught.count = 2;
        ICoreManagerBase.getCore(CraneInfoStore.class).setInfo(caught);
        InteractiveComponent bar = addBar();
        assertTrue(tipShown(bar));

        click(bar, R.id.btn_chat);
        assertTrue(chat.isChatInputShown());
        // While the chat input is shown the bar is GONE, and hiding the input makes it VISIBLE
        // again.
        assertEquals(View.GONE, bar.getView().getVisibility());
        chat.showChatInput(false);
        assertEquals(View.VISIBLE, bar.getView().getVisibility());

        click(bar, R.id.btn_menu);
        assertEquals(1, ((BasicFunctionCoreStandIn) ICoreManagerBase.getCore(IBasicFunctionCore.class)).getMenuShowCount());
        click(bar, R.id.btn_share);
        assertEquals(1, shareRequests);
        click(bar, R.id.btn_my_dolls);
        assertEquals(Collections.singletonList("https://page.dolls.example/wawa/index.html"),
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).getWebViewUrls());
        // After my-dolls is opened the tip is gone, and a newly added bar shows no tip either, so
        // dismissing it outlasts the bar.
        assertFalse(tipShown(bar));
        assertFalse(tipShown(addBar()));
    }

    @Test
    public void chatIsRefusedByLoginCoreAndBans() {
        InteractiveComponent bar = addBar();
        // When not logged in, chat opens the login flow with source "Crane" instead of the input.
        click(bar, R.id.btn_chat);
        assertEquals(Collections.singletonList("Crane"),
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).getLoginSources());

        LoginUtil.login(7);
        // With chat disabled the click is refused without any toast.
        chat.setChatDisabled(true);
        click(bar, R.id.btn_chat);
        assertEquals(0, ShadowToast.shownToastCount());
        chat.setChatDisabled(false);

        ChannelLinkCoreStandIn channel = (ChannelLinkCoreStandIn) ICoreManagerBase.getChannelLinkCore();
        ChannelInfo info = channel.getCurrentChannelInfo();
        // Channel 1/2 with all text disabled refuses everyone with the first toast.
        info.topSid = 1;
        info.subSid = 2;
        info.disableAllText = true;
        info.disableVisitorText = true;
        click(bar, R.id.btn_chat);
        assertEquals("频道已禁止所有人发言", ShadowToast.getTextOfLatestToast());
        // Once the user is marked as MA and guest in 1/2, the refusal switches to the toast tied
        // to disableVisitorText.
        channel.getCurrentUserInfo().setChannelMA(1, 2, true);
        channel.getCurrentUserInfo().setChannelGuest(1, 2, true);
        click(bar, R.id.btn_chat);
        assertEquals("频道已禁止游客发言", ShadowToast.getTextOfLatestToast());
        channel.getCurrentUserInfo().setChannelGuest(1, 2, false);
        // With guest status cleared, the user-level disableText flag gives its own toast.
        channel.getCurrentUserInfo().disableText = true;
        click(bar, R.id.btn_chat);
        assertEquals("你已被禁止发言", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks opened the chat input.
        assertFalse(chat.isChatInputShown());
    }

    @Test
    public void longPressShowsHotWordsAndTapSendsOne() {
        InteractiveComponent bar = addBar();
        View chatButton = bar.getView().findViewById(R.id.btn_chat);
        // When not logged in, a long press only opens the login dialog with this text and shows no
        // popup.
        chatButton.performLongClick();
        assertEquals(Collections.singletonList("登录后才能使用该功能"),
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).getLoginDialogTexts());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        LoginUtil.login(7);
        chatButton.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View loading = popup.getContentView().findViewById(R.id.dolls_hot_words_list_loading);
        ListView list = popup.getContentView().findViewById(R.id.dolls_lv_hot_words_list);
        // The loading view stays visible until the chat core delivers a speech list.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Gives eight words; the first six should show as given, while rows 6 and 7 are expected
        // to read "2" and "1" instead of the last two words.
        chat.setSpeechList(Collections.singletonList(new SpeechListInfo(
                Arrays.asList("w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8"))));
        chat.refresh();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        HotWordsAdapter words = (HotWordsAdapter) list.getAdapter();
        assertEquals(8, words.getCount());
        assertEquals("w6", words.getWordText(5));
        assertEquals("2", words.getWordText(6));
        assertEquals("1", words.getWordText(7));

        // Tapping position 1 sends "w2" through HotWordsCore and closes the popup.
        list.performItemClick(null, 1, 0);
        assertEquals(Collections.singletonList("w2"),
                ComponentManager.getDefault().getApi(HotWordsCore.class).getInstance().getSentWords());
        assertFalse(popup.isShowing());

        // An empty word list brings the loading view back and hides the list.
        chat.setSpeechList(Collections.singletonList(new SpeechListInfo(Collections.<String>emptyList())));
        chat.refresh();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
