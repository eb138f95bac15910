package app.base;

import java.util.Collection;

/**
 * Root of the presenters: what they share that needs no view.
 */
public abstract class AbstractPresenter {

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }
}
