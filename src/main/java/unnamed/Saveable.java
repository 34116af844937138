/*
 * Declares a single saveState hook for objects that keep state.
 */
package unnamed;

public interface Saveable {
    public void saveState();
}
