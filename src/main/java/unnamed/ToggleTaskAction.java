/*
 * Provides a single shared Swing action for the task toggle. Running it refreshes the
 * cross-reference window's rows, and any exception is caught and logged so it never reaches the
 * button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class ToggleTaskAction extends ActionBase
{
    
    private static ToggleTaskAction instance = null;

    /**
     * Created lazily under the class lock, so the toolbar's toggle always wraps the same instance.
     */
    protected static synchronized ToggleTaskAction getInstance()
    {
        if(instance == null)
            instance = new ToggleTaskAction();
        return instance;
    }

    private ToggleTaskAction()
    {
        super(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TASK_ACTION"),new ImageIcon(ResourceLoader.getResource("apps/images/task_editor.png")));
        // The tooltip reuses the label string.
        setToolTip(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TASK_ACTION"));
    }

    @Override
    public void performAction(ActionEvent e)
    {
        try
        {
            TagCrossRefWindow ip = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
            ip.refreshRows();
        }
        catch(Exception exc)
        {
            LegacyLogger.log(exc);
        }
    }
}
