/*
 * Shows a modal properties dialog for a PeerSync object, titled from its type name. A
 * PeerSyncPanel sits in the center, Monitor sits at the bottom left and OK/Cancel/Help sit at the
 * bottom right. The auto-verify radio buttons are built and bound but hidden. OK checks the panel,
 * records a changed verify option as an undoable do/undo pair, saves and closes. Cancel disposes
 * without saving, and Monitor shows the panel's tag operands in the shared data view.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PeerSyncDialog extends BaseDialog {

    //===============================================================================
    private PeerSyncPanel peerSyncPanel;

    private JButton cancelButton;
    private JButton helpButton;
    private JButton okButton;
    private PeerSync peerSync;
    private RadioValueGroup verifyGroup;
    private JRadioButton automaticVerifyBox;
    private JRadioButton noVerifyBox;
    private JPanel verifyOptionsPanel;


    //CONSTRUCTOR---------------------------------------------------------------
    public PeerSyncDialog(Window owner, PeerSync peerSync) {
        // The title is the type name plus " Properties"; a type name of Sync gives "Sync
        // Properties".
        super(owner, peerSync.getTypeName() + " Properties", true, false);
        this.peerSync = peerSync;
        // buildControls must run before init, which uses the buttons and radio group. init must
        // run before reloadSettings, because init creates peerSyncPanel.
        buildControls();
        init();
        reloadSettings();
        HelpBrowser.bindHelpButton(getRootPane(), helpButton, "PNET");
        // The verify options are hidden but stay bound, so OK still writes their value back when
        // the group reports a change.
        verifyOptionsPanel.setVisible(false);
        pack();
    }


    //FUNCTION------------------------------------------------------------------
    private void init() {
        setDefaultButton(okButton);
        // OK is disabled whenever the PLC state read here equals 2. Cancel and Monitor stay
        // usable.
        okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
        setCancelButton(cancelButton);
        peerSyncPanel = new PeerSyncPanel(peerSync);
        getContentPane().add(peerSyncPanel, BorderLayout.CENTER);
        // Binds the buttons by position: automaticVerifyBox maps to 0 and noVerifyBox to 1.
        verifyGroup.setItems(Arrays.asList(new JRadioButton[]{automaticVerifyBox, noVerifyBox}),
                Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(1)}));
    }


    //FUNCTION------------------------------------------------------------------
    private void reloadSettings() {
        // Runs only after init has created the panel and bound the radio values, so the stored
        // option selects the matching button.
        peerSyncPanel.configureControls();
        verifyGroup.setValue(Integer.valueOf(peerSync.getAutoVerifyOption()));
    }


    //FUNCTION------------------------------------------------------------------
    private void buildControls() {
        verifyGroup = new RadioValueGroup();

        JPanel panel = new JPanel(new BorderLayout(0, 0));

        // Kept local because nothing refers to it after its listener is attached.
        JButton monitorButton = new JButton("Monitor");
        verifyOptionsPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        automaticVerifyBox = new JRadioButton("Automatic Module Verification");
        noVerifyBox = new JRadioButton("No Verification and Enable Hot Swap");

        monitorButton.addActionListener(event -> monitorTags());

        JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 5, 0));
        okButton = new JButton("OK");
        buttonsPanel.add(okButton);
        okButton.addActionListener(event -> applyAndClose());
        cancelButton = new JButton("Cancel");
        buttonsPanel.add(cancelButton);
        helpButton = new JButton("Help");
        buttonsPanel.add(helpButton);

        // Cancel only disposes. Neither the panel settings nor the verify option are written.
        cancelButton.addActionListener(event -> dispose());

        // In the BorderLayout, Monitor sits at the west edge and OK/Cancel/Help sit at the east
        // edge of the bottom row.
        panel.add(monitorButton, BorderLayout.WEST);
        panel.add(buttonsPanel, BorderLayout.EAST);
        getContentPane().add(panel, BorderLayout.SOUTH);

        verifyGroup.add(automaticVerifyBox);
        automaticVerifyBox.setBorder(null);
        automaticVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        verifyGroup.add(noVerifyBox);
        noVerifyBox.setBorder(null);
        noVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        verifyOptionsPanel.add(automaticVerifyBox);
        verifyOptionsPanel.add(noVerifyBox);
        getContentPane().add(verifyOptionsPanel, BorderLayout.NORTH);

    }


    //ACTION--------------------------------------------------------------------
    private void applyAndClose() {
        if (peerSyncPanel.verify()) {
            if (verifyGroup.isModified()) {
                // The cast unboxes the selected Integer. The old value is read before the do
                // action so undo can restore it; with old 0 and new 1, do sets 1 and undo sets 0.
                int newVerifyOption = ((Integer) verifyGroup.getValue());
                int oldVerifyOption = peerSync.getAutoVerifyOption();
                UndoHistory.performActions
                        (
                                () -> peerSync.setAutoVerifyOption(newVerifyOption),
                                () -> peerSync.setAutoVerifyOption(oldVerifyOption)
                        );
            }

            // Saved only on the verified path, after any verify-option change is recorded.
            peerSyncPanel.save();
            setAccepted(true);
            dispose();
        }
    }


    //ACTION--------------------------------------------------------------------
    private void monitorTags() {
        DataViewPanel panel = (DataViewPanel) DataViewPanel.getInstance();
        TagNameDictionary tagDictionary = ProjectManager.getTagnameDictionary();
        Vector tags = new Vector();

        // Each editor's value is cast to AdcDataOperand, so editors must hold such an operand or
        // null. Only non-constant tags whose base name is in the project dictionary are kept.
        for (ConfigItem configItem : peerSyncPanel.getEditors()) {
            AdcDataOperand op = (AdcDataOperand) configItem.getValue();

            if (op != null && op.getTag() != null &&
                    !(op.getTag() instanceof AdcConstTag)) {
                AdcAbstractTag tag = op.getTag();
                if (tag != null && tagDictionary.containsTagName(tag.getBaseTagName())) {
                    tags.add(tag);
                }
            }
        }

        if (tags.size() > 0) {
            // The view title uses the global id; an id of 12 gives "ProNET Device 12".
            panel.showMonitorDialog(tags, ("ProNET Device ") + String.valueOf(peerSync.getGlobalId()));
        } else {
            // Shown when no editor yields a qualifying tag, instead of opening an empty view.
            Dialogs.showMessage("There are no tags to monitor.", "Monitor");
        }
    }
}
