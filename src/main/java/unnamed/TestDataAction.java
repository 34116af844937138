/*
 * Shared Help menu action for test data.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class TestDataAction extends ActionBase {

    private static TestDataAction instance = null;

    public static synchronized TestDataAction getInstance() {
        if (instance == null) {
            instance = new TestDataAction();
        }
        return instance;
    }

    private TestDataAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "TEST_DATA_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        // The data for testing a user's case: the debug report of the project and the system.
        new DebugReportDialog(SwingUiHelper.getMainFrame());
    }
}
