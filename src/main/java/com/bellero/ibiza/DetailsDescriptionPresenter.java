/*
 * Fills the details description area from a ContentDetailObject: title, performer as subtitle, and
 * the body text limited to 10 lines at size 20.
 */
package com.bellero.ibiza;

import com.bellero.ibiza.model.ContentDetailObject;

/**
 * Extended Presenter class to include the content
 */
public class DetailsDescriptionPresenter extends
        BelleroAbstractDetailDescriptionPresenter {
    @Override
    protected void onBindDescription(ViewHolder vh, Object item) {

        ContentDetailObject content = (ContentDetailObject) item;
        // A null item sets nothing, so the views keep their earlier text.
        if (content != null) {
            vh.getTitle().setText(content.getTitle());
            vh.getSubtitle().setText(content.getPerformer_name());
            vh.getBody().setMaxLines(10);
            vh.getBody().setText(content.getContent());
            vh.getBody().setTextSize(20);
        }
    }

}
