// Stand-in for the leanback v17 library, which no registry serves: a row's header (id and name).
package android.support.v17.leanback.widget;

public class HeaderItem {
    private final long mId;
    private final String mName;

    public HeaderItem(long id, String name) {
        mId = id;
        mName = name;
    }

    public final String getName() {
        return mName;
    }
}
