/*
 * Opens the retentive tag comparison dialog for the current project and is enabled only while
 * online: a listener on OnlineState follows the Online property, and the constructor sets the
 * initial state from isOnline.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CompareRetentiveTagsAction extends ActionBase {

  public static synchronized CompareRetentiveTagsAction getInstance() {
    return instance==null ? instance = new CompareRetentiveTagsAction() : instance;
  }

  protected CompareRetentiveTagsAction() {
    super("Compare Retentive Tags");
    putValue("SHORTNAME", "Compare Retentive Tags");

    OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        // Other property names are ignored, and any new value other than Boolean.TRUE disables the
        // action.
        if (e.getPropertyName().equals("Online"))
        {
          setEnabled(e.getNewValue().equals(Boolean.TRUE));
        }
      }
    });

    // Set after the listener is registered, so the state matches whatever is current at
    // construction.
    setEnabled(OnlineState.isOnline());
  }

  @Override
  public void performAction(ActionEvent actionEvent) {
    RetentiveTagsDialog dlg = new RetentiveTagsDialog(MainWindow.getInstance(), ProjectManager.getProject());
    dlg.setVisible(true);
  }

  /*-----------------------------------------------------------------------------
   --------------------------  Private Variables -------------------------------
   -----------------------------------------------------------------------------*/

  private static CompareRetentiveTagsAction instance = null;
}
