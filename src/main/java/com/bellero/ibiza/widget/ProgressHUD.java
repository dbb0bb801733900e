/*
 * A centered, dimmed progress dialog that shows an image, a progress bar and an optional message.
 * Each constructor ends in init, which inflates the layout, caches the views, forces the dialog to
 * be non-cancelable and sets the window placement. Afterwards setMessage shows or hides the text,
 * and the image's frame animation is started once the window gains focus.
 */
package com.bellero.ibiza.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellero.ibiza.R;

/**
 * 进度DIALOG
 */
public class ProgressHUD extends Dialog {

	private TextView textView;
	private ImageView imageView;
	private ProgressBar progressBar;

	public ProgressHUD(Context context) {
		super(context, R.style.ProgressHUD);
		init();
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
		init();
	}

	public ProgressHUD(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	/**
	 * Runs after the super constructor so the window exists; setContentView must come before the
	 * findViewById calls or they return null. dimAmount 0.4 darkens what lies behind the dialog by
	 * 40%.
	 */
	private void init() {
		setContentView(R.layout.view_progress_hud);
		// Overrides the cancelable flag passed to the three-argument constructor, so back presses
		// and outside touches do not dismiss the dialog.
		setCancelable(false);
		textView = (TextView) findViewById(R.id.tv_progress_hud);
		imageView = (ImageView) findViewById(R.id.imv_progress_hud);
		progressBar=(ProgressBar) findViewById(R.id.pgb_progress_hud);
		WindowManager.LayoutParams wlmp = getWindow().getAttributes();
		wlmp.gravity = Gravity.CENTER;
		wlmp.dimAmount=0.4f;
		getWindow().setAttributes(wlmp);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation is started here rather than in init because an AnimationDrawable only runs
		// once its view is attached to a focused window; non-animated or hidden images are left
		// alone.
		if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
			Drawable background = imageView.getDrawable();
			if(background instanceof AnimationDrawable){
				((AnimationDrawable) background).start();
			}
		}
	}

	/**
	 * 设置提示内容
	 * @param message
	 */
	public void setMessage(CharSequence message) {
		if (textView != null) {

			// Null or empty text makes the view GONE so it takes no space; any other text shows
			// it.
			if (message == null || message.length() == 0) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(message);
			}
		}
	}

}
