/*
 * Thrown when a ladder or project edit cannot be applied.
 */
package unnamed;

public class EditFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EditFailedException(String message) {
        super(message);
    }

    public EditFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
