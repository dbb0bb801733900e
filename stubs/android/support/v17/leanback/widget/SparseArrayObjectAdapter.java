// Stand-in for the leanback v17 library, which no registry serves: an ObjectAdapter whose items
// are set under int keys and listed in key order.
package android.support.v17.leanback.widget;

import android.util.SparseArray;

public class SparseArrayObjectAdapter extends ObjectAdapter {
    private final SparseArray<Object> mItems = new SparseArray<>();

    public SparseArrayObjectAdapter() {
        super();
    }

    public void set(int key, Object item) {
        mItems.put(key, item);
        notifyChanged();
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Object get(int position) {
        return mItems.valueAt(position);
    }
}
