// Stand-in for the leanback v17 library, which no registry serves: the top row of a details
// screen: the described item, an image, and an adapter of Actions. The presenter showing it
// listens for image/actions changes.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DetailsOverviewRow extends Row {

    interface Listener {
        void onRowChanged(DetailsOverviewRow row);
    }

    private final Object mItem;
    private Drawable mImageDrawable;
    private boolean mImageScaleUpAllowed = true;
    private ObjectAdapter mActionsAdapter = new ArrayObjectAdapter();
    private final List<Listener> mListeners = new ArrayList<>();

    public DetailsOverviewRow(Object item) {
        mItem = item;
    }

    public final Object getItem() {
        return mItem;
    }

    public final void setImageDrawable(Drawable drawable) {
        mImageDrawable = drawable;
        notifyListeners();
    }

    public final void setImageBitmap(Context context, Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    public final Drawable getImageDrawable() {
        return mImageDrawable;
    }

    public void setImageScaleUpAllowed(boolean allowed) {
        mImageScaleUpAllowed = allowed; // stored only: the stand-in's logo keeps the image's size
    }

    public final void setActionsAdapter(ObjectAdapter adapter) {
        mActionsAdapter = adapter;
        notifyListeners();
    }

    public final ObjectAdapter getActionsAdapter() {
        return mActionsAdapter;
    }

    final void addListener(Listener listener) {
        mListeners.add(listener);
    }

    final void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners() {
        for (Listener l : new ArrayList<>(mListeners)) {
            l.onRowChanged(this);
        }
    }
}
