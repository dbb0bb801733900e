// Stand-in for the leanback v17 library, which no registry serves: a card with a main image above
// a title/content text area. Layout built in code:
//   ImageCardView (vertical LinearLayout)
//     [0] image area (RelativeLayout) -> [0] FrameLayout -> main ImageView
//     [1] info field (LinearLayout: title, content, badge). Its id is the app's R.id.info_field
//         when the app declares an id resource named "info_field", else a generated id.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ImageCardView extends LinearLayout {
    private final ImageView mImageView;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final ImageView mBadgeView;

    public ImageCardView(Context context) {
        this(context, null);
    }

    public ImageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        RelativeLayout imageArea = new RelativeLayout(context);
        FrameLayout imageFrame = new FrameLayout(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setAdjustViewBounds(true);
        imageFrame.addView(mImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageArea.addView(imageFrame, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(imageArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout infoField = new LinearLayout(context);
        infoField.setOrientation(VERTICAL);
        int infoId = context.getResources().getIdentifier("info_field", "id", context.getPackageName());
        infoField.setId(infoId != 0 ? infoId : View.generateViewId());
        infoField.setPadding(8, 8, 8, 8);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setSingleLine(true);
        mContentView = new TextView(context);
        mContentView.setTextColor(Color.LTGRAY);
        mContentView.setSingleLine(true);
        mBadgeView = new ImageView(context);
        mBadgeView.setVisibility(GONE);
        infoField.addView(mTitleView);
        infoField.addView(mContentView);
        infoField.addView(mBadgeView);
        addView(infoField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final ImageView getMainImageView() {
        return mImageView;
    }

    public void setMainImage(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImageView.setLayoutParams(lp);
        // The info field is as wide as the image.
        View info = mTitleView.getParent() instanceof View ? (View) mTitleView.getParent() : null;
        if (info != null && info.getLayoutParams() != null) {
            info.getLayoutParams().width = width;
            info.requestLayout();
        }
    }

    public void setTitleText(CharSequence text) {
        mTitleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        mContentView.setText(text);
    }

    public void setBadgeImage(Drawable drawable) {
        mBadgeView.setImageDrawable(drawable);
        mBadgeView.setVisibility(drawable == null ? GONE : VISIBLE);
    }
}
