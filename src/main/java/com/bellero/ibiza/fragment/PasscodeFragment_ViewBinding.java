/*
 * Binds PasscodeFragment's submit button, passcode field and twelve keypad ImageViews from the
 * inflated layout. The constructor finds each view by id and stores it on the target. For every
 * clickable view it also keeps the view in a private field and attaches a debounced listener:
 * btnSubmit calls onClick(), and each keypad key calls onClick(ImageView) with the clicked view.
 * unbind() clears the target's fields, detaches each listener through the kept views and drops the
 * target, so it works only once.
 */
package com.bellero.ibiza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

public class PasscodeFragment_ViewBinding<T extends PasscodeFragment> implements Unbinder {
  /**
   * The fragment being bound; it is null after unbind, which is how a repeat call is detected.
   */
  protected T target;

  /**
   * Each of these kept views lets unbind detach its listener after the target's own fields have
   * been cleared.
   */
  private View btnSubmitClickView;

  private View soft1ClickView;

  private View soft2ClickView;

  private View soft3ClickView;

  private View soft4ClickView;

  private View soft5ClickView;

  private View soft6ClickView;

  private View soft7ClickView;

  private View soft8ClickView;

  private View soft9ClickView;

  private View soft0ClickView;

  private View softDelClickView;

  private View softOkClickView;

  @UiThread
  public PasscodeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field and method
    // from this text, so a layout without btnSubmit fails at bind time instead of at the first
    // click.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    // castView throws when the found view is not a Button.
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitClickView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the current one
    // has been handled, so a double tap does not run the passcode check twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The field has no click binding, so it is found and typed in one call and needs no kept view.
    target.inputPass = Utils.findRequiredViewAsType(source, R.id.inputPass, "field 'inputPass'", EditText.class);
    // The keypad keys follow the same pattern as btnSubmit, but all twelve share the single
    // onClick(ImageView) method.
    view = Utils.findRequiredView(source, R.id.soft_key_1, "field 'soft_1' and method 'onClick'");
    target.soft_1 = Utils.castView(view, R.id.soft_key_1, "field 'soft_1'", ImageView.class);
    soft1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam hands the clicked view to onClick(ImageView) as an ImageView and throws for
        // any other type; the fragment then tells the keys apart by id.
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_2, "field 'soft_2' and method 'onClick'");
    target.soft_2 = Utils.castView(view, R.id.soft_key_2, "field 'soft_2'", ImageView.class);
    soft2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_3, "field 'soft_3' and method 'onClick'");
    target.soft_3 = Utils.castView(view, R.id.soft_key_3, "field 'soft_3'", ImageView.class);
    soft3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_4, "field 'soft_4' and method 'onClick'");
    target.soft_4 = Utils.castView(view, R.id.soft_key_4, "field 'soft_4'", ImageView.class);
    soft4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_5, "field 'soft_5' and method 'onClick'");
    target.soft_5 = Utils.castView(view, R.id.soft_key_5, "field 'soft_5'", ImageView.class);
    soft5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_6, "field 'soft_6' and method 'onClick'");
    target.soft_6 = Utils.castView(view, R.id.soft_key_6, "field 'soft_6'", ImageView.class);
    soft6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_7, "field 'soft_7' and method 'onClick'");
    target.soft_7 = Utils.castView(view, R.id.soft_key_7, "field 'soft_7'", ImageView.class);
    soft7ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_8, "field 'soft_8' and method 'onClick'");
    target.soft_8 = Utils.castView(view, R.id.soft_key_8, "field 'soft_8'", ImageView.class);
    soft8ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_9, "field 'soft_9' and method 'onClick'");
    target.soft_9 = Utils.castView(view, R.id.soft_key_9, "field 'soft_9'", ImageView.class);
    soft9ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_0, "field 'soft_0' and method 'onClick'");
    target.soft_0 = Utils.castView(view, R.id.soft_key_0, "field 'soft_0'", ImageView.class);
    soft0ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_del, "field 'soft_del' and method 'onClick'");
    target.soft_del = Utils.castView(view, R.id.soft_key_del, "field 'soft_del'", ImageView.class);
    softDelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.soft_key_ok, "field 'soft_ok' and method 'onClick'");
    target.soft_ok = Utils.castView(view, R.id.soft_key_ok, "field 'soft_ok'", ImageView.class);
    softOkClickView = view;
    // The ok key goes through the same handler as the digits, and its id selects the passcode
    // check there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0, ImageView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's view fields means the fragment holds no reference to a view hierarchy
    // it may outlive.
    target.btnSubmit = null;
    target.inputPass = null;
    target.soft_1 = null;
    target.soft_2 = null;
    target.soft_3 = null;
    target.soft_4 = null;
    target.soft_5 = null;
    target.soft_6 = null;
    target.soft_7 = null;
    target.soft_8 = null;
    target.soft_9 = null;
    target.soft_0 = null;
    target.soft_del = null;
    target.soft_ok = null;

    // Detaching each listener breaks the link from the views back to this binding and its target;
    // each kept view was set in the constructor, so none is null here on the first call.
    btnSubmitClickView.setOnClickListener(null);
    btnSubmitClickView = null;
    soft1ClickView.setOnClickListener(null);
    soft1ClickView = null;
    soft2ClickView.setOnClickListener(null);
    soft2ClickView = null;
    soft3ClickView.setOnClickListener(null);
    soft3ClickView = null;
    soft4ClickView.setOnClickListener(null);
    soft4ClickView = null;
    soft5ClickView.setOnClickListener(null);
    soft5ClickView = null;
    soft6ClickView.setOnClickListener(null);
    soft6ClickView = null;
    soft7ClickView.setOnClickListener(null);
    soft7ClickView = null;
    soft8ClickView.setOnClickListener(null);
    soft8ClickView = null;
    soft9ClickView.setOnClickListener(null);
    soft9ClickView = null;
    soft0ClickView.setOnClickListener(null);
    soft0ClickView = null;
    softDelClickView.setOnClickListener(null);
    softDelClickView = null;
    softOkClickView.setOnClickListener(null);
    softOkClickView = null;

    this.target = null;
  }
}
