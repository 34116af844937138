/*
 * Ladder editor key action (Shift+Page Up), found in the editor's action map under its class:
 * extends the selection a page up.
 * The same action as ModeBXAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class ShiftPageUpAction extends ModeBXAction {
}
