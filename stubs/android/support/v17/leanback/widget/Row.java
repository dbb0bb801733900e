// Stand-in for the leanback v17 library, which no registry serves: one row of a browse/details
// screen, with an optional header.
package android.support.v17.leanback.widget;

public class Row {
    private HeaderItem mHeaderItem;

    public Row() {
    }

    public Row(HeaderItem headerItem) {
        mHeaderItem = headerItem;
    }

    public final HeaderItem getHeaderItem() {
        return mHeaderItem;
    }
}
