package app.network.api;

/**
 * One entry read from the response cache.
 */
public class AppRecord {

    /**
     * The cached response text; empty when nothing fresh is stored under the key.
     */
    public String value = "";
}
