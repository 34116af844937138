/*
 * Thrown when a lock on a model cannot be taken.
 */
package unnamed;

public class LockException extends Exception {

    public LockException(String message) {
        super(message);
    }
}
