/*
 * Two singleton actions, a general Export and a nested HMI editor export. Each opens an
 * ImportExportDialog on the currently active window with the flag set to false, so both have the
 * same effect and differ only in their label. Private constructors make getInstance the only way
 * to obtain either action. Any exception thrown while the dialog is created is logged rather than
 * propagated.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Export Action.<br>
 */
public class ExportAction extends ActionBase {

    /** The single instance of the export action. */
    private static ExportAction instance = null;

    /**
     * Gets a reference to the single instance of the export action.
     *
     * @return the single instance of the action
     */
    public static synchronized ExportAction getInstance() {
        // The instance is created on the first call. The method is synchronized so that concurrent
        // first calls share it.
        return (instance == null) ?
                instance = new ExportAction() : instance;
    }

    private ExportAction() {
        super("Export",
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/htmleditor/icons/export_icon.png")));
    }

    @Override
    public void performAction(ActionEvent ae) {
        try {
            // Creating the dialog is the whole effect; no reference to it is kept.
            new ImportExportDialog(SwingUiHelper.activeWindow(), false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Keeps its own instance field, which is separate from the outer action's.
     */
    public static class ExportHmiAction extends ActionBase {

        /** The single instance of the export action. */
        private static ExportHmiAction instance = null;

        /**
         * Gets a reference to the single instance of the HMI editor
         * export action.
         *
         * @return the single instance of the action
         */
        public static synchronized ExportHmiAction getInstance() {
            // The instance is created on the first call. The method is synchronized so that
            // concurrent first calls share it.
            return (instance == null) ?
                    instance = new ExportHmiAction() : instance;
        }

        private ExportHmiAction() {
            super("Export HMI Editor...",
                    new ImageIcon(ResourceLoader.getResource(
                            "apps/images/htmleditor/icons/export_icon.png")));
        }

        @Override
        public void performAction(ActionEvent ae) {
            try {
                new ImportExportDialog(SwingUiHelper.activeWindow(), false);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
