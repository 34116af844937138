/*
 * Timer task that repeatedly saves one project through the save action, without a backup, when the
 * project is dirty, savable and can be opened.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.event.ActionEvent;
import java.util.TimerTask;

public class ProjectSaveTask extends TimerTask
{
    AdcProject project;

    public ProjectSaveTask(AdcProject p)
    {
        project = p;
    }

    /**
     * Drops the project reference before cancelling the timer task.
     */
    public boolean cancel()
    {
        this.project = null;
        return super.cancel();
    }

    public void run()
    {
        AdcProject current = project;
        if (current == null)
        {
            return;
        }
        // Holds the project's monitor for the whole check and save.
        synchronized(current)
        {
            ErrorLogger.log(ErrorLogger.INFO, "Project Save Task is running");
            boolean savableStatus = current.isSavable();
            boolean dirtyStatus = AppContext.isDirty(current);

            if (dirtyStatus && savableStatus)
            {
                // A project that fails to open is skipped until the next period.
                if(current.open())
                {
                    ErrorLogger.log(ErrorLogger.INFO, "Project " + current.getPathName() + " is dirty - saving");
                    // Run the save action without a backup
                    SaveProjectAction instance = SaveProjectAction.getInstance();

                    ActionEvent ae = new ActionEvent(SwingUiHelper.getMainFrame(), ActionEvent.ACTION_PERFORMED, "NoBackup");
                    instance.save(ae, false);
                }
            }
        }
    }
}
