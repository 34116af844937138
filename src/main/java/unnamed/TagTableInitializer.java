/*
 * Sets up the check-box columns of a module tag table.
 */
package unnamed;


public class TagTableInitializer {
    public TagTableInitializer(Object value, int value2, Object value3, Object value4, Object value5, ColorUtil colorUtil) {
        throw new UnsupportedOperationException("gap");
    }

    public Object init() {
        throw new UnsupportedOperationException("gap");
    }
}
