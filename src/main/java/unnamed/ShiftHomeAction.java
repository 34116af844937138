/*
 * Ladder editor key action (Shift+Home), found in the editor's action map under its class:
 * extends the selection to the first column.
 * The same action as ModeBUAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class ShiftHomeAction extends ModeBUAction {
}
