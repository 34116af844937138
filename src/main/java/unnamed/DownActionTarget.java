/*
 * Ladder editor key action (Shift+Down), found in the editor's action map under its class:
 * extends the selection one row down.
 * The same action as SetTimerAction, under the name the key map uses.
 */
package unnamed;

@SuppressWarnings("serial")
public class DownActionTarget extends SetTimerAction {
}
