/*
 * Looks up svg_play in the inflated view and stores it in the component's playSvg; unbind clears
 * that field. findRequiredViewAsType fails if the view is missing or of another type.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.yy.mobile.plugin.dolls.R;

public class CraneAnimationComponent_ViewBinding implements Unbinder {

  private CraneAnimationComponent boundComponent;

  @UiThread
  public CraneAnimationComponent_ViewBinding(CraneAnimationComponent component, View source) {
    this.boundComponent = component;

    component.playSvg = Utils.findRequiredViewAsType(source, R.id.svg_play, "field 'playSvg'", SVGAImageView.class);
  }

  @CallSuper @Override public void unbind() {
    CraneAnimationComponent component = boundComponent;
    // boundComponent is nulled below, so a second unbind throws here.
    if (component == null)
      throw new IllegalStateException("Bindings already cleared.");
    boundComponent = null;

    component.playSvg = null;
  }
}
