/*
 * Modal properties dialog for a custom protocol client device, built around an
 * ExternalDeviceConfigPanel. The constructor must run buildLayout, init and reload in that order.
 * buildLayout creates the buttons and the radio group; init wires OK and Cancel to the dialog,
 * adds the editor panel and maps the radios to option values; reload pushes the client's state
 * into the panel and radios. OK verifies, records any verification option change as an undoable
 * step, saves the panel and closes, while Monitor sends the panel's live tags to the data view.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.BorderLayout;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class CustomProtocolPropertiesDialog
    extends BaseDialog
    implements PropertyChangeListener {
    
    private ExternalDeviceConfigPanel editorPanel;
    private AdcCustomProtocolClient client;
    private RadioValueGroup radioGroup;
    private JRadioButton autoVerifyRadio;
    private JButton cancelButton;
    private JButton helpButton;
    private JRadioButton noVerifyRadio;
    private JButton okButton;
    private JPanel radioPanel;

    
    /**
     * The radio panel is built, bound and loaded from the client, then hidden, so onOk writes its
     * option only if the group reports a change.
     */
    public CustomProtocolPropertiesDialog(
        Window view,
        AdcCustomProtocolClient client) {
        super(view,
            "Custom Protocol over Ethernet Device Properties",
            true, false);
        this.client = client;
        this.buildLayout();
        this.init();
        this.reload();

        HelpBrowser.bindHelpButton(this.getRootPane(), this.helpButton,
            "CPE_HARDWARE_DEVICE_CONFIG");
        // The verification options are kept but not shown.
        this.radioPanel.setVisible(false);
        this.pack();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        this.setDefaultButton(this.okButton);
        // OK is disabled while getPlcStateOrInit returns 2; the state is checked once, at
        // construction.
        this.okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);

        this.setCancelButton(this.cancelButton);
        this.editorPanel = new ExternalDeviceConfigPanel(this.client);
        this.getContentPane().add(this.editorPanel, "Center");
        
        // Register for online status changes.
        OnlineState.AddPropertyChangeListener(this);
        // windowClosed removes the listener added above, so a disposed dialog stops receiving
        // online changes.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                // Unregister for online status changes.
                OnlineState.RemovePropertyChangeListener(
                    CustomProtocolPropertiesDialog.this);
            }
        });
        // Radios and values pair by position: automatic verification maps to 0 and no verification
        // to 1, so reload selects the button whose value equals the client's option.
        this.radioGroup.setItems(Arrays.asList(
          this.autoVerifyRadio, this.noVerifyRadio),
          Arrays.asList(
          Integer.valueOf(0),
          Integer.valueOf(1)));

    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("Online")) {
            // Reserved.
        }
    }

    /**
     * Requires init to have run first, since editorPanel is created there. setupBindings loads the
     * panel, then the radio group is set from the client's current option.
     */
    public void reload() {
        this.editorPanel.setupBindings();
        this.radioGroup.setValue(Integer.valueOf(this.client.getAutoVerifyOption()));
    }

    public boolean verify() {
        return this.editorPanel.verify();
    }

    private void buildLayout() {
    	this.radioGroup = new RadioValueGroup();

        JPanel buttonsPanel = new JPanel(new BorderLayout(0, 0));
        JButton monitorButton = new JButton("Monitor");    
        this.radioPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        this.autoVerifyRadio = new JRadioButton("Automatic Module Verification");
        this.noVerifyRadio = new JRadioButton("No Verification and Enable Hot Swap");

        monitorButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            onMonitor(e);
          }
        });
        
        JPanel okCancelPanel = new JPanel(new GridLayout(1, 0, 5, 0));
        this.okButton = new JButton("OK");
        okCancelPanel.add(this.okButton);
        this.okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            onOk(e);
          }
        });

        this.cancelButton = new JButton("Cancel");
        okCancelPanel.add(this.cancelButton);
        this.helpButton = new JButton("Help");
        okCancelPanel.add(this.helpButton);

        // Add the button handlers.
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CustomProtocolPropertiesDialog.this.dispose();
            }
        });

        buttonsPanel.add(monitorButton, BorderLayout.WEST);
        buttonsPanel.add(okCancelPanel, BorderLayout.EAST);

        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        //add the two radio buttons to the panel
        this.radioGroup.add(this.autoVerifyRadio);
        this.autoVerifyRadio.setBorder(null);
        this.autoVerifyRadio.setMargin(new Insets(0, 0, 0, 0));
        this.radioGroup.add(this.noVerifyRadio);
        this.noVerifyRadio.setBorder(null);
        this.noVerifyRadio.setMargin(new Insets(0, 0, 0, 0));
        this.radioPanel.add(this.autoVerifyRadio);
        this.radioPanel.add(this.noVerifyRadio);
        this.getContentPane().add(this.radioPanel, BorderLayout.NORTH);
    }

  /**
   * Nothing is saved and the dialog stays open unless verify passes. The undo entry captures both
   * the new option and the one read before the change, so undo restores the earlier value.
   */
  private void onOk(ActionEvent e) {
    if (this.verify()) {
      // Save the verification option if changed --------------------------
      if (this.radioGroup.isModified()) {
        // Wrap for undo support.
	int newOption =
          (Integer)this.radioGroup.getValue();
	int oldOption =
          this.client.getAutoVerifyOption();

        // Add the Edit Properties change to the undo stack.
        UndoHistory.performActions(() -> this.client.setAutoVerifyOption(newOption),
            () -> this.client.setAutoVerifyOption(oldOption));
       }

        // When the panel reports dirty, its IP address is cleared and its dirty flag reset before
        // save runs.
        if (this.editorPanel.isDirty()) {
            // Clear the stored IP address and reset the dirty flag.
            this.editorPanel.setIpAddress("");
            this.editorPanel.setDirty(false);
        }
        this.editorPanel.save();

        // Dirty up the cfg bar.
        this.setConfigDirty(true);

        this.setAccepted(true);
        this.dispose();
      } // if...
  } // onOk

  /**
   * Keeps non-null values whose tag is not constant and whose base name is in the project
   * dictionary. The Data View title is "CPoE Device - " followed by the panel's device name; with
   * no matching tags, a message is shown instead.
   */
  private void onMonitor(ActionEvent e) {
    DataViewPanel view = (DataViewPanel)DataViewPanel.getInstance();
    // Get all of the tags referenced on the panel.
    TagNameDictionary tagMap = ProjectManager.getTagnameDictionary();
    Vector<AdcAbstractTag> shrink = new Vector<AdcAbstractTag>();
    for (ConfigItem i : this.editorPanel.getEditors()) {
      AdcDataOperand value = (AdcDataOperand) i.getValue();
      if (value != null) {
        if (value.getTag() != null &&
            !(value.getTag() instanceof AdcConstTag)) {
          AdcAbstractTag tag = value.getTag();
          if (tag != null &&
              tagMap.containsTagName(tag.getBaseTagName())) {

            // Add the tag to the layout.
            shrink.add(tag);
            }
          }
        }
      }
    // Open the Data View dialog.
    if (shrink.size() > 0) {
      // Put the requested tags on the Data View window.
      view.showMonitorDialog(shrink, "CPoE Device - " + this.editorPanel.getDeviceName());
    }
    else {
      Dialogs.showMessage(
        "There are no tags to monitor.",
        "Monitor");
    }
  } // onMonitor
}
