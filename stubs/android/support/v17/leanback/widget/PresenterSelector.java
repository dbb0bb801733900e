// Stand-in for the leanback v17 library, which no registry serves: picks the Presenter for an item.
package android.support.v17.leanback.widget;

public abstract class PresenterSelector {
    public abstract Presenter getPresenter(Object item);
}
