/*
 * Location of a ladder breakpoint: task name, rung and sub rung.
 */
package unnamed;


public class Breakpoint {
    public Breakpoint() {
    }

    public Breakpoint(Object value, Object value2, Object value3) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRungNumber() {
        throw new UnsupportedOperationException("gap");
    }

    public int getSubRungNumber() {
        throw new UnsupportedOperationException("gap");
    }
}
