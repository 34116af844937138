/*
 * SHELL Pressed-state icon wrapping another icon
 */
package unnamed;

public class PressedIcon {
}
