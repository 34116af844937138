/*
 * Ladder editor key action (Shift+Page Down), found in the editor's action map under its class:
 * extends the selection a page down.
 * The same action as ModeBWAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class ShiftPageDownAction extends ModeBWAction {
}
