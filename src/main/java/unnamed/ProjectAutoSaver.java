/*
 * Keeps at most one repeating save task per project on a single shared timer thread named
 * AutoSave. initialize creates the singleton once and subscribes it to project lifecycle, flag and
 * integer events. viewChanged turns those events into scheduleSave and cancelSave calls on the
 * task map. Rescheduling is always cancel then schedule, because scheduleSave does nothing while a
 * task for the project is still recorded.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.HashMap;
import java.util.Timer;

public class ProjectAutoSaver implements ViewListener
{
    HashMap<AdcProject, ProjectSaveTask> saveTasks = new HashMap<AdcProject, ProjectSaveTask>();
    Timer timer;

    private static ProjectAutoSaver instance;

    /**
     * Repeated calls do nothing once the instance exists, so the listeners are registered only
     * once.
     */
    public static void initialize()
    {
        if(instance == null)
        {
            instance = new ProjectAutoSaver();

            EventBus.addListener(ProjectEvents.DocumentEvent2.class, instance);
            EventBus.addListener(ProjectEvents.FlagEvent.class, instance);
            EventBus.addListener(ProjectEvents.IntegerEvent.class, instance);
            
            ErrorLogger.log(ErrorLogger.INFO, "Project Autosaver Initialized");
        }
    }

    private ProjectAutoSaver()
    {
        timer = new Timer("AutoSave");
    }

    public void viewChanged(ProjectEvents.StateEvent<?> event)
    {
        Object data = event.getData();

        // Opening schedules a task, closing cancels it, and saving restarts the period from now.
        if(event instanceof ProjectEvents.DocumentEvent2)
        {
            Enum<?> subType = (Enum<?>) event.getState();
            AdcProject project = (AdcProject) data;

            if(subType == ProjectEvents.DocumentEvent2.DocumentAction.OPENED)
            {
                scheduleSave(project);
            }
            else if(subType == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED)
            {
                cancelSave(project);
            }
            else if(subType == ProjectEvents.DocumentEvent2.DocumentAction.SAVED)
            {
                cancelSave(project);
                scheduleSave(project);
            }
        }
        else if(event instanceof ProjectEvents.FlagEvent)
        {
            boolean autoSaveOn = ((ProjectEvents.FlagEvent) event).getFlag();
            AdcProject project = (AdcProject) data;

            // A true flag starts saving and a false flag stops it.
            if(autoSaveOn)
            {
                scheduleSave(project);
            }
            else
            {
                cancelSave(project);
            }
        }
        else if(event instanceof ProjectEvents.IntegerEvent)
        {
            // Any integer event restarts the task, which then picks up the current interval.
            AdcProject project = (AdcProject) data;

            cancelSave(project);
            scheduleSave(project);
        }
    }

    private void scheduleSave(AdcProject project)
    {
        // Nothing is scheduled while the feature flag is off, and a second schedule for the same
        // project is ignored.
        if(!GridSettings.isAutoSaveEnabled() || saveTasks.containsKey(project))
            return;

        ErrorLogger.log(ErrorLogger.INFO, "Attempting to create save task for " + project.getProjectName());

        ProjectSaveTask saveTask = new ProjectSaveTask(project);
        int minutes = GridSettings.getAutoSaveMinutes();
        // Minutes become milliseconds for both the first delay and the period; for example, 5
        // gives 300000.
        long delay = minutes * (60 * 1000);
        
        try
        {
            timer.schedule(saveTask, delay, delay);

            ErrorLogger.log(ErrorLogger.INFO, "Save Task will run every " + minutes + " minutes.");

            // The task is recorded only after scheduling succeeds, so a failed schedule leaves no
            // entry and can be retried.
            saveTasks.put(project, saveTask);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    private void cancelSave(AdcProject project)
    {
        // The entry is removed first, so a later scheduleSave can create a new task even if cancel
        // throws.
        ProjectSaveTask saveTask = saveTasks.remove(project);

        ErrorLogger.log(ErrorLogger.INFO, "Attempting to cancel save task for " + project.getProjectName());

        if(saveTask != null)
        {
            try
            {
                saveTask.cancel();
            }
            catch(Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }
}
