/*
 * Wires SplashActivity's btnEnter click to target.onClick through a debouncing listener, and keeps
 * the view so unbind can detach the listener later. unbind clears the listener and both
 * references. A second unbind call throws IllegalStateException.
 */
package com.bellero.ibiza.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View btnEnterClickView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when btnEnter is missing from source; the description string names
    // the bound method in that failure.
    view = Utils.findRequiredView(source, R.id.btnEnter, "method 'onClick'");
    btnEnterClickView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot send the box data twice
    // or open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    btnEnterClickView.setOnClickListener(null);
    btnEnterClickView = null;

    this.target = null;
  }
}
