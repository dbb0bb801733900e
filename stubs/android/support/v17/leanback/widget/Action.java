// Stand-in for the leanback v17 library, which no registry serves: an id with a label,
// shown as a button in the details overview's actions row.
package android.support.v17.leanback.widget;

public class Action {
    private final long mId;
    private CharSequence mLabel1;

    public Action(long id) {
        mId = id;
    }

    public final long getId() {
        return mId;
    }

    public final void setLabel1(CharSequence label) {
        mLabel1 = label;
    }

    public final CharSequence getLabel1() {
        return mLabel1;
    }

}
