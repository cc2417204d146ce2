/*
 * Wires CraneBasicComponent's views and four click handlers from an inflated layout. Each
 * clickable view gets a debounced listener that calls one method on the target and is also kept in
 * a field. unbind uses those fields to remove the listeners after nulling the target's view
 * fields, and a second unbind throws.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.mobile.plugin.dolls.R;

public class CraneBasicComponent_ViewBinding implements Unbinder {

  private CraneBasicComponent target;
  /**
   * Kept only so unbind can detach this view's listener after the target's fields are cleared.
   */
  private View channelIdClickView;
  private View playerLayoutClickView;
  private View applyClickView;
  private View quitClickView;

  @UiThread
  public CraneBasicComponent_ViewBinding(final CraneBasicComponent target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_channel_id, "field 'mChannelIdView' and method 'onChannelIdClick'");
    target.mChannelIdView = Utils.castView(view, R.id.tv_channel_id, "field 'mChannelIdView'", TextView.class);
    channelIdClickView = view;
    // ButterKnife's debouncing listener, so rapid repeated taps do not each reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelIdClick();
      }
    });
    // Stored as a plain View with no cast, since only its click is needed.
    view = Utils.findRequiredView(source, R.id.rly_player, "field 'mPlayerLayout' and method 'onNickClick'");
    target.mPlayerLayout = view;
    playerLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNickClick();
      }
    });
    // Bound without listeners.
    target.mApplyStateView = Utils.findRequiredViewAsType(source, R.id.tv_apply_state, "field 'mApplyStateView'", TextView.class);
    target.mNickView = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'mNickView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'mApplyButton' and method 'onApplyClick'");
    target.mApplyButton = Utils.castView(view, R.id.tv_apply, "field 'mApplyButton'", TextView.class);
    applyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_quit, "field 'mQuitView' and method 'onQuitClick'");
    target.mQuitView = view;
    quitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuitClick();
      }
    });
    // The stub is bound uninflated; inflating it replaces it in the hierarchy.
    target.mMaintenanceViewStub = Utils.findRequiredViewAsType(source, R.id.vs_maintenance, "field 'mMaintenanceViewStub'", ViewStub.class);
    target.gradientBgFly = Utils.findRequiredViewAsType(source, R.id.fly_gradient_bg, "field 'gradientBgFly'", FrameLayout.class);
  }

  @CallSuper @Override public void unbind() {
    CraneBasicComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call fails at the check above.
    this.target = null;

    target.mChannelIdView = null;
    target.mPlayerLayout = null;
    target.mApplyStateView = null;
    target.mNickView = null;
    target.mApplyButton = null;
    target.mQuitView = null;
    target.mMaintenanceViewStub = null;
    target.gradientBgFly = null;

    // Removing listeners stops these views from calling methods on a target whose views are
    // already null.
    channelIdClickView.setOnClickListener(null);
    channelIdClickView = null;
    playerLayoutClickView.setOnClickListener(null);
    playerLayoutClickView = null;
    applyClickView.setOnClickListener(null);
    applyClickView = null;
    quitClickView.setOnClickListener(null);
    quitClickView = null;
  }
}
