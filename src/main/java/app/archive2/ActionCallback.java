package app.archive2;

/**
 * Plain success or failure callback with no payload.
 */
public interface ActionCallback {

    void onSuccess();

    void onFail();

}
