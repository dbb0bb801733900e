/*
 * A TextView that tints its background, compound drawables and text for each drawable state. The
 * tint list comes from the tint attribute or a default color list, and the blend mode comes from
 * the tintMode attribute via parseMode. On every state change, drawableStateChanged picks the
 * current tint, sets it as a color filter on mutated drawables, and blends it into the untinted
 * text color with applyTint. The setTextColor overrides keep the caller's colors in
 * origTextColors, so each blend starts from the untinted color and tints do not build up.
 */
package com.bellero.ibiza.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellero.ibiza.R;

/**
 * 按状态对背景、复合图片和文字颜色进行着色的按钮
 */
public class TintableButton extends TextView {

    /**
     * One pixel, shared by every instance and reused by each applyTint call to compute a blend.
     */
    private static final Bitmap BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private static final Canvas CANVAS = new Canvas(BITMAP);

    private ColorStateList tintColors;
    private PorterDuff.Mode tintMode;
    /**
     * The caller's untinted text colors; the tinted result is sent only to the superclass.
     */
    private ColorStateList origTextColors;

    public TintableButton(Context context) {
        this(context, null);
    }

    public TintableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Zero means no default style resource.
        initTintColors(context, attrs, defStyle, 0);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TintableButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initTintColors(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initTintColors(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableButton, defStyleAttr, defStyleRes);

        tintColors = a.getColorStateList(R.styleable.TintableButton_tint);
        if (tintColors == null) {
            // After this fallback tintColors is not null, so the later null checks only matter
            // before initTintColors has run.
            tintColors = context.getResources().getColorStateList(R.color.default_tint_color_state_list);
        }

        // getInt returns -1 when the attribute is absent, which parseMode maps to the SRC_ATOP
        // default.
        tintMode = parseMode(a.getInt(R.styleable.TintableButton_android_tintMode, -1), PorterDuff.Mode.SRC_ATOP);

        // The TypedArray must be recycled once the values have been read.
        a.recycle();
    }

    @Override
    public void setTextColor(int color) {
        origTextColors = ColorStateList.valueOf(color);
        updateTextColor();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        origTextColors = colors;
        updateTextColor();
    }

    private void updateTextColor() {

        if (tintColors == null) {
            super.setTextColor(origTextColors);
        } else {
            // States missing from the list yield 0 (transparent), which means no tint: the
            // original color is used unchanged.
            int tintColor = tintColors.getColorForState(getDrawableState(), 0);
            int origColor = origTextColors.getColorForState(getDrawableState(), 0);

            if (tintColor == 0) {
                super.setTextColor(origColor);
            } else {
                super.setTextColor(applyTint(origColor, tintColor, tintMode));
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Guards calls made before initTintColors has run, such as any made while the superclass
        // constructor runs.
        if (tintColors == null) {
            return;
        }

        int tintColor = tintColors.getColorForState(getDrawableState(), 0);
        Drawable bg = getBackground();
        if (bg != null) {
            // mutate gives this view its own drawable state, so the filter does not spread to
            // other views sharing the same resource.
            bg = bg.mutate();

            if (tintColor == 0) {
                bg.clearColorFilter();
            } else {
                bg.setColorFilter(tintColor, tintMode);
            }

            // mutate may return a new object, which must be installed again to take effect.
            if (bg != getBackground()) {
                setBackgroundDrawable(bg);
            }
        }


        // Array order is left, top, right, bottom, which setCompoundDrawables below expects.
        Drawable[] cd = getCompoundDrawables();
        boolean fixed = false;
        for (int i = 0; i < cd.length; i++) {
            Drawable d = cd[i];
            if (d != null) {
                d = d.mutate();

                if (tintColor == 0) {
                    d.clearColorFilter();
                } else {
                    d.setColorFilter(tintColor, tintMode);
                }

                if (d != cd[i]) {
                    cd[i] = d;
                    fixed = true;
                }
            }
        }
        // Drawables are set again only if mutate replaced at least one of them.
        if (fixed) {
            setCompoundDrawables(cd[0], cd[1], cd[2], cd[3]);
        }

        int origColor = origTextColors.getColorForState(getDrawableState(), 0);

        if (tintColor == 0) {
            super.setTextColor(origColor);
        } else {
            super.setTextColor(applyTint(origColor, tintColor, tintMode));
        }
    }

    
    /**
     * 渲染顏色
     */
    public static int applyTint(int color, int tintColor, PorterDuff.Mode tintMode) {

        // Replaces the pixel with the base color, then blends the tint over it with the given mode
        // and reads back the single pixel as the result.
        CANVAS.drawColor(color, PorterDuff.Mode.SRC);
        // E.g. with SRC_ATOP, an opaque black base and a half-transparent red tint gives an opaque
        // dark red of about 0xFF800000; a fully transparent base stays transparent.
        CANVAS.drawColor(tintColor, tintMode);
        return BITMAP.getPixel(0, 0);
    }

    /**
     * Maps the integer form of the tintMode attribute to a blend mode, e.g. 14 to MULTIPLY; any
     * other value, including the -1 used for a missing attribute, returns defaultMode.
     */
    public static PorterDuff.Mode parseMode(int mode, PorterDuff.Mode defaultMode) {
        switch (mode) {

            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 4:
                return PorterDuff.Mode.DST_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 6:
                return PorterDuff.Mode.DST_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 10:
                return PorterDuff.Mode.DST_ATOP;

            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;

            case 16:
                return PorterDuff.Mode.ADD;
        }
        return defaultMode;
    }
}
