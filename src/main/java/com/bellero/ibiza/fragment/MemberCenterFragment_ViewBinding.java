/*
 * Butterknife binding for MemberCenterFragment: the constructor finds the QR hint text, the QR
 * image and the login button in source, stores them in the fragment's fields and routes button
 * clicks to its onClick(); unbind() undoes all of it. A view missing from the layout makes the
 * constructor throw, and unbind may run only once.
 */
package com.bellero.ibiza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

public class MemberCenterFragment_ViewBinding<T extends MemberCenterFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target's field so unbind can still remove the click listener after that field
   * is cleared.
   */
  private View viewBtnMemberLogin;

  @UiThread
  public MemberCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.textViewQrHint = Utils.findRequiredViewAsType(source, R.id.vfmc_textView_qrHint, "field 'textViewQrHint'", TextView.class);
    target.memberQr = Utils.findRequiredViewAsType(source, R.id.vfmc_member_qr, "field 'memberQr'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnMemberLogin, "field 'btnMemberLogin' and method 'onClick'");
    target.btnMemberLogin = Utils.castView(view, R.id.btnMemberLogin, "field 'btnMemberLogin'", Button.class);
    viewBtnMemberLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewQrHint = null;
    target.memberQr = null;
    target.btnMemberLogin = null;

    // Removes the listener, which holds target, so the button no longer keeps the fragment
    // reachable.
    viewBtnMemberLogin.setOnClickListener(null);
    viewBtnMemberLogin = null;

    this.target = null;
  }
}
