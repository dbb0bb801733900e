// Stand-in for the leanback v17 library, which no registry serves: told when an item view in a
// row gets focus.
package android.support.v17.leanback.widget;

public interface OnItemViewSelectedListener {
    void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                        RowPresenter.ViewHolder rowViewHolder, Row row);
}
