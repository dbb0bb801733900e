/*
 * Butterknife binding that fills PasscodeLandingFragment's text1, laySwitch, btnSwitch, layChange
 * and btnChange fields from source and clears them again in unbind(). Each click is passed on with
 * the clicked view, which the fragment's single handler must use to tell the two buttons apart. A
 * missing view makes the constructor throw, and a second unbind throws IllegalStateException.
 */
package com.bellero.ibiza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

/**
 * Binds PasscodeLandingFragment's views. btnSwitch and btnChange both go to onViewClicked(View).
 */
public class PasscodeLandingFragment_ViewBinding<T extends PasscodeLandingFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are kept here as well as in target's fields, because unbind clears those
   * fields first and still has to remove both listeners.
   */
  private View btnSwitchClickView;

  private View btnChangeClickView;

  @UiThread
  public PasscodeLandingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.laySwitch = Utils.findRequiredViewAsType(source, R.id.laySwitch, "field 'laySwitch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSwitch, "field 'btnSwitch' and method 'onViewClicked'");
    target.btnSwitch = Utils.castView(view, R.id.btnSwitch, "field 'btnSwitch'", Button.class);
    btnSwitchClickView = view;
    // Butterknife's DebouncingOnClickListener ignores further clicks until the main thread has
    // handled the first, so a quick double press reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layChange = Utils.findRequiredViewAsType(source, R.id.layChange, "field 'layChange'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnChange, "field 'btnChange' and method 'onViewClicked'");
    target.btnChange = Utils.castView(view, R.id.btnChange, "field 'btnChange'", Button.class);
    btnChangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here instead of reaching the views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text1 = null;
    target.laySwitch = null;
    target.btnSwitch = null;
    target.layChange = null;
    target.btnChange = null;

    btnSwitchClickView.setOnClickListener(null);
    btnSwitchClickView = null;
    btnChangeClickView.setOnClickListener(null);
    btnChangeClickView = null;

    this.target = null;
  }
}
