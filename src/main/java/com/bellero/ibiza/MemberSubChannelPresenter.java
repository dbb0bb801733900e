/*
 * Creates focusable image cards for DownloadObject items and binds the app name and app image to
 * them. The background switches between two colors on selection, and those colors are static
 * fields shared by all instances and refreshed on each create. Binding does nothing when the
 * item's download URL is null. Otherwise Glide loads the app image straight into the card's main
 * image view, with a default image on error. Unbinding clears the card's badge and main images.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bellero.ibiza.model.DownloadObject;

/**
 * Presenter that shows downloadable apps as ImageCardViews.
 */
public class MemberSubChannelPresenter extends Presenter {
    private static final String TAG = "MSCP";
    /**
     * Pixel size given to the card's main image on every bind.
     */
    private static final int CARD_WIDTH = 450;
    private static final int CARD_HEIGHT = 320;

    /**
     * Shared by every instance and reassigned from the parent's resources on each
     * onCreateViewHolder.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Error drawable for Glide, reloaded each time a holder is created.
     */
    private Drawable mDefaultCardImage;
    private static Context mContext;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Both the card and its info field get the color.
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }


    /**
     * Creates a new card view and loads the colors and the default image used by the cards.
     *
     * @param parent The ViewGroup the card is created for
     * @return A new ViewHolder holding an ImageCardView
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        // Loaded before updateCardBackgroundColor is first called below, so the initial color is
        // never read unset.
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);

        // The override recolors the card, then lets the superclass record the selection.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Puts the card in the unselected color from the start.
        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item must be a DownloadObject, or the cast throws ClassCastException.
        DownloadObject cardContent = (DownloadObject) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        Log.d(TAG, "onBindViewHolder channel:" + cardContent.getApp_download_url());
        // The download URL decides whether anything is bound, while the image comes from
        // getApp_img. When the URL is null the card keeps whatever title it had from an earlier
        // bind.
        if (cardContent.getApp_download_url() != null) {
            cardView.setTitleText(cardContent.getApp_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // Loading into the ImageView itself lets Glide replace any earlier request on that
            // view when the card is rebound. A half-size thumbnail is shown first.
            Glide.with(viewHolder.view.getContext())
                    .load(cardContent.getApp_img())
                    .centerCrop()
                    .thumbnail(0.5f)
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());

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
        // Clears both images so a recycled card starts blank until its next load finishes.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

}
