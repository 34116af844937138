/*
 * Ladder editor key action (Ctrl+A), found in the editor's action map under its class:
 * selects every rung.
 * The same action as ModeBRAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class SelectAllAction extends ModeBRAction {
}
