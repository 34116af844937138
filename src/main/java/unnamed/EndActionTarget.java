/*
 * Ladder editor key action (Ctrl+Shift+End), found in the editor's action map under its class:
 * extends the selection to the program end.
 * The same action as ModeBNAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class EndActionTarget extends ModeBNAction {
}
