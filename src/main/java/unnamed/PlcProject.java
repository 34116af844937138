/*
 * The tag index of the project open in the program, which the HMI gadgets query for the tags
 * they may show.
 */
package unnamed;

public final class PlcProject {

    private PlcProject() {
    }

    /** The tag index of the open project, or null when none is open. */
    public static TagIndex getTagIndex() {
        return ProjectManager.getProject() == null ? null : new TagIndex();
    }
}
