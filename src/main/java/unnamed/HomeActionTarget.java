/*
 * Ladder editor key action (Ctrl+Shift+Home), found in the editor's action map under its class:
 * extends the selection to the program start.
 * The same action as ModeBVAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class HomeActionTarget extends ModeBVAction {
}
