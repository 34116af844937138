/*
 * Application exception with a message for the user, thrown where an operation is refused for a
 * reason the user can fix.
 */
package unnamed;

public class AdcException extends Exception {

    private static final long serialVersionUID = 1L;

    public AdcException(String message) {
        super(message);
    }

    public AdcException(String message, Throwable cause) {
        super(message, cause);
    }
}
