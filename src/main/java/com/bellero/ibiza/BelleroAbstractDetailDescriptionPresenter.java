/*
 * Lays out a details description as a vertical LinearLayout of three TextViews: title, subtitle
 * and body. Binding is passed to the subclass's onBindDescription through a typed view holder.
 * Creation and binding are both final, so every view holder this presenter binds is its own
 * ViewHolder.
 */
package com.bellero.ibiza;

import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Presenter of the description part of a details overview row: a title, a subtitle and a body,
 * filled by the subclass in onBindDescription.
 */
public abstract class BelleroAbstractDetailDescriptionPresenter extends Presenter {

    /**
     * Finds its three views by child position, so it relies on onCreateViewHolder adding title,
     * subtitle and body in that order.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView mTitle;
        private final TextView mSubtitle;
        private final TextView mBody;

        public ViewHolder(LinearLayout view) {
            super(view);
            mTitle = (TextView) view.getChildAt(0);
            mSubtitle = (TextView) view.getChildAt(1);
            mBody = (TextView) view.getChildAt(2);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getSubtitle() {
            return mSubtitle;
        }

        public TextView getBody() {
            return mBody;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(parent.getContext());
        // Sizes are in scaled pixels: 34 for the title and 20 for the subtitle; the body keeps the
        // default size.
        title.setTextSize(34);
        view.addView(title);
        TextView subtitle = new TextView(parent.getContext());
        subtitle.setTextSize(20);
        view.addView(subtitle);
        view.addView(new TextView(parent.getContext()));
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The cast holds because onCreateViewHolder, which is final, always makes this ViewHolder.
        onBindDescription((ViewHolder) viewHolder, item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Binds the item to the title, subtitle and body of the view holder.
     */
    protected abstract void onBindDescription(ViewHolder vh, Object item);
}
