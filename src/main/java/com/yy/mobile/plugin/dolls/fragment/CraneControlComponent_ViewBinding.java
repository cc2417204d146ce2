/*
 * Connects a CraneControlComponent to the views under a root view: each required view is looked up
 * by id, cast, stored in a field of the component, and given a listener that forwards its events
 * to a component method. The two check boxes forward check changes, the four direction buttons and
 * the claw button all forward raw touch events to one shared handler, and the camera-switch image
 * forwards debounced clicks. The views that received listeners are also kept here, so that unbind
 * can detach those listeners and clear every reference to the component and its views.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.mobile.plugin.dolls.R;
import com.yy.mobile.plugin.dolls.widget.CircleProgressView;

public class CraneControlComponent_ViewBinding implements Unbinder {
  /**
   * The component being bound; it stays set until unbind, and null afterwards marks the bindings
   * as cleared.
   */
  private CraneControlComponent target;

  /**
   * This and the following view fields exist only so that unbind can reach the views that got
   * listeners, including the camera-switch view, which has no field on the component.
   */
  private View danmuCbView;

  private View maskCbView;

  private View directionUpView;

  private View directionLeftView;

  private View directionRightView;

  private View directionDownView;

  private View dollsClawView;

  private View switchCameraView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CraneControlComponent_ViewBinding(final CraneControlComponent target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail with the quoted description, so a layout without
    // this check box fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.cb_dolls_claw_danmu, "field 'dollsClawBarrageCb' and method 'onDanmuChanged'");
    // castView checks the found view against CheckBox, so an id that points to another widget type
    // fails here with the field name in the message.
    target.dollsClawBarrageCb = Utils.castView(view, R.id.cb_dolls_claw_danmu, "field 'dollsClawBarrageCb'", CheckBox.class);
    danmuCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The check box and its new checked state are passed straight through, so the component's
        // handler sees which box changed.
        target.onDanmuChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_dolls_claw_mask, "field 'dollsClawMaskCb' and method 'onMaskChanged'");
    target.dollsClawMaskCb = Utils.castView(view, R.id.cb_dolls_claw_mask, "field 'dollsClawMaskCb'", CheckBox.class);
    maskCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMaskChanged(p0, p1);
      }
    });
    // These views are only stored on the component and get no listener, so unbind only has to null
    // them.
    target.residueCountIv = Utils.findRequiredViewAsType(source, R.id.iv_residue_count, "field 'residueCountIv'", ImageView.class);
    target.dollsProgressCpv = Utils.findRequiredViewAsType(source, R.id.cpv_dolls_progress, "field 'dollsProgressCpv'", CircleProgressView.class);
    target.dollsControllerLy = Utils.findRequiredViewAsType(source, R.id.rl_dolls_claw_controller, "field 'dollsControllerLy'", RelativeLayout.class);
    target.danmuLayout = Utils.findRequiredView(source, R.id.v_danmu_bg, "field 'danmuLayout'");
    target.directionsLayout = Utils.findRequiredView(source, R.id.fl_directions, "field 'directionsLayout'");
    target.clawLayout = Utils.findRequiredView(source, R.id.fl_claw, "field 'clawLayout'");
    view = Utils.findRequiredView(source, R.id.btn_direction_up, "field 'directionUpBtn' and method 'OnTouch'");
    target.directionUpBtn = Utils.castView(view, R.id.btn_direction_up, "field 'directionUpBtn'", Button.class);
    directionUpView = view;
    // The touch listener receives every raw event, such as down, move and up, not just clicks, so
    // the component can react to press and release separately.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // All five buttons call this same method with their own view as the first argument, which
        // is the only thing that tells the calls apart; the boolean returned decides whether the
        // event is consumed.
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_direction_left, "field 'directionLeftBtn' and method 'OnTouch'");
    target.directionLeftBtn = Utils.castView(view, R.id.btn_direction_left, "field 'directionLeftBtn'", Button.class);
    directionLeftView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_direction_right, "field 'directionRightBtn' and method 'OnTouch'");
    target.directionRightBtn = Utils.castView(view, R.id.btn_direction_right, "field 'directionRightBtn'", Button.class);
    directionRightView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_direction_down, "field 'directionDownBtn' and method 'OnTouch'");
    target.directionDownBtn = Utils.castView(view, R.id.btn_direction_down, "field 'directionDownBtn'", Button.class);
    directionDownView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dolls_claw, "field 'dollsClawBtn' and method 'OnTouch'");
    target.dollsClawBtn = Utils.castView(view, R.id.btn_dolls_claw, "field 'dollsClawBtn'", Button.class);
    dollsClawView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    // The camera-switch view is bound only for its click method and is never stored on the
    // component.
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "method 'onSwitchCameraClick'");
    switchCameraView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one quick double tap does not
    // switch the camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CraneControlComponent target = this.target;
    // Calling unbind a second time fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The component's view fields are cleared before the listeners are detached, so the component
    // keeps no reference to views from a destroyed layout.
    target.dollsClawBarrageCb = null;
    target.dollsClawMaskCb = null;
    target.residueCountIv = null;
    target.dollsProgressCpv = null;
    target.dollsControllerLy = null;
    target.danmuLayout = null;
    target.directionsLayout = null;
    target.clawLayout = null;
    target.directionUpBtn = null;
    target.directionLeftBtn = null;
    target.directionRightBtn = null;
    target.directionDownBtn = null;
    target.dollsClawBtn = null;

    ((CompoundButton) danmuCbView).setOnCheckedChangeListener(null);
    danmuCbView = null;
    ((CompoundButton) maskCbView).setOnCheckedChangeListener(null);
    maskCbView = null;
    // Each listener captured the component, so removing it from the view breaks the reference from
    // the view tree back to the component.
    directionUpView.setOnTouchListener(null);
    directionUpView = null;
    directionLeftView.setOnTouchListener(null);
    directionLeftView = null;
    directionRightView.setOnTouchListener(null);
    directionRightView = null;
    directionDownView.setOnTouchListener(null);
    directionDownView = null;
    dollsClawView.setOnTouchListener(null);
    dollsClawView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}
