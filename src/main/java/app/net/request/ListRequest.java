/*
 * Signed request whose result is a list; page size and page index go into params as strings, so
 * they become part of the signature.
 */
package app.net.request;

import app.network.api.NetworkClient;

import java.lang.reflect.Type;
import java.util.List;

public abstract class ListRequest<T> extends SignedRequest<List<T>> {
    public static final int PAGE_SIZE = 10;

    public void setPageSize(int pageSize) {
        this.params.pageSize = String.valueOf(pageSize);
    }

    public void setPageIndex(int pageIndex) {
        this.params.page = String.valueOf(pageIndex);
    }

    @Override
    public Type getResponseType() {
        Type superCls = getClass().getGenericSuperclass();
        // The generic superclass of the concrete subclass goes to NetworkClient, which builds the
        // list result type from it.
        return NetworkClient.getInstance().resolveApiListType(superCls);
    }
}
