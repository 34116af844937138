/*
 * Dialog that adds (index -1) or edits (the link at index) a stored CPU connection; after it
 * closes, getEditedLink gives the link as edited, or null when the user cancelled.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.renlalio.common.model.project.AdcProjectLink;

public class LinkEditorDialog extends JDialog {

    private AdcProjectLink editedLink;

    /**
     * @param owner the component the dialog opens over
     * @param connections the stored connections
     * @param name the name of the connection, or null for a new one
     * @param index the index of the link edited, or -1 to add one
     */
    public LinkEditorDialog(Component owner, ConnectionFileIO connections, String name, int index) {
        super(SwingUtilities.getWindowAncestor(owner), name == null ? "Add Connection" : "Edit Connection",
                ModalityType.APPLICATION_MODAL);
        throw new UnsupportedOperationException("gap");
    }

    /** The link as edited, or null when the user cancelled. */
    public AdcProjectLink getEditedLink() {
        return editedLink;
    }
}
