/*
 * Connects a TestControllerComponent to its view. The constructor sets the console field and links
 * the clear button to onClear and the other eight buttons to OnTouch. unbind later removes all of
 * these links again. It keeps each button so unbind can take off its listener, and it stores the
 * target until unbind clears it.
 */
package com.yy.mobile.plugin.dolls.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yy.mobile.plugin.dolls.R;

public class TestControllerComponent_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which clears it to mark the binding as released.
   */
  private TestControllerComponent target;

  /**
   * Each view field below holds one button, so unbind can remove its listener.
   */
  private View viewClear;

  private View viewConnect;

  private View viewClose;

  private View viewInsert;

  private View viewUp;

  private View viewLeft;

  private View viewRight;

  private View viewDown;

  private View viewClaw;

  @UiThread
  public TestControllerComponent_ViewBinding(final TestControllerComponent target, View source) {
    this.target = target;

    View view;
    // The console must exist in the layout with the id tv_console and be a TextView, or binding
    // fails at once.
    target.mConsoleView = Utils.findRequiredViewAsType(source, R.id.tv_console, "field 'mConsoleView'", TextView.class);
    // The view must exist; the text given names the method it is bound for.
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'onClear'");
    viewClear = view;
    // Clear is bound as a click through a debouncing listener, while the other buttons get raw
    // touch events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
    // The same OnTouch method handles all eight buttons; it tells them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'OnTouch'");
    viewConnect = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The result of OnTouch is passed on, so the view's own touch handling runs too when it
        // returns false.
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'OnTouch'");
    viewClose = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_insert, "method 'OnTouch'");
    viewInsert = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'OnTouch'");
    viewUp = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnTouch'");
    viewLeft = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'OnTouch'");
    viewRight = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'OnTouch'");
    viewDown = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_claw, "method 'OnTouch'");
    viewClaw = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.OnTouch(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target first, so a second call fails instead of clearing an empty binding.
    TestControllerComponent target = this.target;
    // A second call to unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the component's console field is null, which print checks for.
    target.mConsoleView = null;

    // Listeners are removed before each field is cleared, so the buttons no longer call into the
    // component.
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewConnect.setOnTouchListener(null);
    viewConnect = null;
    viewClose.setOnTouchListener(null);
    viewClose = null;
    viewInsert.setOnTouchListener(null);
    viewInsert = null;
    viewUp.setOnTouchListener(null);
    viewUp = null;
    viewLeft.setOnTouchListener(null);
    viewLeft = null;
    viewRight.setOnTouchListener(null);
    viewRight = null;
    viewDown.setOnTouchListener(null);
    viewDown = null;
    viewClaw.setOnTouchListener(null);
    viewClaw = null;
  }
}
