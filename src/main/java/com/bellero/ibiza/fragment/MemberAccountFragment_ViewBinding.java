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

  private View view2131296378;

  private View view2131296377;

  private View view2131296376;

  private View view2131296375;

  @UiThread
  public MemberAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.subNO = Utils.findRequiredViewAsType(source, R.id.subNO, "field 'subNO'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonserialnumber, "field 'buttonserialnumber' and method 'onViewClicked'");
    target.buttonserialnumber = Utils.castView(view, R.id.buttonserialnumber, "field 'buttonserialnumber'", Button.class);
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonpay, "field 'buttonpay' and method 'onViewClicked'");
    target.buttonpay = Utils.castView(view, R.id.buttonpay, "field 'buttonpay'", Button.class);
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonmyfav, "field 'buttonmyfav' and method 'onViewClicked'");
    target.buttonmyfav = Utils.castView(view, R.id.buttonmyfav, "field 'buttonmyfav'", Button.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonlogout, "field 'buttonlogout' and method 'onViewClicked'");
    target.buttonlogout = Utils.castView(view, R.id.buttonlogout, "field 'buttonlogout'", Button.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layChange = Utils.findRequiredViewAsType(source, R.id.layChange, "field 'layChange'", LinearLayout.class);
    target.laypay = Utils.findRequiredViewAsType(source, R.id.layPay, "field 'laypay'", LinearLayout.class);
    target.layMyFav = Utils.findRequiredViewAsType(source, R.id.layMyFav, "field 'layMyFav'", LinearLayout.class);
    target.laylogout = Utils.findRequiredViewAsType(source, R.id.laylogout, "field 'laylogout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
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

    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;

    this.target = null;
  }
}
