/*
 * Shared action of the communication adapter menu: edits the EtherNet/IP adapter, the server that
 * runs inside the CPU of the open project, in a dialog; OK keeps the changes as one undoable edit.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import com.renlalio.common.model.plc.AdcPlc;

@SuppressWarnings("serial")
public class CommAdapterAction extends ActionBase {

    private static CommAdapterAction instance = null;

    public static synchronized CommAdapterAction getAction() {
        if (instance == null) {
            instance = new CommAdapterAction();
        }
        return instance;
    }

    private CommAdapterAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "COMM_ADAPTER_MI"));
        initAction();
    }

    @Override
    public boolean updateAvailability() {
        return ProjectManager.getProject() != null && super.updateAvailability();
    }

    @Override
    public void performAction(ActionEvent e) {
        new AdapterDialog(ProjectManager.getProject().getPlcConfig()).setVisible(true);
    }

    /** The dialog that holds the adapter's panel and is the owner the panel reports to. */
    private static class AdapterDialog extends BaseDialog implements ConfigOwner {

        private final JButton okButton = new JButton("OK");
        private final EipServerPanel panel;

        AdapterDialog(AdcPlc plc) {
            super(SwingUiHelper.getMainFrame(), (String) getAction().getValue(NAME), true);
            panel = new EipServerPanel(this, plc);
            panel.applyCpuModule(plc.getCpuModule());
            getContentPane().add(panel, BorderLayout.CENTER);
            okButton.addActionListener(event -> {
                if (panel.verify()) {
                    if (panel.hasUnsavedChanges()) {
                        UndoHistory.beginGroup();
                        panel.saveState();
                        UndoHistory.endGroup();
                    }
                    setAccepted(true);
                    dispose();
                }
            });
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(event -> dispose());
            addOkButton(okButton);
            addCancelButton(cancelButton);
            pack();
            setLocationRelativeTo(getOwner());
        }

        /** A change in the panel; the dialog reads the panel's changes when OK is pressed. */
        @Override
        public void notifyChanged() {
        }

        /** The adapter switched on or off; the panel itself enables its controls, the dialog has none. */
        @Override
        public void setAdapterEnabled(boolean enabled) {
        }

        @Override
        public Component getOwnerComponent() {
            return this;
        }
    }
}
