/*
 * SHELL Ladder wiring "up" action (Ctrl+Up), getInstance()
 */
package unnamed;

public class UpAction2 {
}
