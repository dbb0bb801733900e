// Stand-in for the leanback v17 library, which no registry serves: picks a Presenter by the
// item's class (or nearest superclass that has one).
package android.support.v17.leanback.widget;

import java.util.HashMap;
import java.util.Map;

public final class ClassPresenterSelector extends PresenterSelector {
    private final Map<Class<?>, Presenter> mPresenters = new HashMap<>();

    public ClassPresenterSelector addClassPresenter(Class<?> cls, Presenter presenter) {
        mPresenters.put(cls, presenter);
        return this;
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item == null) {
            return null;
        }
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            Presenter p = mPresenters.get(c);
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
