/*
 * EtherNet/IP device panel built on ModuleListPanel. It supplies the EIP-specific device classes,
 * the PLC accessors, the 1 to 99 number range and the add/remove hooks, and adds an import button,
 * an inline name editor and a properties action to the inherited tree. Each imported EDS file
 * becomes an EipDeviceEntry node that holds a ConnectionStore. prepare restores those entries from
 * an archive in the data directory. Every tree model insert, removal or change rebuilds the
 * archive from the editable entries on a background thread, and the panel's monitor keeps these
 * saves from running at the same time.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcCpuModule.EipInterface;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.ConnectionStore;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.EdsStore;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.core.xml.XmlStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import unnamed.ProjectEvents.StateEvent;
import unnamed.ProjectEvents.SymbolChangeEvent;
import unnamed.ProjectEvents.SymbolChangeEvent.SymbolChangeKind;
import unnamed.TransferFlavor.FlavorKind;
import unnamed.ModuleGroupRegistry.EipDeviceEntry;
import com.renlalio.common.model.ftp.FileScope;

/**
 * Support for EtherNet/IP devices of a PLC.
 *
 * This class also keeps an EDS store of imported connection stores,
 * which is saved to an archive whenever the tree changes.
 */
public class EipDeviceSupport extends ModuleListPanel
{
    private volatile EdsStore latestEdsStore;

    EipDeviceSupport()
    {
        // These are the added, deleted and edited kinds, which match the SymbolChangeEvent class
        // returned by getEventClass and the ADDED/DELETED events built in getAddRemoveGetters.
        setViewEvents(SymbolChangeKind.ADDED, SymbolChangeKind.DELETED, SymbolChangeKind.EDITED);
    }

    @Override
    JComponent createTreePane(boolean isEditable)
    {
        JButton button = new JButton("Import EDS File");
        button.addActionListener(e -> importEdsFile());

        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.CENTER);
        JPanel p1 = new JPanel(flowLayout);
        p1.add(button);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(p1, BorderLayout.NORTH);

        // The cast relies on the base tree pane being a JScrollPane whose viewport view is the
        // JTree, which the next lines also depend on.
        JScrollPane pane = (JScrollPane)super.createTreePane(true);
        panel.add(pane, BorderLayout.CENTER);

        JTree tree = (JTree)pane.getViewport().getView();
        tree.setEditable(true);

