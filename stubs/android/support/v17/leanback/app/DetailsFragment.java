// Stand-in for the leanback v17 library, which no registry serves: a details screen (an
// android.app.Fragment) showing the adapter's rows (usually a DetailsOverviewRow, then ListRows)
// in a vertical scrolling list (see RowsContainer).
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DetailsFragment extends Fragment {
    private final RowsContainer mRows = new RowsContainer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ScrollView, unlike leanback's DetailsFragment, whose rows are laid out in a
        // recycling VerticalGridView.
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setId(View.generateViewId());
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRows.attach(rows);
        return scroll;
    }

    @Override
    public void onDestroyView() {
        mRows.detach();
        super.onDestroyView();
    }

    public void setAdapter(ObjectAdapter adapter) {
        mRows.setAdapter(adapter);
    }

    public ObjectAdapter getAdapter() {
        return mRows.getAdapter();
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mRows.setOnItemViewClickedListener(listener);
    }
}
