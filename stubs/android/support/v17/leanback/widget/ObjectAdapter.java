// Stand-in for the leanback v17 library, which no registry serves: a list of items with a
// PresenterSelector; observers (the stand-in fragments and row presenters) re-render on change.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {

    /** Told when the adapter's content changes. */
    public static abstract class DataObserver {
        public void onChanged() {
        }
    }

    private PresenterSelector mPresenterSelector;
    private final List<DataObserver> mObservers = new ArrayList<>();

    public ObjectAdapter() {
    }

    public ObjectAdapter(PresenterSelector presenterSelector) {
        mPresenterSelector = presenterSelector;
    }

    public ObjectAdapter(final Presenter presenter) {
        mPresenterSelector = new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return presenter;
            }
        };
    }

    public final Presenter getPresenter(Object item) {
        return mPresenterSelector == null ? null : mPresenterSelector.getPresenter(item);
    }

    public abstract int size();

    public abstract Object get(int position);

    public final void registerObserver(DataObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public final void unregisterObserver(DataObserver observer) {
        mObservers.remove(observer);
    }

    protected final void notifyChanged() {
        for (DataObserver o : new ArrayList<>(mObservers)) {
            o.onChanged();
        }
    }

    public final void notifyItemRangeChanged(int positionStart, int itemCount) {
        notifyChanged();
    }
}
