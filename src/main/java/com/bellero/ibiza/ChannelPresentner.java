package com.bellero.ibiza;

import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bellero.ibiza.model.ChannelObject;

/**
 * Presenter that shows channels as ImageCardViews.
 */
public class ChannelPresentner extends Presenter {
    private static final String TAG = "ChannelPresentner";

    private static final int CARD_WIDTH = 700;
    private static final int CARD_HEIGHT = 440;
    /**
     * Static, so all instances share these colors, and they are reloaded on every
     * onCreateViewHolder call.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Both the card and its info field get the color.
        view.setBackgroundColor(color);
        // The card layout must provide an R.id.info_field view for this call to work.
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

        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

        // The "b" placeholder, used as the Glide error image.
        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_b);

        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);
    }

    /**
     * Binds a ChannelObject to the ImageCardView of the ViewHolder.
     *
     * @param viewHolder ViewHolder Contains the ImageCardView
     * @param item       Object The item to bind
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ChannelObject cardContent = (ChannelObject) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;

        Log.d(TAG, "onBindViewHolder album:" + cardContent.getIndex_channel_img());
        // Items without an index image are not bound, so a recycled card keeps whatever it showed
        // before.
        if (cardContent.getIndex_channel_img() != null) {
            cardView.setTitleText(cardContent.getChannel_name());
            // The channel name is used for both the title and the content line.
            cardView.setContentText(cardContent.getChannel_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            Glide.with(viewHolder.view.getContext())
                    .load(cardContent.getIndex_channel_img())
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
        // Drops the image references while the card is off screen.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
