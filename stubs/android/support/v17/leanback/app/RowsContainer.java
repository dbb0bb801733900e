// Stand-in for the leanback v17 library, which no registry serves: shared by the stand-in
// BrowseFragment and DetailsFragment. Shows an adapter's rows, top to bottom, in a vertical
// LinearLayout: each row's view is made and bound by the Presenter the adapter picks for it, and
// the fragment's item click/selection listeners are handed to each row. Re-renders whenever the
// adapter reports a change.
package android.support.v17.leanback.app;

import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.RowPresenter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class RowsContainer {
    private ObjectAdapter mAdapter;
    private LinearLayout mRowsLayout;
    private OnItemViewClickedListener mClickedListener;
    private OnItemViewSelectedListener mSelectedListener;
    private final List<Presenter> mPresenters = new ArrayList<>();
    private final List<Presenter.ViewHolder> mHolders = new ArrayList<>();
    private final ObjectAdapter.DataObserver mObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            render();
        }
    };

    void setAdapter(ObjectAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerObserver(mObserver);
        }
        render();
    }

    ObjectAdapter getAdapter() {
        return mAdapter;
    }

    void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mClickedListener = listener;
        for (Presenter.ViewHolder vh : mHolders) {
            if (vh instanceof RowPresenter.ViewHolder) {
                ((RowPresenter.ViewHolder) vh).setOnItemViewClickedListener(listener);
            }
        }
    }

    void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        mSelectedListener = listener;
        for (Presenter.ViewHolder vh : mHolders) {
            if (vh instanceof RowPresenter.ViewHolder) {
                ((RowPresenter.ViewHolder) vh).setOnItemViewSelectedListener(listener);
            }
        }
    }

    /** Attaches the layout the rows go into (the fragment's view was created). */
    void attach(LinearLayout rowsLayout) {
        mRowsLayout = rowsLayout;
        render();
    }

    /** The fragment's view is going away: unbind every row. */
    void detach() {
        unbindAll();
        mRowsLayout = null;
    }

    private void unbindAll() {
        for (int i = 0; i < mHolders.size(); i++) {
            mPresenters.get(i).onUnbindViewHolder(mHolders.get(i));
        }
        mPresenters.clear();
        mHolders.clear();
        if (mRowsLayout != null) {
            mRowsLayout.removeAllViews();
        }
    }

    private void render() {
        if (mRowsLayout == null) {
            return;
        }
        unbindAll();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.size(); i++) {
            Object row = mAdapter.get(i);
            Presenter presenter = row == null ? null : mAdapter.getPresenter(row);
            if (presenter == null) {
                continue; // nothing to show this row with
            }
            Presenter.ViewHolder vh = presenter.onCreateViewHolder(mRowsLayout);
            if (vh instanceof RowPresenter.ViewHolder) {
                ((RowPresenter.ViewHolder) vh).setOnItemViewClickedListener(mClickedListener);
                ((RowPresenter.ViewHolder) vh).setOnItemViewSelectedListener(mSelectedListener);
            }
            presenter.onBindViewHolder(vh, row);
            mRowsLayout.addView(vh.view);
            mPresenters.add(presenter);
            mHolders.add(vh);
        }
    }
}
