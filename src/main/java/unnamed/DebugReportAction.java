/*
 * Menu action that opens the debug report dialog, with a lazily created shared instance. It is
 * enabled only when there is a current AdcSystem and, when online, upload permission. Login
 * changes and session events call setEnabled(true) so those conditions are checked again.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DebugReportAction extends ActionBase {

    private static DebugReportAction instance = null;

    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public static synchronized DebugReportAction getInstance() {
        if (instance == null) {
            instance = new DebugReportAction();
        }

        return instance;
    }

    /**
     * Creates a new DebugReportAction.
     */
    public DebugReportAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions",
            "HELP_BUILD_DEBUG") + "...");
        setEnabled(false);
        ViewActionBinder.bind(
            ProjectEvents.DocumentEvent2.DocumentAction.OPENED,
            ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);

        UserLoginManager.getInstance().addPropertyChangeListener("loggedIn",
            new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    DebugReportAction.this.setEnabled(true);
                }
            });

        EventBus.addListener(ProjectEvents.SyncEvent.class,
            event -> DebugReportAction.this.setEnabled(true));
    }

    /**
     * Sets whether or not this action is enabled and, if not, specifies the
     * reason why it is disabled.
     */
    @Override
	public void setEnabled(boolean b) {
        // Example: a true request with a system present but online without upload permission stays
        // disabled with the data transfer reason. A false request always reports "No project in
        // workspace", even when a system exists.
        boolean hasWs = (AdcSystem.getCurrentProject() != null);

        boolean canTransfer =
            !OnlineState.isOnline()
                || UserLoginManager.getInstance().hasUploadPermission();
        super.setEnabled(b && hasWs && canTransfer);
        setDisabledReason(
            (b && hasWs) ? (!canTransfer ? "Data transfer from CPU is not allowed"
                : null) : "No project in workspace");
    }

    @Override
	public void performAction(ActionEvent evt) {
        new DebugReportDialog(SwingUiHelper.getMainFrame());
    }
}
