/*
 * Does ButterKnife view binding for LanguageSettingFragment. The constructor finds each of the
 * fifteen row views in the inflated layout by ID and assigns it to the matching field of the
 * fragment, and unbind sets those fields back to null. An instance keeps the fragment as target
 * from construction until unbind, and unbind can succeed only once.
 */
package com.bellero.ibiza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellero.ibiza.R;

public class LanguageSettingFragment_ViewBinding<T extends LanguageSettingFragment> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. findRequiredViewAsType throws an exception naming the field when a
   * view is absent or of the wrong type, so a layout missing any of these IDs stops the binding.
   */
  @UiThread
  public LanguageSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.LanguageButton = Utils.findRequiredViewAsType(source, R.id.setting_1_button, "field 'LanguageButton'", RelativeLayout.class);
    target.LanguageTitle = Utils.findRequiredViewAsType(source, R.id.setting_1_title, "field 'LanguageTitle'", TextView.class);
    target.LanguageContent = Utils.findRequiredViewAsType(source, R.id.setting_1_content, "field 'LanguageContent'", TextView.class);
    target.LanguageBackImageView = Utils.findRequiredViewAsType(source, R.id.setting_1_back, "field 'LanguageBackImageView'", ImageView.class);
    target.LanguageNextImageView = Utils.findRequiredViewAsType(source, R.id.setting_1_next, "field 'LanguageNextImageView'", ImageView.class);
    target.SubTitleButton = Utils.findRequiredViewAsType(source, R.id.setting_2_button, "field 'SubTitleButton'", RelativeLayout.class);
    target.SubTitleTitle = Utils.findRequiredViewAsType(source, R.id.setting_2_title, "field 'SubTitleTitle'", TextView.class);
    target.SubTitleContent = Utils.findRequiredViewAsType(source, R.id.setting_2_content, "field 'SubTitleContent'", TextView.class);
    target.SubTitleBackImageView = Utils.findRequiredViewAsType(source, R.id.setting_2_back, "field 'SubTitleBackImageView'", ImageView.class);
    target.SubTitleNextImageView = Utils.findRequiredViewAsType(source, R.id.setting_2_next, "field 'SubTitleNextImageView'", ImageView.class);
    target.SubTitleLanguangButton = Utils.findRequiredViewAsType(source, R.id.setting_3_button, "field 'SubTitleLanguangButton'", RelativeLayout.class);
    target.SubTitleLanguangTitle = Utils.findRequiredViewAsType(source, R.id.setting_3_title, "field 'SubTitleLanguangTitle'", TextView.class);
    target.SubTitleLanguangContent = Utils.findRequiredViewAsType(source, R.id.setting_3_content, "field 'SubTitleLanguangContent'", TextView.class);
    target.SubTitleLanguangBackImageView = Utils.findRequiredViewAsType(source, R.id.setting_3_back, "field 'SubTitleLanguangBackImageView'", ImageView.class);
    target.SubTitleLanguangNextImageView = Utils.findRequiredViewAsType(source, R.id.setting_3_next, "field 'SubTitleLanguangNextImageView'", ImageView.class);
  }

  /**
   * Subclasses that override this must call super. Nulling the fields drops the fragment's
   * references to the views, and a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.LanguageButton = null;
    target.LanguageTitle = null;
    target.LanguageContent = null;
    target.LanguageBackImageView = null;
    target.LanguageNextImageView = null;
    target.SubTitleButton = null;
    target.SubTitleTitle = null;
    target.SubTitleContent = null;
    target.SubTitleBackImageView = null;
    target.SubTitleNextImageView = null;
    target.SubTitleLanguangButton = null;
    target.SubTitleLanguangTitle = null;
    target.SubTitleLanguangContent = null;
    target.SubTitleLanguangBackImageView = null;
    target.SubTitleLanguangNextImageView = null;

    // Clearing target marks this binder as used, which the null check at the start of unbind
    // relies on.
    this.target = null;
  }
}
