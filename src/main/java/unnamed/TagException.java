/*
 * Thrown when a tag cannot be defined.
 */
package unnamed;


public class TagException extends Exception {
}
