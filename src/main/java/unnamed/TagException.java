/*
 * Thrown when a tag cannot be defined, for example because its name is taken. Unchecked: the
 * registry throws it from addTag, which most callers use without a handler.
 */
package unnamed;

public class TagException extends RuntimeException {

    public TagException(String message) {
        super(message);
    }
}
