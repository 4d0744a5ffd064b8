/*
 * Throws IllegalArgumentException whose message is the text followed by the value.
 */
package unnamed;

public class ErrorReporter {
    /**
     * Never returns normally; a null value appends as "null".
     */
    public static void fail(Object value, String message) { throw new IllegalArgumentException(message + value); }
}
