/*
 * Connects an InteractiveComponent to its views: the tips stub and the placeholder frame are
 * stored in fields of the component, and the menu, chat, share and my-dolls buttons get debounced
 * click listeners that call the matching component methods. The chat button also gets a long-click
 * listener that returns the component's result. unbind clears those fields and detaches each
 * listener, and calling it twice throws.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.mobile.plugin.dolls.R;

public class InteractiveComponent_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private InteractiveComponent target;

  /**
   * The button views are kept only so that unbind can remove their listeners; none of them is
   * stored on the component.
   */
  private View menuView;

  private View chatView;

  private View shareView;

  private View myDollsView;

  @UiThread
  public InteractiveComponent_ViewBinding(final InteractiveComponent target, View source) {
    this.target = target;

    View view;
    target.mMyDollsTipsStub = Utils.findRequiredViewAsType(source, R.id.vs_my_dolls_tips, "field 'mMyDollsTipsStub'", ViewStub.class);
    target.placeholderFly = Utils.findRequiredViewAsType(source, R.id.fly_placeholder, "field 'placeholderFly'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_menu, "method 'onMenuClick'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    // One view gets both a click and a long-click listener, so unbind must clear both.
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'onChatClick' and method 'onChatLongClick'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The returned boolean decides whether the long press is consumed; true stops a click from
        // following it.
        return target.onChatLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_dolls, "method 'onMyDollsClick'");
    myDollsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyDollsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveComponent target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyDollsTipsStub = null;
    target.placeholderFly = null;

    menuView.setOnClickListener(null);
    menuView = null;
    chatView.setOnClickListener(null);
    // The long-click listener is removed separately, since clearing the click listener does not
    // remove it.
    chatView.setOnLongClickListener(null);
    chatView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    myDollsView.setOnClickListener(null);
    myDollsView = null;
  }
}
