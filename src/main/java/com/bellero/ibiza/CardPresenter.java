/*
 * Creates focusable image cards and fills them with TagContentObject items for a leanback row.
 * Each card switches between two background colors when its selection changes, using colors that
 * every instance shares. A "more" item shows a fixed drawable. Any other item with an album image
 * gets its title, performer, an optional "new" or "hot" badge, and an image loaded by Glide. The
 * card's tag records the item it currently shows, so image callbacks that arrive after the card is
 * recycled are dropped. Unbinding clears the card's images.
 */
package com.bellero.ibiza;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bellero.ibiza.model.TagContentObject;
import com.bellero.ibiza.tool.BelleRoLog;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an ImageCardView.
 */
public class CardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    /**
     * Pixel sizes passed both to setMainImageDimensions and to each Glide target. They are static
     * and non-final, so an assignment in onBindViewHolder changes them for every instance.
     */
    private static int CARD_WIDTH = 366;
    private static int CARD_HEIGHT = 452;
    /**
     * Static colors shared by all instances and overwritten each time onCreateViewHolder runs, so
     * the resources of the most recent parent decide them. onCreateViewHolder sets them before its
     * first call to updateCardBackgroundColor.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Per-instance default image, used as Glide's error drawable and again in onLoadFailed; it is
     * reloaded on every onCreateViewHolder.
     */
    private Drawable mDefaultCardImage;

    /**
     * Called from the card's setSelected override, and once with false when the card is created.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Both the card and its info field get the color.
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    /**
     * Glide target with a fixed size that remembers the URL it was created for.
     */
    abstract public class MyTarget<Z> extends BaseTarget<Z> {
        /**
         * Kept only so getDownloadUrl can return it; it has no part in loading.
         */
        private String downloadURL = null;
        private int width;
        private int height;
        public MyTarget(String downloadURL, int width, int height) {
            this.downloadURL = downloadURL;
            this.width = width;
            this.height = height;
        }

        /**
         * Both sizes are -1, so a target built this way throws IllegalArgumentException as soon as
         * Glide asks for its size.
         */
        public MyTarget() {
            this(null, -1, -1);
        }

        public String getDownloadUrl() {
            return downloadURL;
        }

        /**
         * Glide asks the target for its size before decoding; the fixed constructor size is
         * reported instead of a measured view. For example, a 366 x 452 target calls
         * onSizeReady(366, 452). The method is final, so subclasses cannot change this.
         */
        @Override
        public final void getSize(SizeReadyCallback cb) {
            // A zero or negative value in either dimension is rejected; for example, (366, 0)
            // throws here.
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Width and height must both be > 0, but given width: "
                        + width
                        + " and height: " + height
                        + ", either provide dimensions in the constructor or call override()");
            }
            cb.onSizeReady(width, height);
        }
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

        // Colors are read again for every new holder; being static, they also change the colors
        // used by cards that already exist.
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);

        mDefaultCardImage = parent.getResources().getDrawable(R.mipmap.no_img_m);

        // The anonymous subclass recolors the card before the superclass handles any selection
        // change.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Starts the card in the unselected color, because setSelected may not have been called
        // yet.
        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);
    }

    /**
     * Binds a TagContentObject to the ImageCardView of the ViewHolder.
     *
     * @param viewHolder ViewHolder Contains the ImageCardView
     * @param item       Object The item to bind
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item must be a TagContentObject, otherwise the cast throws ClassCastException.
        final TagContentObject cardContent = (TagContentObject) item;
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Grandparent of the main image view. Its child at index 0 is the image container and a
        // badge, if present, is at index 1.
        ViewGroup imageParent;
        // The card remembers the item it shows, so a load for an earlier item can tell it was
        // recycled.
        cardView.setTag(cardContent);

        // On API 21 and higher both statics are set to 366 x 452, the same values as their
        // initializers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CARD_WIDTH = 366;
            CARD_HEIGHT = 452;
        }

        Log.d(TAG, "onBindViewHolder album:" + cardContent.getAlbum_img());
        // A "more" card gets a fixed drawable and empty content text, and no Glide request. The
        // tag set above still changes, so a pending load for the previous item finds a different
        // tag and is dropped.
        if (cardContent.isMore()) {
            cardView.setTitleText(cardContent.getTitle());
            cardView.setContentText("");
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            cardView.getMainImageView().setImageResource(R.drawable.more_card);
            imageParent = (ViewGroup) cardView.getMainImageView().getParent().getParent();
            // Two children means a badge from an earlier bind is still at index 1; it is removed
            // because "more" cards have no badge.
            if (imageParent.getChildCount() == 2) {
                imageParent.removeViewAt(1);
            }
        } else if (cardContent.getAlbum_img() != null) {
            // A second child next to the image holds the "new" or "hot" badge.
            if (cardContent.getNewly().contains("1")) {
                // With one child a new 55 x 55 badge view is added at index 1. With two children
                // the existing badge view is reused and only its drawable is swapped. For example,
                // a recycled card that showed "hot" and now binds a new item has count 2, so its
                // badge turns into the "new" image.
                int count = ((ViewGroup) cardView.getMainImageView().getParent().getParent()).getChildCount();
                BelleRoLog.d("count" + count);
                if (count == 1) {
                    ImageView newlyBadge = new ImageView(viewHolder.view.getContext());
                    RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(55, 55);
                    Drawable drawableNew= viewHolder.view.getContext()
                            .getResources().getDrawable(R.mipmap.newly);
                    newlyBadge.setImageDrawable(drawableNew);
                    ((ViewGroup)cardView.getMainImageView().getParent().getParent()).addView(newlyBadge, count, newLp);
                } else if (count == 2) {
                    ImageView newlyBadge = (ImageView) ((ViewGroup)cardView.getMainImageView().getParent().getParent()).getChildAt(1);
                    Drawable drawableNew= viewHolder.view.getContext()
                            .getResources().getDrawable(R.mipmap.newly);
                    newlyBadge.setImageDrawable(drawableNew);
                }

            } else if (cardContent.getHot().contains("1")) {
                int count = ((ViewGroup) cardView.getMainImageView().getParent().getParent()).getChildCount();
                BelleRoLog.d("count" + count);
                if (count == 1) {
                    ImageView hotBadge = new ImageView(viewHolder.view.getContext());

                    RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(55, 55);
                    Drawable drawable= viewHolder.view.getContext()
                            .getResources().getDrawable(R.mipmap.hot);
                    hotBadge.setImageDrawable(drawable);
                    ((ViewGroup)cardView.getMainImageView().getParent().getParent()).addView(hotBadge, count, newLp);
                } else if ( count == 2) {
                    ImageView hotBadge = (ImageView) ((ViewGroup)cardView.getMainImageView().getParent().getParent()).getChildAt(1);
                    Drawable drawable= viewHolder.view.getContext()
                            .getResources().getDrawable(R.mipmap.hot);
                    hotBadge.setImageDrawable(drawable);
                }

            }else {
                // With neither flag set, a badge left from an earlier bind is removed so it does
                // not carry over to this item.
                int count = ((ViewGroup) cardView.getMainImageView().getParent().getParent()).getChildCount();
                BelleRoLog.d("count" + count);
                if (count == 2){
                    ((ViewGroup) cardView.getMainImageView().getParent().getParent()).removeViewAt(1);
                }
            }
            cardView.setTitleText(cardContent.getTitle());
            cardView.setContentText(cardContent.getPerformer_name());
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            // Glide loads the album image, cropped to fill the frame. It shows a half-size
            // thumbnail first and the default image on error. The target reports a fixed
            // CARD_WIDTH x CARD_HEIGHT size instead of measuring the card.
            Glide.with(viewHolder.view.getContext())
                    .load(cardContent.getAlbum_img())
                    .centerCrop()
                    .thumbnail(0.5f)
                    .error(mDefaultCardImage)
                    .into(new MyTarget<GlideDrawable>(cardContent.getCover_img(), CARD_WIDTH, CARD_HEIGHT) {

                        // Can run once for the half-size thumbnail and again for the full image.
                        // Both results pass through the same recycling check.
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The drawable is shown only while the card still shows the item it
                            // was loaded for.
                            if (cardView.getTag() == cardContent) {
                                cardView.getMainImageView().setImageDrawable(glideDrawable);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.d(TAG, "onLoadFailed:" + e);
                            // The default image is set explicitly as well as being Glide's error
                            // drawable, unless the card was recycled for another item meanwhile.
                            if (cardView.getTag() == cardContent) {
                                cardView.getMainImageView().setImageDrawable(mDefaultCardImage);
                            }
                    }

            });

        }
    }


    /**
     * Releases the images held by the card.
     *
     * @param viewHolder ViewHolder
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clears the badge and main images so a recycled card shows no picture from its previous
        // item. A badge ImageView added in onBindViewHolder is a separate view; the next bind
        // updates or removes it.
        Log.d(TAG, "onUnbindViewHolder");
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
