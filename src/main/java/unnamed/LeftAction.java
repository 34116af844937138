/*
 * SHELL Ladder wiring "left" action (Ctrl+Left)
 */
package unnamed;

public class LeftAction {
}
