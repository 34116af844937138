/*
 * Shows a modal properties dialog for a GS drive module. It has a header with the node number,
 * hidden auto-verify radio buttons, a GsDrivePanel in the center, and Read Configuration, OK,
 * Cancel and Help at the bottom. While the dialog is open it listens to OnlineState, so Read
 * Configuration follows the online flag. It unregisters that listener when the window closes. OK
 * writes a changed verify option straight to the module and closes only if the panel saves
 * successfully; Cancel just disposes.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class GsDriveDialog
    extends BaseDialog
    implements PropertyChangeListener
{

    //===============================================================================
    private JButton cancelButton;
    private JButton helpButton;
    private JButton okButton;
    private JButton readConfigButton;
    private RadioValueGroup verifyGroup;
    private JRadioButton automaticVerifyBox;
    private JRadioButton noVerifyBox;
    private JLabel numberLabel;
    private GsDrivePanel drivePanel;
    private AdcGsDriveModule driveModule;


    //CONSTRUCTOR---------------------------------------------------------------
    public GsDriveDialog(Window owner, AdcGsDriveModule driveModule)
    {
        super(owner);
        loadModule(driveModule);
        HelpBrowser.bindHelpButton(getRootPane(), helpButton, "GS_PROPERTIES");
        // Only the radio buttons are hidden. They stay bound, so OK still writes their value when
        // the group reports a change.
        automaticVerifyBox.setVisible(false);
        noVerifyBox.setVisible(false);
    }



    //FUNCTION------------------------------------------------------------------
    private void loadModule(AdcGsDriveModule driveModule)
    {
        this.driveModule = driveModule;
        buildControls();
        setTitle("GS Drive Properties");
        setModal(true);
        setDefaultButton(okButton);
        // OK is disabled whenever the PLC state read here equals 2.
        okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
        setCancelButton(cancelButton);
        // Replaces the "Number" placeholder set in buildControls, so buildControls must run first
        // for numberLabel to exist.
        numberLabel.setText(String.valueOf(driveModule.getNodeNumber()));
        drivePanel = new GsDrivePanel(driveModule);
        getContentPane().add(drivePanel, BorderLayout.CENTER);
        // The initial state depends on whether a project link exists. After that, propertyChange
        // sets it from each Online event.
        readConfigButton.setEnabled(PlcManager.getProjectLink() != null);
        setResizable(false);
        pack();
        readConfigButton.setEnabled(PlcManager.getProjectLink() != null);
        // Registered only after the controls exist, because propertyChange touches
        // readConfigButton.
        OnlineState.AddPropertyChangeListener(this);
        addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosed(WindowEvent e) {
              // windowClosed follows dispose, so both the OK and Cancel paths unregister the
              // dialog and OnlineState no longer refers to it.
              OnlineState.RemovePropertyChangeListener(GsDriveDialog.this);
          }
        });
        // Binds the buttons by position: automaticVerifyBox maps to 0 and noVerifyBox to 1. A
        // module option of 0 selects automaticVerifyBox.
        verifyGroup.setItems(
                Arrays.asList(new JRadioButton[] { automaticVerifyBox,
                                                   noVerifyBox }),
                Arrays.asList(new Integer[] { Integer.valueOf(0),
                                              Integer.valueOf(1) }));
        verifyGroup.setValue(Integer.valueOf(driveModule.getAutoVerifyOption()));
    }


    //PROPERTY CHANGE------------------------------------------------------------
    @Override
    public void propertyChange(PropertyChangeEvent pce)
    {
        // Only the "Online" property is handled. Its new value must be non-null, and only
        // Boolean.TRUE enables the button, so false disables it.
        if(pce.getPropertyName().equals("Online"))
        {
            readConfigButton.setEnabled(pce.getNewValue().equals(Boolean.TRUE));
        }
    }


    //FUNCTION------------------------------------------------------------------
    private void buildControls()
    {
        verifyGroup = new RadioValueGroup();

        JPanel southPanel = new JPanel(new GridBagLayout());
        JPanel centerPanel = new JPanel(new GridBagLayout());

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        JPanel buttonsPanel = new JPanel(new GridLayout(1,0,5,0));
        okButton = new JButton();
        okButton.setText("OK");
        buttonsPanel.add(okButton);
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        buttonsPanel.add(cancelButton);
        helpButton = new JButton();
        helpButton.setText("Help");
        buttonsPanel.add(helpButton);

        cancelButton.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });

        okButton.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Applied directly to the module before saveSettings runs. It stays applied
                    // even when saveSettings returns false and the dialog remains open.
                    if(verifyGroup.isModified())
                        driveModule.setAutoVerifyOption(((Integer)verifyGroup.getValue()).intValue());     
                    // The dialog is accepted and disposed only when saveSettings returns true.
                    if(drivePanel.saveSettings())
                    {
                        setAccepted(true);
                        dispose();
                    }
                }
            });

        readConfigButton = new JButton();
        readConfigButton.setText("Read Configuration");

        readConfigButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Delegates to the panel. The button is enabled only when a project link
                    // existed at load or the latest Online event was true.
                    drivePanel.readConfiguration();
                }
            });


        // Read Configuration sits west with a 5-pixel right gap. The button row has weightx 1.0
        // and anchors east, which keeps OK/Cancel/Help at the right edge.
        southPanel.add(readConfigButton, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,5),0,0));
        southPanel.add(buttonsPanel, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

        getContentPane().add(centerPanel, BorderLayout.NORTH);
        JPanel panel = new JPanel();
        // Row 0 of centerPanel holds the centered "GS Drive #" header. Rows 1 and 2 hold the two
        // radio buttons, left-aligned.
        centerPanel.add(panel, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));

        JLabel label = new JLabel();
        label.setText("GS Drive #");
        panel.add(label);
        label.setFont(new Font("Tahoma", Font.BOLD, 11));

        numberLabel = new JLabel();
        numberLabel.setText("Number");
        panel.add(numberLabel);
        numberLabel.setFont(new Font("Tahoma", Font.BOLD, 11));

        automaticVerifyBox = new JRadioButton();
        verifyGroup.add(automaticVerifyBox);
        automaticVerifyBox.setBorder(null);
        automaticVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        automaticVerifyBox.setText("Automatic Module Verification");
        centerPanel.add(automaticVerifyBox, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));

        noVerifyBox = new JRadioButton();
        verifyGroup.add(noVerifyBox);
        noVerifyBox.setBorder(null);
        noVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        noVerifyBox.setText("No Verification and Enable Hot Swap");
        centerPanel.add(noVerifyBox, new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

    }
}
