/*
 * Runs the interactive bar of the doll-machine screen: it handles the chat, menu, share and
 * my-dolls buttons, checks login and several chat bans before it opens chat input, and shows a
 * hot-words popup when the chat button is long-pressed. onCreateView binds the views, builds the
 * popup once, sizes a placeholder from screen metrics and shows a tip when a stored crane result
 * has a pending count. The popup's list is filled when a speech-list event arrives and shows a
 * loading text until then; choosing a word dismisses the popup and sends that word through
 * HotWordsCore. setLandscape affects where the popup is placed and which background it uses, and
 * it affects the animation only if it is called before the popup is first built.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.yy.mobile.liveapi.chat.model.SpeechListInfo;
import com.yy.mobile.liveapi.chat.core.ChatCore;
import com.yy.mobile.liveapi.chat.core.HotWordsCore;
import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.activity.adapter.HotWordsAdapter;
import com.yy.mobile.plugin.dolls.crane.CraneResult;
import com.yy.mobile.plugin.dolls.crane.CraneInfoStore;
import com.yy.mobile.plugin.dolls.helper.DollsNumberHelper;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.util.CollectionUtil;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelInfo;

import java.util.List;

public class InteractiveComponent extends TextValueComponent {
  @BindView(R.id.vs_my_dolls_tips)
  ViewStub mMyDollsTipsStub;
  @BindView(R.id.fly_placeholder)
  FrameLayout placeholderFly;

  /**
   * Reset to false in onDestroyView, so the orientation must be given again through setLandscape
   * for each new view.
   */
  private boolean isLandscape = false;
  private PopupWindow popupWindow;
  private ListView hotWordsLv;
  private TextView loadingTv;
  private View popupView;
  private HotWordsAdapter hotWordsAdapter;
  /**
   * This listener is attached only in initHotWordsPopup, after hotWordsAdapter is created, so the
   * adapter is set whenever an item is clicked.
   */
  private AdapterView.OnItemClickListener hotWordsItemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The popup is dismissed before the word is sent, so it closes even when the core is missing
      // or the word is empty.
      dismissHotWords();
      if (getComponentManager() != null && getComponentManager().getApi(HotWordsCore.class) != null) {
        HotWordsCore hotWordsCore = getComponentManager().getApi(HotWordsCore.class).getInstance();
        if (hotWordsCore != null) {
          String word = hotWordsAdapter.getWordText(position);
          if (word != null && !word.isEmpty()) {
            hotWordsCore.sendWord(word);
          }
        }
      }
    }
  };

  /**
   * Needs the views from initHotWordsPopup; a non-empty list shows the list and hides the loading
   * text, otherwise the loading text is shown and the list is hidden.
   */
  private void showHotWords(List<String> list) {
    if (!CollectionUtil.isEmpty(list)) {
      loadingTv.setVisibility(View.GONE);
      hotWordsLv.setVisibility(View.VISIBLE);
      hotWordsAdapter.setWords(list);
      return;
    }
    loadingTv.setVisibility(View.VISIBLE);
    hotWordsLv.setVisibility(View.GONE);
  }

  /**
   * Returns the view's bounds in screen pixels, or null when the view is null or
   * getLocationOnScreen throws NullPointerException; for a 200 by 120 view at 40, 900 the result
   * is left 40, top 900, right 240, bottom 1020.
   */
  private static Rect getViewScreenRect(View view) {
    Rect rect = null;
    int[] pos = new int[2];
    if (view != null) {
      try {
        view.getLocationOnScreen(pos);
      } catch (NullPointerException npe) {
        return rect;
      }
      rect = new Rect();
      rect.left = pos[0];
      rect.top = pos[1];
      rect.right = rect.left + view.getWidth();
      rect.bottom = rect.top + view.getHeight();
    }
    return rect;
  }

  private void dismissHotWords() {
    if (this.popupWindow != null && this.popupWindow.isShowing()) {
      this.popupWindow.dismiss();
    }
  }

  public void setLandscape(boolean isLandscape) {
    this.isLandscape = isLandscape;
  }

  /**
   * Does nothing when the anchor's screen rect cannot be found, and needs initHotWordsPopup to
   * have run first, since popupWindow and popupView are used without a null check.
   */
  public void showHotWordsPopup(View anchor) {
    Rect rect = getViewScreenRect(anchor);
    if (rect != null) {
      int x = rect.left - getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_left);
      // rect.height() equals anchor.getHeight(), so the average is just the anchor height: a 120
      // px anchor with a 30 px bottom offset gives y = 120 + 30 = 150 from the bottom edge.
      int y = ((anchor.getHeight() + rect.height()) / 2) + getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_bottom);
      if (isLandscape) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In landscape the popup opens to the right of the anchor instead, and its y comes from
        // the converted screen height minus the landscape bottom offset.
        int x0 = rect.right + getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_left_landscape);
        int y0 = ((int) DensityUtil.convertPixels((float) dm.heightPixels, getContext())) - getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_bottom_landscape);
        popupView.setBackgroundResource(R.drawable.dolls_landscape_hot_words_list_bkg);
        popupWindow.setHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_height_landscape));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x0, y0);
      } else {
        popupView.setBackgroundResource(R.drawable.dolls_hot_words_list_bkg);
        popupWindow.setHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_height));
        // With BOTTOM | LEFT gravity, x is measured from the left edge and y upward from the
        // bottom edge, so the list sits just above the chat button.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, x, y);
      }
    }
  }

  public void initHotWordsPopup() {
    // The popup is built only once while popupWindow is non-null, so the animation style chosen
    // here follows isLandscape as it was at that moment.
    if (popupWindow == null) {
      popupView = getActivity().getLayoutInflater().inflate(R.layout.dolls_hot_words_list, null);
      loadingTv = popupView.findViewById(R.id.dolls_hot_words_list_loading);
      hotWordsLv = popupView.findViewById(R.id.dolls_lv_hot_words_list);
      hotWordsAdapter = new HotWordsAdapter(getActivity());
      hotWordsLv.setAdapter(hotWordsAdapter);
      hotWordsLv.setOnItemClickListener(hotWordsItemClickListener);
      popupWindow = new PopupWindow(getActivity());
      popupWindow.setContentView(popupView);
      // A background drawable together with outside touch and focus lets a tap outside the popup
      // or the back key dismiss it.
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setOutsideTouchable(true);
      popupWindow.setFocusable(true);
      if (isLandscape) {
        popupWindow.setAnimationStyle(R.style.dolls_left_popup_menu_animation);
      } else {
        popupWindow.setAnimationStyle(R.style.dolls_left_bottom_popup_scale_menu_animation);
      }
      popupWindow.setWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.dolls_hot_words_list_width));
      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
      });
    }
  }

  @OnClick(R.id.btn_chat)
  void onChatClick() {
    Logger.info("InteractiveComponent", "onChatClick");
    // If the user is not logged in, nothing further happens.
    if (!DollsNumberHelper.ensureLoggedIn(getActivity())) {
      return;
    }
    final IChannelLinkCore channelCore = ICoreManagerBase.getChannelLinkCore();
    final ChatCore chatCore = ICoreManagerBase.getCore(ChatCore.class);
    // A missing channel or chat core is handled the same way as a chat ban, with only a warning in
    // the log.
    if (channelCore == null || chatCore == null || chatCore.isChatDisabled()) {
      Logger.warn("InteractiveComponent", "User chat disabled!");
      return;
    }
    final ChannelInfo channelInfo = channelCore.getCurrentChannelInfo();
    final long topSid =  channelInfo.topSid;
    final long subSid = channelInfo.subSid;
    final boolean isChannelManager = channelCore.getCurrentUserInfo().isChannelMA(topSid, subSid);
    // The checks run from broadest to narrowest: a channel-wide text ban unless the user manages
    // this channel, then a ban on guest text, then a ban on this user; only the first ban that
    // applies is reported.
    if(channelInfo.disableAllText && !isChannelManager) {
      toast(getString(R.string.dolls_chat_forbid_all));
      return;
    }  
    final boolean isChannelGuest = channelCore.getCurrentUserInfo().isChannelGuest(topSid, subSid);
    if(isChannelGuest && channelInfo.disableVisitorText) {
      toast(getString(R.string.dolls_chat_forbid_guest));
      return;
    }
    if(channelCore.getCurrentUserInfo().disableText) {
      toast(getString(R.string.dolls_chat_forbid_you));
      return;
    }
    chatCore.showChatInput(true);
  }

  @CoreEvent(coreClientClass = IChatEmotionClient.class)
  public void onChatInputSwitch(boolean isShow) {
    View root = getView();
    if (root != null) {
      root.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
  }

  @OnLongClick(R.id.btn_chat)
  boolean onChatLongClick(View anchor) {
    Logger.info("InteractiveComponent", "onChatLongClick");
    if (DollsNumberHelper.ensureLoggedIn(getActivity())) {
      // A logged-in user gets the popup; otherwise the login dialog is shown with this text, if
      // BaseFragmentApi is available.
      showHotWordsPopup(anchor);
    } else if (CoreApiManager.getInstance() != null
        && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
      CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
    }
    return true;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dolls_view_interactive, container, false);
    // Binding has to come before the placeholder and the tip stub are used below, since those
    // fields are only filled in by this call.
    ButterKnife.bind(this, view);
    initHotWordsPopup();
    int statusHeight = ScreenUtil.getInstance().getStatusHeight();
    int fullScreenHeight = ScreenUtil.getInstance().getFullScreenHeight();
    // The placeholder spans the screen minus the status bar; for example a 1920 px screen with a
    // 72 px status bar gives 1848 px.
    placeholderFly.getLayoutParams().height = fullScreenHeight - statusHeight;
    CraneResult result = ICoreManagerBase.getCore(CraneInfoStore.class).getInfo();
    // The tip shows only while a stored result has a count above zero, and the count is reset so
    // that the tip does not appear again for the same result.
    if (result != null && result.count > 0) {
      // Setting a ViewStub visible inflates its layout the first time.
      mMyDollsTipsStub.setVisibility(View.VISIBLE);
      result.count = 0;
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // An open hot-words popup goes with the view, so it does not outlive its window.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
    // The orientation is reset, so the next view starts in portrait unless setLandscape is called
    // again.
    isLandscape = false;
  }

  @CoreEvent(coreClientClass = IChatEmotionClient.class)
  public void onGetSpeechList(List<SpeechListInfo> listInfo) {
    // Only the first speech-list entry's words are shown, and only while the activity is valid.
    if (checkActivityValid() && !CollectionUtil.isEmpty(listInfo)) {
      SpeechListInfo speechListInfo = listInfo.get(0);
      showHotWords(speechListInfo.words);
    }
  }

  @OnClick(R.id.btn_menu)
  void onMenuClick() {
    Logger.info("InteractiveComponent", "onMenuClick");
    IBasicFunctionCore core = ICoreManagerBase.getCore(IBasicFunctionCore.class);
    if (core != null) {
      core.showBasicFunctionMenu();
    }
  }

  @OnClick(R.id.btn_my_dolls)
  void onMyDollsClick() {
    Logger.info("InteractiveComponent", "onMyDollsClick");
    if (DollsNumberHelper.ensureLoggedIn(getActivity())) {
      NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
      api.toJSSupportedWebView(getActivity(), "https://page.dolls.example/wawa/index.html");
    }
    // The tip is hidden even when the login check fails and no page is opened.
    mMyDollsTipsStub.setVisibility(View.GONE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Chat state is refreshed each time the component resumes.
    if (ICoreManagerBase.getCore(ChatCore.class) != null) {
      ICoreManagerBase.getCore(ChatCore.class).refresh();
    }
  }

  @OnClick(R.id.btn_share)
  void onShareClick() {
    Logger.info("InteractiveComponent", "onShareClick");
    if (DollsNumberHelper.ensureLoggedIn(getActivity())) {
      // The share request is sent by method name to every IBasicFunctionClient, and only after the
      // login check passes.
      ICoreManagerBase.notifyClients(IBasicFunctionClient.class, "onRequestLiveShare");
    }
  }
}
