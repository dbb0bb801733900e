// Stand-in for the leanback v17 library, which no registry serves: a browse screen (an
// android.app.Fragment) showing a title bar (badge image and, once a search listener is set, a
// search button) above a vertical scrolling list of the adapter's rows (see RowsContainer).
// Header state, back transition and colors are stored; brand color tints the title bar and search
// affordance color the search button.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BrowseFragment extends Fragment {
    public static final int HEADERS_ENABLED = 1;
    public static final int HEADERS_HIDDEN = 2;
    public static final int HEADERS_DISABLED = 3;

    private final RowsContainer mRows = new RowsContainer();
    private Drawable mBadgeDrawable;
    private int mHeadersState = HEADERS_ENABLED;
    private boolean mHeadersTransitionOnBack = true;
    private int mBrandColor;
    private boolean mBrandColorSet;
    private int mSearchAffordanceColor;
    private boolean mSearchAffordanceColorSet;
    private View.OnClickListener mSearchListener;

    private LinearLayout mTitleBar;
    private ImageView mBadgeView;
    private Button mSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mTitleBar = new LinearLayout(context);
        mTitleBar.setOrientation(LinearLayout.HORIZONTAL);
        mTitleBar.setPadding(16, 16, 16, 16);
        mBadgeView = new ImageView(context);
        mBadgeView.setId(View.generateViewId());
        mBadgeView.setAdjustViewBounds(true);
        mTitleBar.addView(mBadgeView, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // A plain Button with the text "Search" stands in for leanback's search orb.
        mSearchView = new Button(context);
        mSearchView.setId(View.generateViewId());
        mSearchView.setText("Search");
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.onClick(v);
                }
            }
        });
        mTitleBar.addView(mSearchView);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rows sit in a plain ScrollView, whereas leanback shows them in a recycling
        // VerticalGridView.
        ScrollView scroll = new ScrollView(context);
        scroll.setId(View.generateViewId());
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        updateTitleBar();
        mRows.attach(rows);
        return root;
    }

    @Override
    public void onDestroyView() {
        mRows.detach();
        mTitleBar = null;
        mBadgeView = null;
        mSearchView = null;
        super.onDestroyView();
    }

    private void updateTitleBar() {
        if (mTitleBar == null) {
            return;
        }
        if (mBrandColorSet) {
            mTitleBar.setBackgroundColor(mBrandColor);
        }
        mBadgeView.setImageDrawable(mBadgeDrawable);
        mSearchView.setVisibility(mSearchListener != null ? View.VISIBLE : View.GONE);
        if (mSearchAffordanceColorSet) {
            mSearchView.setBackgroundColor(mSearchAffordanceColor);
        }
    }

    public void setAdapter(ObjectAdapter adapter) {
        mRows.setAdapter(adapter);
    }

    public final ObjectAdapter getAdapter() {
        return mRows.getAdapter();
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mRows.setOnItemViewClickedListener(listener);
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        mRows.setOnItemViewSelectedListener(listener);
    }

    public void setOnSearchClickedListener(View.OnClickListener listener) {
        mSearchListener = listener;
        updateTitleBar();
    }

    public void setBadgeDrawable(Drawable drawable) {
        mBadgeDrawable = drawable;
        updateTitleBar();
    }

    /**
     * Only stored: this stub has no headers panel, so HEADERS_HIDDEN or HEADERS_DISABLED change
     * nothing on screen, unlike leanback, which hides or removes its headers list.
     */
    public void setHeadersState(int headersState) {
        mHeadersState = headersState;
    }

    /**
     * Stored and never read here. In leanback, pressing Back returns to the headers when this is
     * enabled.
     */
    public final void setHeadersTransitionOnBackEnabled(boolean enabled) {
        mHeadersTransitionOnBack = enabled;
    }

    public void setBrandColor(int color) {
        mBrandColor = color;
        mBrandColorSet = true;
        updateTitleBar();
    }

    public void setSearchAffordanceColor(int color) {
        mSearchAffordanceColor = color;
        mSearchAffordanceColorSet = true;
        updateTitleBar();
    }
}
