/*
 * Builds the value with create() on the first get() and caches it; the volatile field re-checked
 * under the lock lets concurrent first callers run create() only once, a null result is not
 * cached, and reset() forces a rebuild.
 */
package app.video.player;

/**
 * 延迟初始化的值（双重检查加锁）。
 */
public abstract class LazyValue<T> {

    public volatile T value;

    /**
     * 创建新的值。
     * @return 新的值。
     */
    public abstract T create();

    public T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

    /**
     * 清除已缓存的值。
     */
    public final void reset() {
        value = null;
    }
}
