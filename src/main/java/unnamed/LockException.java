/*
 * SHELL Thrown by TagRegistry.lock
 */
package unnamed;

public class LockException extends Exception {
}
