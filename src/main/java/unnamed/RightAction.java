/*
 * SHELL Ladder wiring "right" action (Ctrl+Right), getInstance()
 */
package unnamed;

public class RightAction {
}
