package app.network;

/**
 * Receives the outcome of one HTTP call made by NetworkClient.
 */
public interface ResponseListener {

    /**
     * The server answered with a 2xx status; responseStr is the body text.
     */
    void onSuccess(String responseStr);

    /**
     * The call failed: statusCode is the HTTP status, or -1 when no answer came (no connection,
     * timeout); error is the answer's body or the failure's message.
     */
    void onError(int statusCode, String error);
}
