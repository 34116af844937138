/*
 * Declares a label getter and a state refresh for implementing types.
 */
package unnamed;

/**
 * Interface for things that have a way to get a label and can refresh their state
 */
public interface Titled {
    String getLabel();

    void refresh();
}