        JTextField textField = new JTextField();
        // This throwaway node has a null connection store and is only used to ask the renderer for
        // its font, so that the editing text field matches the rendered leaf text (not selected,
        // not expanded, leaf, row 0, no focus).
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new EipDeviceEntry((ConnectionStore)null));
        Font font = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false).getFont();
        textField.setFont(font);
        DefaultCellEditor editor = new DefaultCellEditor(textField) {
            // Editing is only started programmatically, never by a user event
            @Override
            public boolean isCellEditable(EventObject eo) {
                return eo == null;
            }
        };

        // Wrapping the text-field editor in a DefaultTreeCellEditor keeps the renderer's icon
        // beside the field; the cast needs the tree's renderer to be a DefaultTreeCellRenderer.
        tree.setCellEditor(new DefaultTreeCellEditor(tree, (DefaultTreeCellRenderer)tree.getCellRenderer(), editor));

        // The action is only stored on the tree under the "showProperties" client property;
        // nothing here invokes it.
        tree.putClientProperty("showProperties", new AbstractAction("Properties") {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath path = tree.getSelectionPath();

                DefaultMutableTreeNode clickNode = (DefaultMutableTreeNode)path.getLastPathComponent();
                Object obj = clickNode.getUserObject();
                ConnectionStore store;
                // Nodes that are not EipDeviceEntry, or whose entry has no ConnectionStore, show
                // no dialog at all.
                if (!(obj instanceof EipDeviceEntry) || (store = ((EipDeviceEntry)obj).getConnectionStore()) == null)
                    return;

                JPanel panel = new JPanel(new GridBagLayout());

                // Add the product information
                panel.add(new JLabel("Product Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                // Column 0 holds the captions and column 1 the values; each row has a 5 pixel
                // bottom inset, and captions have a 5 pixel right inset to set them apart from the
                // values.
                panel.add(new JLabel(store.getProductName()), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

                panel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                panel.add(new JLabel(store.getDescription()), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

                panel.add(new JLabel("Vendor Name:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                panel.add(new JLabel(store.getVendorName()), new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

                // Add the connection information
                panel.add(new JLabel("Connections:"), new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));

                Box box = Box.createVerticalBox();
                box.setOpaque(true);
                box.setBackground(Color.WHITE);
                box.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

                // List the connections in a box shown in a scroll pane
                store.getConnections().forEach((connection) ->
                    {
                        box.add(new JLabel(connection.getName()));
                    });

                JScrollPane pane = new JScrollPane(box);
                // The scroll pane keeps its natural width, but its height is fixed at 96 pixels,
                // so a long connection list scrolls instead of growing the dialog.
                pane.setPreferredSize(new Dimension(pane.getPreferredSize().width, 96));
                // Row 4 spans both columns with weight 1 and BOTH fill, so the connection list
                // takes any extra space.
                panel.add(pane, new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

                // PLAIN_MESSAGE shows the panel without an icon, in a modal dialog parented to
                // this panel's window.
                JOptionPane.showMessageDialog(SwingUiHelper.windowOf(EipDeviceSupport.this), panel, "Properties", JOptionPane.PLAIN_MESSAGE);
            }
        });

        return panel;
    }

    @Override
    public void prepare(AdcPlc plc)
    {
        // The base preparation runs first, so the tree exists before the restored entries are
        // handed to reselectNodes.
        super.prepare(plc);

        // This is the same path that saveEdsStoreAsync archives to. When it does not exist yet,
        // nothing is restored and no error is logged.
        File edsStoreDir = new File(AdcSystem.getDataDirectory(), "EipEdsStore");
        if (edsStoreDir.exists())
        {
            File tempDir = null;
            EdsStore edsStore = null;

            try {
                tempDir = FileHelper.createTempDirectory();

                // Only an extract status of 0 goes on to read the XML; any other status leaves
                // edsStore null.
                if (ProvisionFiles.extract(edsStoreDir.getPath(), FileScope.EDS, tempDir.getPath()) == 0)
                {
                    // The XML entry inside the archive is named "EipEdsStore", which matches the
                    // name saveEdsStoreAsync writes.
                    File xmlFile = new File(tempDir, "EipEdsStore");
                    edsStore = (EdsStore)XmlStore.useJaxb().readFile(xmlFile.getPath());
                    if (edsStore != null)
                        reselectNodes(edsStore.getConnectionStores().stream().map(store -> new EipDeviceEntry(store)).collect(Collectors.toList()));
                }
            }
            catch (Exception e) {
                // Exceptions are logged and swallowed, so a damaged archive never stops
                // preparation.
                ErrorLogger.log(e);
            }

            // The temporary directory is deleted whether the extract and read succeeded or not.
            FileHelper.delete(tempDir);

            // A non-zero extract status, a null read result or an exception all leave edsStore
            // null, so each of them ends here with this error.
            if (edsStore == null)
                ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshal EDS store");
        }
    }

    @Override
    Class<? extends ModelDef> getModelDefClass()
    {
        return AdcModuleDefine.ExtEIPModelDef.class;
    }

    @Override
    Class<? extends AdcExternalDeviceModule> getDeviceClass()
    {
        return AdcEthernetIPDevice.class;
    }

    @Override
    Class<? extends StateEvent<?>> getEventClass()
    {
        return SymbolChangeEvent.class;
    }

    @Override
    String getDeviceLabel()
    {
        return "EtherNet/IP Device";
    }

    @Override
    List<Integer> getAvailableNumbers(AdcPlc plc)
    {
        return plc.getEipDeviceNodes();
    }

    @Override
    FlavorKind getTransferType()
    {
        return FlavorKind.EIP;
    }

    @Override
    List<? extends AdcExternalDeviceModule> getDevices(AdcPlc plc)
    {
        return plc.getEipDevices();
    }

    @Override
    void loadDevices(AdcPlc plc)
    {
        plc.sortEipDevices();
    }

    @Override
    int getMaxDeviceCount(AdcCpuModule module)
    {
        // The cast is only reached when supportsEip is true; CPU modules without EIP allow 0
        // devices.
        return module.supportsEip() ? ((EipInterface)module).getMaxNumEipDevices() : 0;
    }

    @Override
    int getMaxNumber()
    {
        // Together with getMinNumber, this gives device numbers from 1 to 99.
        return 99;
    }

    @Override
    int getMinNumber()
    {
        return 1;
    }

    @Override
    BaseDialog createEditDialog(Window parent, AdcExternalDeviceModule module)
    {
        // The dialog edits the module as an AdcEthernetIPClient, so this cast must hold for every
        // device in this list.
        return new EthernetIpClientDialog(parent, (AdcEthernetIPClient)module);
    }

    @Override
    List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> getAddRemoveSetters()
    {
        // The order matters: index 0 adds and index 1 removes, matching the ADDED then DELETED
        // order of getAddRemoveGetters. Removal looks the device up by its id number.
        return Arrays.asList((p, m) -> p.addEipDevice((AdcEthernetIPClient)m),
            (p, m) -> p.removeEipDevice(m.getIdNumber()));
    }

    @Override
    List<Function<AdcExternalDeviceModule, StateEvent<?>>> getAddRemoveGetters()
    {
        return Arrays.asList(m -> new SymbolChangeEvent(m, SymbolChangeKind.ADDED), m -> new SymbolChangeEvent(m, SymbolChangeKind.DELETED));
    }

    @Override
    String getDeviceTypeName()
    {
        return "EIPDEVICE";
    }

    @Override
    public boolean supportsModule(AdcCpuModule module)
    {
        return module.supportsEip();
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc)
    {
        return plc.getEipDevices().isEmpty();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e)
    {
        // Inserts, removals and changes each start a full rewrite of the store rather than an
        // incremental update.
        saveEdsStoreAsync();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e)
    {
        saveEdsStoreAsync();
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e)
    {
        saveEdsStoreAsync();
    }

    private void saveEdsStoreAsync()
    {
        EdsStore snapshot = new EdsStore();
        // Only editable entries are saved, and each one contributes its ConnectionStore.
        findNodes(EipDeviceEntry.class).stream().filter(d -> d.isEditable()).forEach(d -> snapshot.addConnectionStore(d.getConnectionStore()));
        latestEdsStore = snapshot;

        Runnable runnable = () -> {
            // Locking on the panel serializes saver threads so two archives are never written at
            // once; threads may take the lock in any order, and each writes the most recent tree
            // snapshot, which is taken on the event thread.
            synchronized(EipDeviceSupport.this) {

                EdsStore edsStore = latestEdsStore;

                // status stays 1 when writeFile returns false or an exception is thrown; otherwise
                // it takes whatever archive returns. Only the value 1 leads to the error log.
                int status = 1;
                File tempDir = null;

                try {
                    tempDir = FileHelper.createTempDirectory();

                    String xmlPath = new File(tempDir, "EipEdsStore").getPath();
                    if (XmlStore.useJaxb().writeFile(edsStore, xmlPath))
                    {
                        File edsStoreDir = new File(AdcSystem.getDataDirectory());
                        // The data directory is created if needed so the archive can be written on
                        // a first run.
                        edsStoreDir.mkdirs();

                        String edsStorePath = new File(edsStoreDir, "EipEdsStore").getPath();
                        status = ProvisionFiles.createArchive(tempDir.getPath(), edsStorePath, FileScope.EDS);
                    }
                }
                catch (Exception e) {
                    ErrorLogger.log(e);
                }

                FileHelper.delete(tempDir);

                if (status == 1)
                    ErrorLogger.log(ErrorLogger.ERROR, "Cannot marshal EDS store");
            }
        };

        // Each tree event starts its own named thread, so a burst of edits queues several saves on
        // the lock.
        new Thread(runnable, "EDS Store Saver").start();
    }

    private void importEdsFile()
    {
        AppFileChooser fileChooser = new AppFileChooser(GridSettings.getLastDirectory(), ResourceLoader.getIcon("apps/images/import.png"));
        fileChooser.setFileFilter(new FileNameExtensionFilter("Electronic Data Sheet File (*.eds)", "eds"));
        fileChooser.setDialogType(AppFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle(ResourceLoader.getString("apps/uilabels/AdcUserToolActions", "IMPORT_CHOOSER_TITLE"));
        // Cancelling or closing the chooser imports nothing.
        if (fileChooser.showDialog(SwingUiHelper.windowOf(this), "Select") != JFileChooser.APPROVE_OPTION)
            return;

        final File file = fileChooser.getSelectedFile().getAbsoluteFile();

        // Read the EDS file
        EthernetIPDeviceTemplate disf = new EthernetIPDeviceTemplate(file.getPath());

        List<String> errors = disf.getErrors();
        final ConnectionStore connectionStore = disf.getConnectionStore();

        // Confirm that we really want to proceed
        boolean showErrorsOnly = connectionStore.getConnections().isEmpty();
        String title = "Import Connections";

        // With errors and connections, the user gets OK/Cancel; with errors and no connections, a
        // warning and then a return; with no errors and no connections, an information message;
        // with neither, the flow goes straight to naming.
        if (!errors.isEmpty())
        {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(new JLabel("EDS Import Message Center:"), BorderLayout.NORTH);

            JTextArea textArea = new JTextArea(errors.stream().collect(Collectors.joining("\n")));
            textArea.setFont(UIManager.getFont("OptionPane.font"));
            textArea.setEditable(false);

            JScrollPane scrollPane = new JScrollPane(textArea);
            scrollPane.setBorder(new CompoundBorder(new EmptyBorder(5, 0, 10, 0), scrollPane.getBorder()));

            panel.add(scrollPane, BorderLayout.CENTER);
            scrollPane.setPreferredSize(new Dimension(700, 200));

            panel.add(new JLabel(showErrorsOnly ? "No connections are available for import." : "Do you want to import validated connections?"),
                BorderLayout.SOUTH);

            int messageType = showErrorsOnly ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
            int optionType = showErrorsOnly ? JOptionPane.DEFAULT_OPTION : JOptionPane.OK_CANCEL_OPTION;
            JOptionPane optionPane = new JOptionPane(panel, messageType, optionType);

            // The dialog is resizable so the 700 by 200 message area can be enlarged for long
            // error lists.
            JDialog dialog = optionPane.createDialog(EipDeviceSupport.this, title);
            dialog.setResizable(true);
            dialog.setVisible(true);

            Object value = optionPane.getValue();
            // The value is null when the dialog is closed from its window, and only OK_OPTION
            // continues.
            if (showErrorsOnly || value == null || !value.equals(JOptionPane.OK_OPTION))
                return;
        }
        else if (showErrorsOnly)
        {
            JOptionPane.showMessageDialog(EipDeviceSupport.this, "No connections are available for import.", title, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The name field starts with the name read from the EDS file.
        String name = connectionStore.getName();
        final JTextField nameField = new JTextField(name, 30);
        JPanel panel = new JPanel();
        panel.add(new JLabel("Device Name"));
        panel.add(nameField);

        // Overriding setValue intercepts OK. Returning without calling super fires no value
        // change, so the dialog stays open for correction.
        JOptionPane p = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
            @Override
            public void setValue(Object value) {
                if (value != null && value.equals(JOptionPane.OK_OPTION)) {
                    // A blank or all-space name is rejected and the dialog stays open.
                    if (nameField.getText().trim().isEmpty()) {
                        JOptionPane.showMessageDialog(SwingUiHelper.windowOf(this), "The name cannot be empty.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    GridSettings.setLastDirectory(file.getParent());
                    // The trimmed name is set on the store before selectNode is called, so the
                    // store keeps this name even when selectNode returns false and the dialog
                    // stays open.
                    connectionStore.setName(nameField.getText().trim());
                    if (!selectNode(new EipDeviceEntry(connectionStore)))
                        return;
                }

                // Cancel, close and an accepted OK all reach here, which fires the value change
                // that closes the dialog.
                super.setValue(value);
            }
        };

        // The modal dialog blocks until it is closed with an accepted name or cancelled.
        p.createDialog(EipDeviceSupport.this, "Choose Name").setVisible(true);
    }
}
