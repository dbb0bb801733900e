// Stand-in for the leanback v17 library, which no registry serves: a row holding an adapter of
// items shown side by side (see ListRowPresenter).
package android.support.v17.leanback.widget;

public class ListRow extends Row {
    private final ObjectAdapter mAdapter;

    public ListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header);
        mAdapter = adapter;
    }

    public final ObjectAdapter getAdapter() {
        return mAdapter;
    }
}
