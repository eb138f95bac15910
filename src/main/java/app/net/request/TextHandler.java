/*
 * Receives pieces of text, whose handling may throw, and a call when the input is finished.
 */
package app.net.request;

public interface TextHandler {
    void handleText(String text) throws Exception;
    void onFinish();
}
