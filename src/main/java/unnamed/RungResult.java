/*
 * Result of a rung node: an OR of enable inputs.
 */
package unnamed;


public interface RungResult {
    void addInput(EnableInput enableInput);

    boolean isFull();
}
