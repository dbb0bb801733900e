/*
 * Connects a NotifyFragment to its inflated layout. The constructor looks up txtMessage and
 * btnCofirm in the source view, stores them on the target, and sends debounced clicks on btnCofirm
 * to target.onClick(). unbind() reverses this by nulling the fields and the listener, and it can
 * run only once.
 */
package com.bellero.ibiza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

public class NotifyFragment_ViewBinding<T extends NotifyFragment> implements Unbinder {
  protected T target;

  private View btnCofirmClickView;

  @UiThread
  public NotifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCofirm, "field 'btnCofirm' and method 'onClick'");
    target.btnCofirm = Utils.castView(view, R.id.btnCofirm, "field 'btnCofirm'", Button.class);
    btnCofirmClickView = view;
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
    // A null target means unbind already ran, so a second call throws here instead of failing
    // later on the cleared click view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtMessage = null;
    target.btnCofirm = null;

    btnCofirmClickView.setOnClickListener(null);
    btnCofirmClickView = null;

    this.target = null;
  }
}
