/*
 * Opens the task manager window; a single instance is shared and created on first use.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class ShowTaskPanelAction
    extends ActionBase
{
    private static ShowTaskPanelAction instance = null;

    public static synchronized ShowTaskPanelAction getInstance()
    {
        // synchronized lets concurrent first calls create only one instance.
        return instance == null ? (instance = new ShowTaskPanelAction()) : instance;
    }

    protected ShowTaskPanelAction()
    {
        // The menu text and the short toolbar label come from one resource bundle.
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "TASK_PANEL_MI"));
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "TASK_PANEL_BTN"));
    }

    @Override // ActionBase
    public void performAction(ActionEvent event)
    {
        TaskManagerPanel.getInstance().showFrame();
    }
}
