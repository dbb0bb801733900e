/*
 * Customizes the full-width details row that starts in its full state. After the base class lays
 * out the logo, the logo is moved so its vertical center sits on the lower edge of the blank area.
 * After the base class lays out the overview frame, the description gets a 20 dp bottom margin and
 * the overview wraps its content. Each created row holder gets a hover listener on its actions row
 * that only logs.
 */
package com.bellero.ibiza;

import android.support.v17.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

public class CustomMovieDetailsPresenter extends FullWidthDetailsOverviewRowPresenter {

    private int mAlignmentMode;
    private int mPreviousState = STATE_FULL;

    public CustomMovieDetailsPresenter(Presenter detailsPresenter) {
        super(detailsPresenter);
        mAlignmentMode = ALIGN_MODE_START;

        // Rows open in STATE_FULL.
        this.setInitialState(STATE_FULL);
    }

    @Override
    protected void onLayoutLogo(FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder, int oldState, boolean logoChanged) {
        // The base layout runs first, so the margin set below replaces the top margin it chose for
        // the logo.
        super.onLayoutLogo(viewHolder, oldState, logoChanged);

        View logoView = viewHolder.getLogoViewHolder().view;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
        // Center the logo vertically on the edge of the blank area
        marginLayoutParams.topMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) - marginLayoutParams.height / 2;

        // Needs a fixed pixel height in the logo's layout params. For example, a blank height of
        // 100 px and a logo height of 80 give a top margin of 60, so the logo spans 60 to 140,
        // centered on 100.
        logoView.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected void onLayoutOverviewFrame(FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder, int oldState, boolean logoChanged) {
        // Again the base layout runs first, and the two layout-param changes below override its
        // values.
        super.onLayoutOverviewFrame(viewHolder, oldState, logoChanged);

        View descView = viewHolder.getDetailsDescriptionFrame();

        // Bottom margin of the description
        ViewGroup.MarginLayoutParams descLayoutParams = (ViewGroup.MarginLayoutParams) descView.getLayoutParams();
        // 20 dp is converted to pixels with this view's context, so the margin scales with screen
        // density.
        descLayoutParams.bottomMargin = (int) Utility.convertDpToPixel(20, descView.getContext());
        descView.setLayoutParams(descLayoutParams);

        // Let the overview wrap its content
        ViewGroup.MarginLayoutParams overviewLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.getOverviewView().getLayoutParams();
        overviewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.getOverviewView().setLayoutParams(overviewLayoutParams);
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder = (FullWidthDetailsOverviewRowPresenter.ViewHolder) super.createRowViewHolder(parent);

        viewHolder.getOverviewView();
        HorizontalGridView actions = ((HorizontalGridView) viewHolder.getActionsRow());
        actions.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                BelleRoLog.d("onHover");
                // Returning false leaves the hover event unconsumed, so the view's normal hover
                // handling still runs.
                return false;
            }
        });


        return viewHolder;
    }

}
