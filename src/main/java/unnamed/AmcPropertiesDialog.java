/*
 * Modal dialog for editing one AMC module's tag configuration. setModule builds the layout, then
 * adds an AmcConfigPanel bound to the module, the project tag dictionary and a
 * StructureChooserPanel, and packs. The chooser talks back through the StructureConfigHost methods
 * at the end of the class. OK saves the panel and marks the configuration dirty, Monitor sends the
 * panel's live tags to the data view, and Module Info opens a ModuleInfoDialog for the module's
 * node. While open, the dialog follows online state changes from OnlineState and stops listening
 * once it is closed.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.awt.BorderLayout;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Presents an AMC module config panel on a dialog window.
 */
public class AmcPropertiesDialog extends BaseDialog
        implements ReplyHandler, StructureNode, PropertyChangeListener, ChangeListener {
    private AdcAmcModule module;
    private AmcConfigPanel tagEditor;
    private StructureChooserPanel statusBar;
    private TagNameDictionary tagMap;
    private JButton cancelButton;
    private JLabel nodeNumberLabel;
    private JButton helpButton;
    private JButton okButton;
    private JButton monitorButton;
    private JButton moduleInfoButton;
    private JButton onlineButton;
    private JPanel buttonPanel;
    private JPanel topPanel;
    private JPanel infoPanel;
    
    /**
     * helpButton is created inside buildLayout, which setModule calls, so the help binding has to
     * come after setModule.
     */
    public AmcPropertiesDialog(Window view, AdcAmcModule module) {
        super(view);
        this.setModule(module);
        HelpBrowser.bindHelpButton(this.getRootPane(), this.helpButton,
                                   "AMC_PROPERTIES");
    }
    
    /**
     * Order matters: buildLayout creates statusBar and infoPanel, which addTagEditor needs, and
     * the tag editor must exist before refreshStructure and pack run.
     */
    private void setModule(AdcAmcModule module) {
        this.module = module;
        this.tagMap = ProjectManager.getTagnameDictionary();
        
        this.buildLayout();
        this.addTagEditor();
        
        this.setTitle("PS-AMC Module Properties");
        this.setModal(true);
        
        this.setDefaultButton(this.okButton);
        // OK is disabled while PlcManager.getPlcStateOrInit returns 2. The state is read once here
        // and not updated while the dialog is open.
        this.okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
        this.setCancelButton(this.cancelButton);
        
        this.nodeNumberLabel.setText(String.valueOf(module.getNodeNumber()));
        this.statusBar.refreshStructure();
        
        this.setResizable(false);
        this.pack();
        
        // Register for online status changes.
        OnlineState.AddPropertyChangeListener(this);
        // Removing the listener on windowClosed pairs with the registration above; the OK and
        // Cancel handlers both reach it through dispose.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent e) {
                // Unregister for online status changes.
                OnlineState.RemovePropertyChangeListener(AmcPropertiesDialog.this);
            }
        });
        
    }
    
    private void addTagEditor() {
        // Create the Tag editor and add it to the layout.
        this.tagEditor = new AmcConfigPanel(
            this.module, this.tagMap, this.statusBar);
        // The editor sits in grid row 2, spanning all three columns below the id label, node
        // number and chooser in row 0.
        this.infoPanel.add(
            this.tagEditor,
            new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 5), 0, 0));
    }

    /**
     * Only the Online property is handled. Its new value is compared with Boolean true, which
     * enables the buttons for true and disables them for anything else; onlineButton is
     * null-checked before use.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Enable the online-dependent buttons only while the plc is online.
        if (evt.getPropertyName().equals("Online")) {
            if (this.onlineButton != null) {
                this.onlineButton.setEnabled(evt.getNewValue().equals(true));
            }
            this.moduleInfoButton.setEnabled(evt.getNewValue().equals(true));
        }
    }
    
    /**
     * topPanel goes in NORTH and wraps infoPanel, which holds the id label, node number label and
     * chooser in row 0. buttonPanel goes in SOUTH and holds the Module Info and Monitor buttons
     * plus the OK, Cancel and Help group, which takes the spare width and is anchored east.
     */
    private void buildLayout() {
        // Set the dialog appearance and layout.
        this.getContentPane().setLayout(new BorderLayout());
        
        this.buttonPanel = new JPanel(new GridBagLayout());
        this.topPanel = new JPanel(new GridBagLayout());
        this.infoPanel = new JPanel(new GridBagLayout());
        
        // Add the NodeId controls to the dialog.
        this.infoPanel.add(new JLabel("AMC Module ID #"),
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.EAST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 5, 5), 0, 0));
        // A single space gives the label its height before setModule writes the node number.
        this.nodeNumberLabel = new JLabel(" ");
        this.infoPanel.add(this.nodeNumberLabel,
                           new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 5, 0), 0, 0));        
        
        // Add a StructureChooserPanel to the dialog.
        this.statusBar = new StructureChooserPanel(this);
        this.infoPanel.add(this.statusBar,
                           new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.EAST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 5, 0), 0, 0));
        // Add the infoPanel to the dialog.
        this.topPanel.add(this.infoPanel,
            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 0, 5, 0), 0, 0));
        this.getContentPane().add(this.topPanel, BorderLayout.NORTH);
        
        // Add ok, cancel, and help buttons to the dialog.
        JPanel panel = new JPanel(new GridLayout(1, 0, 5, 0));

        // Add the module info button to the layout.
        this.moduleInfoButton = new JButton("Module Info");
        this.moduleInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AmcPropertiesDialog.this.showModuleInfo();
                }
            });
        this.buttonPanel.add(this.moduleInfoButton,
                             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));
        
        // Add the monitor button to the layout.
        this.monitorButton = new JButton("Monitor");
        this.monitorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AmcPropertiesDialog.this.monitorTags();
                }
            });
        this.buttonPanel.add(this.monitorButton,
                             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 5, 0, 0), 0, 0));
        
        this.okButton = new JButton("OK");
        panel.add(this.okButton);
        this.cancelButton = new JButton("Cancel");
        panel.add(this.cancelButton);
        this.helpButton = new JButton("Help");
        panel.add(this.helpButton);
        // Add the button handlers.
        this.cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    AmcPropertiesDialog.this.dispose();
                }
            });
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The dialog closes and the configuration is marked dirty only when save returns
                // true; on false it stays open with the edits in place.
                if (AmcPropertiesDialog.this.tagEditor.save()) {
                    // Dirty up the cfg bar.
                    AmcPropertiesDialog.this.setConfigDirty(true);
                    AmcPropertiesDialog.this.dispose();
                }
            }
        });
        
        // Add the button panel to the dialog.
        this.buttonPanel.add(panel,
                             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
    }
    
    /**
     * The key combines the module class with {node number, 1, 1}; for node 4 that is {4, 1, 1}.
     * Passing getModuleId as the expected id makes ModuleInfoDialog ask for confirmation when a
     * different module answers, unless that id is 0.
     */
    private void showModuleInfo() {
        
        // Display the module info dialog.
        AdcModuleKey moduleKey = new AdcModuleKey(this.module.getClass(),
               new int[] { this.module.getNodeNumber(), 1, 1 });
        
        //Show it.
        ModuleInfoDialog modInfoDlg = new ModuleInfoDialog(this, moduleKey,
              this.module.getModuleId());
        modInfoDlg.show();
    }
    
    /**
     * Collects the tags referenced by the editors' values, skipping null values, constant tags and
     * tags whose base name is not in the project tag dictionary. The remaining tags go to the
     * single DataViewPanel instance under a title built from the node number; node 3 gives
     * "AMC-3". An empty result shows a message instead.
     */
    private void monitorTags() {
        DataViewPanel view = (DataViewPanel) DataViewPanel.getInstance();
        AdcAbstractTag tag;
        
        // Get all of the tags referenced on the panel.
        Vector<AdcAbstractTag> shrink = new Vector<AdcAbstractTag>();
        for (ConfigItem i : this.tagEditor.getEditors()) {
            AdcDataOperand value = (AdcDataOperand) i.getValue();
            if (value != null) {
                if (value.getTag() != null && !(value.getTag() instanceof AdcConstTag)) {
                    tag = value.getTag();
                    if (tag != null && this.tagMap.containsTagName(tag.getBaseTagName())) {
                        
                        // Add to the layout.
                        shrink.add(tag);                        
                    }
                }
            }
        }

        // Open the Data View dialog.
        if (shrink.size() > 0) {
            // Put the requested tags on the Data View window.
            view.showMonitorDialog(shrink, "AMC-" + this.module.getNodeNumber());
        } else {
            Dialogs.showMessage(
                    "There are no tags to monitor.",
                                "Monitor");
        }
    }
    
    public void stateChanged(ChangeEvent e) {
        // Do nothing here.
    }
    
    public void handleReply(Object obj, Reply reply) {
        // Nothing to handle here.
    }

    // =================================
    // The following methods must be implemented for this class to implement the StructureConfigHost interface.
    @Override
    public void setStructurePanel(StructureChooserPanel statusBar) {
        // Replaces only this field; the chooser already placed in infoPanel and the one handed to
        // the tag editor keep their references.
        this.statusBar = statusBar;
    }
    @Override
    public void setUsingStructure(boolean flag) {
        // Requires addTagEditor to have run, since tagEditor is used here without a null check.
        this.tagEditor.setEditable(flag);
    }
    @Override
    public Collection<? extends ConfigItem> getElements() {
        // Returns an empty list until the tag editor exists, because buildLayout passes this host
        // to the StructureChooserPanel before addTagEditor creates the editor.
        return this.tagEditor == null ? new ArrayList<ConfigItem>() : this.tagEditor.getRows();
    }
    @Override
    public TagNameDictionary getStructureField() {
        return this.tagMap;
    }
    // End StructureConfigHost interface
    // =====================================
    
    @Override
    public String getStructureTypeName() {
        // The model definition's toString serves as the structure type name the chooser works
        // with.
        return this.module.getModelDef().toString();
    }
}
