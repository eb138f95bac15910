package app.network.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one page of a list, as the list screens read them.
 */
public class PageResult<T> {
    public List<T> items;

    public PageResult() {
        this(new ArrayList<T>());
    }

    public PageResult(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }
}
