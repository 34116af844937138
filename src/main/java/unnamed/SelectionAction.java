/*
 * SHELL Ladder cursor/selection action base; getCurrentSelection() returns nested SelectionState
 */
package unnamed;

public abstract class SelectionAction {
}
