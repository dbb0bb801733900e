package com.bellero.ibiza;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.model.PayObject;
import com.bellero.ibiza.tool.BelleRoLog;

/**
 * Presenter that shows price plans as cards.
 */
public class PayPresentner extends Presenter {
    /**
     * Same log tag as ChannelPresentner, so the two presenters' logs look identical.
     */
    private static final String TAG = "ChannelPresentner";

    private static final int CARD_WIDTH = 400;
    private static final int CARD_HEIGHT = 450;
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    /**
     * Creates a new card view and loads the colors and the default image.
     *
     * @param parent The ViewGroup the card is created for
     * @return A new ViewHolder holding an ImageCardView
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);

        // A plain ImageCardView without the selection-color override, so the static colors loaded
        // above are never applied.
        ImageCardView cardView = new ImageCardView(parent.getContext());

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    /**
     * Binds a PayObject to the card. On first bind the card content is replaced by a layout
     * with title, price and description texts; later binds only update those texts.
     *
     * @param viewHolder ViewHolder Contains the ImageCardView
     * @param item       Object The item to bind
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        PayObject cardContent = (PayObject) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;

        // Set on every bind, but on first bind removeAllViews discards the title view along with
        // the rest.
        cardView.setTitleText("TEST");
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        Log.d(TAG, "onBindViewHolder");

        TextView titleText = null, descriptionText = null, priceText = null;
        LinearLayout mainLayout = null;

        // The child count tells a fresh card from one already rebuilt: 2 means the original
        // layout, and after rebuilding only mainLayout is left, giving 1.
        int count = cardView.getChildCount();
        BelleRoLog.d("count:" + count);
        if (count == 2) {

            mainLayout = new LinearLayout(viewHolder.view.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundColor(Color.WHITE);


            titleText = new TextView(viewHolder.view.getContext());
            descriptionText = new TextView(viewHolder.view.getContext());
            priceText = new TextView(viewHolder.view.getContext());

            // Padding is in pixels and text size in sp; the fixed heights 96 + 96 + 258 add up to
            // the 450px card height.
            titleText.setPadding(8, 20, 8, 0);
            titleText.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
            titleText.setTextSize(22);
            descriptionText.setPadding(20, 20, 20, 20);
            descriptionText.setTextSize(14);
            priceText.setPadding(8, 0, 8, 30);
            priceText.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
            priceText.setTextSize(22);
            titleText.setTextColor(Color.BLACK);
            descriptionText.setTextColor(Color.GRAY);
            priceText.setTextColor(viewHolder.view.getContext().getResources().getColor(R.color.btn_pink));

            titleText.setText(cardContent.getPrice_title());
            descriptionText.setText(cardContent.getPrice_con());
            priceText.setText(cardContent.getPrice());

            // RelativeLayout params given to a LinearLayout parent; only width and height carry
            // over.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(400, 96);
            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(400, 258);
            RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(400, 96);

            // Order in the layout: title, price, description
            mainLayout.addView(titleText, titleParams);
            mainLayout.addView(priceText, priceParams);
            mainLayout.addView(descriptionText, descriptionParams);
            RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(400, 450);
            cardView.removeAllViews();
            cardView.addView(mainLayout, 0, mainLayoutParams);
        } else if (count == 1) {
            // mainLayout is the card's only child.
            mainLayout = (LinearLayout) cardView.getChildAt(0);

            titleText = (TextView) mainLayout.getChildAt(0);
            // Child order is title, price, description, so the description is at index 2 and
            // the price at index 1.
            descriptionText = (TextView) mainLayout.getChildAt(2);
            priceText = (TextView) mainLayout.getChildAt(1);
            titleText.setText(cardContent.getPrice_title());
            descriptionText.setText(cardContent.getPrice_con());
            priceText.setText(cardContent.getPrice());
        }
    }


    /**
     * Releases the images held by the card.
     *
     * @param viewHolder ViewHolder
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clears images that this card never shows once its content has been replaced.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
