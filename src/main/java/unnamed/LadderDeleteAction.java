/*
 * Deletion handled as a lazily created, synchronized singleton: unless the PLC state reads 2, the
 * event is passed to a new `ClearSelectionAction` with the active ladder view as its source, and
 * any exception is logged rather than rethrown.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class LadderDeleteAction extends EditAction {
  private static LadderDeleteAction instance = null;

  public static synchronized LadderDeleteAction getInstance() {
    return (instance == null) ? (instance = new LadderDeleteAction()) : instance;
  }

  protected LadderDeleteAction() {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_MI"), false);
    PlcManager.addListener(new ActionBase.ActionAdapter());
  }

  @Override
  public void performAction(ActionEvent e) {
    try {
      if (PlcManager.getPlcStateOrInit() == 2) return;

      final ActionBase action = new ClearSelectionAction();
      LadderScrollPane view = getActiveView();
      if (action != null) {
        if (view != null) {
          // Re-sourcing the event to the active view lets the clear action find the view it works
          // on; if there is no active view, the original source is kept.
          e.setSource(view);
        }
        action.performAction(e);
      }
    } catch (Exception ex) {
      LegacyLogger.log(ex);
    }
  }
}
