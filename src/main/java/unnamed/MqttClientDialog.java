/*
 * Shows a modal properties dialog for an MQTT client. An MqttDevicePanel fills the center, and
 * Monitor, OK, Cancel and Help buttons run along the bottom. The constructor opens an UndoHistory
 * group. OK closes that group with endGroup after a successful save, and Cancel closes it with
 * cancelGroup. OK checks the panel, records any change of the auto-verify option as an undoable
 * do/undo pair, and then saves the panel. Monitor sends the panel's tag operands to the shared
 * data view.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MqttClientDialog
    extends BaseDialog
{

    //===============================================================================
    private JButton cancelButton;
    private JButton helpButton;
    private JButton monitorButton;
    private JButton okButton;
    private RadioValueGroup verifyGroup;
    private JRadioButton automaticVerifyBox;
    private JRadioButton noVerifyBox;
    private AdcMQTTClient client;
    private JPanel verifyOptionsPanel;
    private MqttDevicePanel mqttPanel;


    //CONSTRUCTOR---------------------------------------------------------------
    public MqttClientDialog(Window owner, AdcMQTTClient client)
    {
        super(owner);
        // Opened before any controls exist. Only applyAndClose ends the group and only close
        // cancels it.
        UndoHistory.beginGroup();
        loadClient(client);
        mqttPanel.setupComponents();
        // Reapplies the client's stored option after the panel components are set up; loadClient
        // already selected the same value.
        verifyGroup.setValue(new Integer(client.getAutoVerifyOption()));
        HelpBrowser.bindHelpButton(getRootPane(), helpButton, "MQTT_Scanner_Config");
        // The verify choice is hidden but stays bound. OK still writes it back whenever the group
        // reports a change.
        automaticVerifyBox.setVisible(false);
        noVerifyBox.setVisible(false);
        verifyOptionsPanel.setVisible(false);
        pack();
    }


    //FUNCTION------------------------------------------------------------------
    private void loadClient(AdcMQTTClient client)
    {
        this.client = client;
        buildControls();
        setTitle("MQTT Client Properties");
        setModal(true);
        setDefaultButton(okButton);
        // OK is disabled whenever the PLC state read here equals 2. Cancel and Monitor stay
        // usable.
        okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
        setCancelButton(cancelButton);
        // Created after buildControls and placed in the center, between the hidden verify options
        // in the north and the button row in the south.
        mqttPanel = new MqttDevicePanel(this, client);
        getContentPane().add(mqttPanel, BorderLayout.CENTER);
        setResizable(false);
        // Binds the buttons by position: automaticVerifyBox maps to 0 and noVerifyBox to 1. A
        // client whose option is 1 shows noVerifyBox selected.
        verifyGroup.setItems(
                Arrays.asList(new JRadioButton[] { automaticVerifyBox,
                                                   noVerifyBox }),
                Arrays.asList(new Integer[] { Integer.valueOf(0),
                                              Integer.valueOf(1) }));
        verifyGroup.setValue(Integer.valueOf(client.getAutoVerifyOption()));
    }



    //FUNCTION------------------------------------------------------------------
    public boolean verify()
    {
        // OK proceeds only when the MQTT panel's own check passes. The verify choice is not
        // checked here.
        return mqttPanel.verify();
    }



    //FUNCTION------------------------------------------------------------------
    private void buildControls()
    {
        // Created first because the radio buttons are added to it below, and loadClient binds
        // values to them right after this method returns.
        verifyGroup = new RadioValueGroup();

        JPanel panel = new JPanel(new GridBagLayout());
        helpButton = new JButton();
        helpButton.setText("Help");
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        okButton = new JButton();
        okButton.setText("OK");
        monitorButton = new JButton();
        monitorButton.setText("Monitor");
        verifyOptionsPanel = new JPanel(new BorderLayout(0, 3));
        automaticVerifyBox = new JRadioButton();
        automaticVerifyBox.setText("Automatic Module Verification");
        noVerifyBox = new JRadioButton();
        noVerifyBox.setText("No Verification and Enable Hot Swap");

        cancelButton.addActionListener((eve) -> close());
        okButton.addActionListener((eve) -> applyAndClose());
        monitorButton.addActionListener((eve) -> monitorTags());


        // Monitor sits in column 0 at the west. The button row in column 1 has weightx 1.0 and
        // anchors east, so OK/Cancel/Help stay right-aligned. Both have a 10-pixel top inset.
        panel.add(monitorButton, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,0,0,0),0,0));

        JPanel buttonsPanel = new JPanel(new GridLayout(1,0));
        panel.add(buttonsPanel, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(10,0,0,0),0,0));

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(helpButton);

        getContentPane().add(panel, BorderLayout.SOUTH);


        verifyGroup.add(automaticVerifyBox);
        automaticVerifyBox.setBorder(null);
        automaticVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        verifyGroup.add(noVerifyBox);
        noVerifyBox.setBorder(null);
        noVerifyBox.setMargin(new Insets(0, 0, 0, 0));

        verifyOptionsPanel.add(automaticVerifyBox, BorderLayout.NORTH);
        verifyOptionsPanel.add(noVerifyBox, BorderLayout.SOUTH);
        getContentPane().add(verifyOptionsPanel, BorderLayout.NORTH);

    }


    //ACTION--------------------------------------------------------------------
    private void applyAndClose()
    {
        if(verify())
        {
            if(verifyGroup.isModified())
            {
                // The old value is read before the change so the undo action can restore it. For
                // example, with old 0 and new 1, do sets 1 and undo sets 0.
                int newVerifyOption = ((Integer)verifyGroup.getValue()).intValue();
                int oldVerifyOption = client.getAutoVerifyOption();
                UndoHistory.performActions
                (
                    () -> client.setAutoVerifyOption(newVerifyOption),
                    () -> client.setAutoVerifyOption(oldVerifyOption)
                );
            }

            // Saved after the verify option is applied and before the undo group is ended.
            mqttPanel.save();
            setAccepted(true);
            UndoHistory.endGroup();
            dispose();
        }
    }


    //ACTION--------------------------------------------------------------------
    private void close()
    {
        // Cancels the group opened in the constructor. Nothing from the panel is saved on this
        // path.
        UndoHistory.cancelGroup();
        dispose();
    }


    //ACTION--------------------------------------------------------------------
    private void monitorTags()
    {
        DataViewPanel panel = (DataViewPanel)DataViewPanel.getInstance();
        TagNameDictionary tagDictionary = ProjectManager.getTagnameDictionary();
        Vector tags = new Vector();

        // Each editor's value is cast to AdcDataOperand, so editors must hold such an operand or
        // null. A tag is kept only if it is not a constant and its base name is in the project
        // dictionary.
        for(ConfigItem configItem : mqttPanel.getEditors())
        {
            AdcDataOperand op = (AdcDataOperand)configItem.getValue();

            if(op != null && op.getTag() != null &&
               !(op.getTag() instanceof AdcConstTag))
            {
                AdcAbstractTag tag = op.getTag();
                if(tag != null && tagDictionary.containsTagName(tag.getBaseTagName()))
                {
                    tags.add(tag);
                }
            }
        }

        // If no tag qualified, for example when every operand is empty or constant, a message is
        // shown instead of an empty view.
        if(tags.size() > 0)
        {
            // The view title is a fixed prefix joined with the panel's device name.
            panel.showMonitorDialog(tags, ("MQTT Scanner - ")+ mqttPanel.getDeviceName());
        }
        else
        {
            Dialogs.showMessage("There are no tags to monitor.", "Monitor");
        }
    }

}
