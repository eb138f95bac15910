package app.archive2;

/**
 * Reports a path together with a success flag.
 */
public interface FileCallback {

    void onResult(String path, boolean suc);

}
