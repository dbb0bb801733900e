// Stand-in for the leanback v17 library, which no registry serves: base Presenter for rows. Its
// ViewHolder carries the item click/selection listeners the hosting fragment hands to the row.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class RowPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        private Row mRow;
        private OnItemViewClickedListener mClickedListener;
        private OnItemViewSelectedListener mSelectedListener;

        public ViewHolder(View view) {
            super(view);
        }

        public final Row getRow() {
            return mRow;
        }

        public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
            mClickedListener = listener;
        }

        public final OnItemViewClickedListener getOnItemViewClickedListener() {
            return mClickedListener;
        }

        public final void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
            mSelectedListener = listener;
        }

        public final OnItemViewSelectedListener getOnItemViewSelectedListener() {
            return mSelectedListener;
        }
    }

    protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        vh.mRow = item instanceof Row ? (Row) item : null;
    }

    protected void onUnbindRowViewHolder(ViewHolder vh) {
        vh.mRow = null;
    }

    /**
     * Hands back the holder from createRowViewHolder unchanged; leanback's RowPresenter also calls
     * initializeRowViewHolder on it here, which this stub never does.
     */
    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createRowViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindRowViewHolder((ViewHolder) viewHolder, item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindRowViewHolder((ViewHolder) viewHolder);
    }
}
