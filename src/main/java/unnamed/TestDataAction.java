/*
 * Shared Help menu action for test data: the debug report of the project and the system, the first
 * commit's DebugReportAction (enabled with a project, and online with upload permission).
 */
package unnamed;

@SuppressWarnings("serial")
public class TestDataAction extends DebugReportAction {

    private static TestDataAction instance = null;

    public static synchronized TestDataAction getInstance() {
        if (instance == null) {
            instance = new TestDataAction();
        }
        return instance;
    }

    private TestDataAction() {
    }
}
