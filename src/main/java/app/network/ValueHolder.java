package app.network;

/**
 * Base of the value beans that the server's JSON answers are parsed into.
 */
public class ValueHolder {
}
