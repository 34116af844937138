/*
 * Ladder editor key action (Shift+Up), found in the editor's action map under its class:
 * extends the selection one row up.
 * The same action as SetLatchAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class UpActionTarget extends SetLatchAction {
}
