package app.archive.tool.base.net.upload;

/**
 * Told on the main thread how an AsyncLoader ended: the result it built, or why it stopped.
 */
public interface LoaderCallback<T> {

    void onSuccess(T data);

    void onError(String msg);
}
