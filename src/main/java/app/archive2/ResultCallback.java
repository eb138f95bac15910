package app.archive2;

/**
 * Plain success or failure result with no payload.
 */
public interface ResultCallback {

    void onSuccess();

    void onFail();

}
