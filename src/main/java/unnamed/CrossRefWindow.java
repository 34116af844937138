/*
 * Opens the tag cross-reference of a project: the docked cross-reference frame is refilled from
 * the project and shown.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

public class CrossRefWindow {

    /** Shows the cross-reference of the project; nothing happens without a project. */
    public void open(AdcProject project) {
        if (project == null) {
            return;
        }
        TagCrossRefWindow frame = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
        frame.refreshRows();
        frame.showFrame();
    }
}
