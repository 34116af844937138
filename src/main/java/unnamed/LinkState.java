/*
 * SHELL Tag source/state for link operations; getState()
 */
package unnamed;

public class LinkState {
}
