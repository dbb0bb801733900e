/*
 * An ImageView that applies the same state-based tinting as TintableButton to its image and
 * background, with no text handling. It reads the TintableButton attributes and uses its
 * parseMode, so both views are configured the same way. On each drawable state change the tint for
 * the current state becomes a color filter, and a transparent tint removes the filter.
 */
package com.bellero.ibiza.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bellero.ibiza.R;

public class TintableImageView extends ImageView {

    private ColorStateList tintColors;
    private PorterDuff.Mode tintMode;

    public TintableImageView(Context context) {
        this(context, null);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTintColors(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initTintColors(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initTintColors(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Uses the TintableButton styleable on purpose, so the same tint and tintMode attributes
        // work on both views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableButton, defStyleAttr, defStyleRes);

        tintColors = a.getColorStateList(R.styleable.TintableButton_tint);
        if (tintColors == null) {
            tintColors = context.getResources().getColorStateList(R.color.default_tint_color_state_list);
        }

        tintMode = TintableButton.parseMode(a.getInt(R.styleable.TintableButton_android_tintMode, -1), PorterDuff.Mode.SRC_ATOP);

        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Null only while the superclass constructor runs, before initTintColors has filled it.
        if (tintColors == null) {
            return;
        }

        int tintColor = tintColors.getColorForState(getDrawableState(), 0);

        if (tintColor == 0) {
            // Passing null removes the image filter, so states with no tint show the image
            // unchanged.
            setColorFilter(null);
        } else {
            setColorFilter(tintColor, tintMode);
        }

        Drawable bg = getBackground();
        if (bg != null) {
            // Mutating keeps the filter from spreading to other views that share this background
            // resource; if a new object comes back, it is installed again below.
            bg = bg.mutate();

            if (tintColor == 0) {
                bg.setColorFilter(null);
            } else {
                bg.setColorFilter(tintColor, tintMode);
            }

            if (bg != getBackground()) {
                setBackgroundDrawable(bg);
            }
        }
    }
}
