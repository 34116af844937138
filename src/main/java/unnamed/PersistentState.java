/*
 * State of a user interface part that is kept across runs (e.g. in the user preferences): the
 * subclass reads it when made and writes it back with saveState.
 */
package unnamed;

public abstract class PersistentState {

    /** Writes the state back to where it is kept. */
    public abstract void saveState();
}
