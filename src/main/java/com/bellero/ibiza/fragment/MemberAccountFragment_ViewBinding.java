/*
 * Connects MemberAccountFragment's annotated fields to the views in its layout and routes clicks
 * on the four menu buttons to onViewClicked. The constructor finds each required view by id in the
 * given root, casts it to the field's type, and stores it on the target. unbind later sets those
 * fields to null and removes the click listeners. The constructor must run before the target's
 * view fields are read, and unbind works only once: a second call throws IllegalStateException.
 */
package com.bellero.ibiza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

public class MemberAccountFragment_ViewBinding<T extends MemberAccountFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove the listener from the same view it was set on.
   */
  private View buttonserialnumberClickView;

  private View buttonpayClickView;

  private View buttonmyfavClickView;

  private View buttonlogoutClickView;

  @UiThread
  public MemberAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has another type, so a layout that drops one of these ids fails at bind time.
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.subNO = Utils.findRequiredViewAsType(source, R.id.subNO, "field 'subNO'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonserialnumber, "field 'buttonserialnumber' and method 'onViewClicked'");
    target.buttonserialnumber = Utils.castView(view, R.id.buttonserialnumber, "field 'buttonserialnumber'", Button.class);
    buttonserialnumberClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks and passes the clicked view on, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonpay, "field 'buttonpay' and method 'onViewClicked'");
    target.buttonpay = Utils.castView(view, R.id.buttonpay, "field 'buttonpay'", Button.class);
    buttonpayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonmyfav, "field 'buttonmyfav' and method 'onViewClicked'");
    target.buttonmyfav = Utils.castView(view, R.id.buttonmyfav, "field 'buttonmyfav'", Button.class);
    buttonmyfavClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonlogout, "field 'buttonlogout' and method 'onViewClicked'");
    target.buttonlogout = Utils.castView(view, R.id.buttonlogout, "field 'buttonlogout'", Button.class);
    buttonlogoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layChange = Utils.findRequiredViewAsType(source, R.id.layChange, "field 'layChange'", LinearLayout.class);
    // The field laypay is bound from the id R.id.layPay; the two names differ in case.
    target.laypay = Utils.findRequiredViewAsType(source, R.id.layPay, "field 'laypay'", LinearLayout.class);
    target.layMyFav = Utils.findRequiredViewAsType(source, R.id.layMyFav, "field 'layMyFav'", LinearLayout.class);
    target.laylogout = Utils.findRequiredViewAsType(source, R.id.laylogout, "field 'laylogout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching the
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.username = null;
    target.gridview = null;
    target.subNO = null;
    target.buttonserialnumber = null;
    target.buttonpay = null;
    target.buttonmyfav = null;
    target.buttonlogout = null;
    target.layChange = null;
    target.laypay = null;
    target.layMyFav = null;
    target.laylogout = null;

    // Removing the listeners stops later clicks from reaching a fragment whose view fields are now
    // null.
    buttonserialnumberClickView.setOnClickListener(null);
    buttonserialnumberClickView = null;
    buttonpayClickView.setOnClickListener(null);
    buttonpayClickView = null;
    buttonmyfavClickView.setOnClickListener(null);
    buttonmyfavClickView = null;
    buttonlogoutClickView.setOnClickListener(null);
    buttonlogoutClickView = null;

    this.target = null;
  }
}
