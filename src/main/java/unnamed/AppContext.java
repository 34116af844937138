/*
 * Static access to the program's working state for edits, dialogs and frames: the current
 * project (kept by ProjectManager), its tag dictionary and its modified flag, opening, checking
 * and closing the project.
 */
package unnamed;

import javax.swing.JFrame;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;

public final class AppContext {

    private AppContext() {
    }

    /** The project open in the program, or null. */
    public static AdcProject getCurrentProject() {
        return ProjectManager.getProject();
    }

    /** Makes project the current project; its PLC configuration becomes the PLC the program works with. */
    public static void setCurrentProject(AdcProject project) {
        ProjectManager.activate(project);
    }

    /** The tag dictionary of the current project, or null when no project is open. */
    public static TagNameDictionary getTagDictionary() {
        return ProjectManager.getTagnameDictionary();
    }

    /** Marks the current project as changed since it was last saved. */
    public static void markDirty() {
        setModified(true);
    }

    /** Marks the current project as unchanged since it was last saved. */
    public static void markClean() {
        setModified(false);
    }

    /** Sets the current project's modified flag and shows it (the status bar's file status). */
    private static void setModified(boolean modified) {
        AdcProject project = getCurrentProject();
        if (project != null) {
            project.setDirty(modified);
            PlcManager.setModified(modified);
        }
    }

    /** Whether a project is open and changed since it was last saved. */
    public static boolean isProjectModified() {
        AdcProject project = getCurrentProject();
        return project != null && project.getDirty();
    }

    /** Whether project is changed since it was last saved. */
    public static boolean isDirty(AdcProject project) {
        return project != null && project.getDirty();
    }

    /** Whether project is valid, so that the edits made to it may be kept. */
    public static boolean validateProject(AdcProject project) {
        return ProjectManager.verifyProject(project);
    }

    /** The compile context that holds the forced tags of the current project. */
    public static CompileContext getForceContext() {
        // The forced tags are the current project's force entries, as a compile hands them on.
        CompileContext context = new CompileContext(new java.util.ArrayList<>(), false);
        AdcProject project = getCurrentProject();
        context.setForceData(project == null ? new java.util.Vector<>() : project.getForceData());
        return context;
    }

    /** Reads the project file at path, converting an older format when convert is set. */
    public static AdcProject openProjectFile(String path, boolean convert, boolean readOnly) {
        // Converting asks the user (an interactive open); a read-only open shows no messages. The
        // project opened is the current project, with its PLC, as one opened in the window is.
        AdcProject project = new ProjectArchiveManager().openProject(path, convert, readOnly);
        if (project != null) {
            setCurrentProject(project);
        }
        return project;
    }

    /** Closes the current project. */
    public static void closeProject() {
        ProjectManager.closeProject(getCurrentProject());
    }

    /** Drops project from the session when it is the current project. */
    public static void releaseProject(AdcProject project) {
        ProjectManager.release(project);
    }

    /** Forgets a frame that was closed. */
    public static void unregisterFrame(JFrame frame) {
        // A closed frame hears no more project events.
        if (frame instanceof ViewListener) {
            EventBus.removeFromAll((ViewListener) frame);
        }
    }

    /** Resets the working state after the PLC was restarted. */
    public static void reset() {
        // A restart drops the link, and with it the login, as any disconnect does.
        ProjectManager.onDisconnect();
    }

    /** The context tag lookups resolve against. */
    public static Object getCurrent() {
        return getCurrentProject();
    }
}
