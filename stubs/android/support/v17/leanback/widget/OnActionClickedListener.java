// Stand-in for the leanback v17 library, which no registry serves: told when an Action button of
// a details overview is clicked.
package android.support.v17.leanback.widget;

public interface OnActionClickedListener {
    void onActionClicked(Action action);
}
