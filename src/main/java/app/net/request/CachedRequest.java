/*
 * Adds a response cache, keyed by cacheKey and read and written through CacheStore. Subclasses opt
 * into reading it, and into a network refresh after a cache hit, by overriding the two flags.
 */
package app.net.request;

import android.text.TextUtils;

import app.net.cache.CacheStore;
import app.network.api.AppRecord;

public abstract class CachedRequest<T> extends BaseRequest<T> {

    public String cacheKey;

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, passed to CacheStore.get as the maximum age.
     */
    public long getCacheExpireMs() {
        return 5 * 60 * 1000;
    }

    public String loadCache() {
        AppRecord record = CacheStore.get(cacheKey, getCacheExpireMs());
        // An empty record value gives an empty string, which doRequest treats as a miss.
        return TextUtils.isEmpty(record.value) ? "" : record.value;
    }

    public void saveCache(boolean fromCache, String response) {
        if (fromCache) return;
        CacheStore.put(cacheKey, response);
    }

    public boolean shouldReadCache() {
        return false;
    }

    public boolean shouldRetryOnFail() {
        return false;
    }

    public abstract boolean onResponse(String responseStr, boolean fromCache);
}
