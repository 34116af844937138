/*
 * Fetches version details for one module from the PLC and shows them in a modal, read-only
 * two-column table. The constructor builds the dialog. show then starts a background thread whose
 * run sends a RETRIEVE_MODULE_INFO request with this object as reply handler, and opens the modal
 * dialog. handleReply dismisses the busy dialog and closes the window on a failed status, a null
 * result or a zero module id. When the reported id differs from the expected one it asks the user
 * first; otherwise it hands the result to fillTable on the event dispatch thread.
 */
package unnamed;

import com.renlalio.common.model.monitor.ModuleVersionInfo;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.system.SystemTypes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class ModuleInfoDialog
implements ReplyHandler, ActionListener, Runnable {
    
    private BaseDialog dialog;
    private JTable table;
    private Vector<String> columnNames;
    /**
     * Opened in run before the request is sent, and dismissed first thing in handleReply.
     */
    private ProgressDialog busyDialog;
    private AdcModuleKey moduleKey;
    /**
     * Module id the caller expects at this location; a value of 0 turns the mismatch prompt off.
     */
    private int expectedModuleId;
    
    /** If expectedModuleId is non-zero and the reported id differs from it,
     *  the user is asked whether the retrieved info should still be shown;
     *  otherwise, the dialog is shown regardless.
     */
    public ModuleInfoDialog(Window view, AdcModuleKey key, int expectedModuleId) {
        this.expectedModuleId = expectedModuleId;
        this.moduleKey = key;
        this.buildUi(view);
    }

    /**
     * The thread is started before setVisible because setVisible on a modal dialog blocks until
     * the dialog closes. The request therefore runs while the still-empty table is showing.
     */
    public void show() {
        new Thread(this).start();
        this.dialog.setVisible(true);
    }
    
    private void buildUi(Window view) {
        // Instantiate a modal dialog.
        this.dialog = new BaseDialog(view, ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_TITLE"), true);
        this.dialog.setResizable(false);
        
        this.columnNames = new Vector<String>();
        this.columnNames.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_ITEM_COL"));
        this.columnNames.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_INFO_COL"));
        
        // Seven rows match the seven items fillTable writes, so the preferred table height taken
        // below already fits the filled table.
        ReadOnlyTableModel tableModel = new ReadOnlyTableModel(7,2);
        tableModel.setColumnIdentifiers(this.columnNames);
        
        // Create a 2-column table that is not editable and cannot have its
        // elements highlighted or selected.
        this.table = new JTable(tableModel);
        this.table.setOpaque(true);
        this.table.setRowSelectionAllowed(false);
        this.table.setColumnSelectionAllowed(false);
        this.table.setCellSelectionEnabled(false);
        this.table.setFocusable(false);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getTableHeader().setResizingAllowed(false);
        JScrollPane scroller = new JScrollPane(this.table,
              JScrollPane.VERTICAL_SCROLLBAR_NEVER,
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.dialog.getContentPane().add(scroller, BorderLayout.CENTER);
        
        // Modify the size of the scroll pane so that only the desired area
        // will show.
        Dimension dimension = this.table.getPreferredSize();
        // The viewport gets twice the table's preferred width at its preferred height. With both
        // scroll bars turned off, this size alone sets how much of the table is visible.
        Dimension size = new Dimension(2*dimension.width, dimension.height);
        scroller.getViewport().setPreferredSize(size);
        
        // Add the close button.
        JButton closeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcModuleView", "CLOSE"));
        closeButton.addActionListener(this);
        this.dialog.addButton(closeButton);
        this.dialog.setCancelButton(closeButton);
        
        this.dialog.pack();
    }

    /**
     * Runs on the thread started by show, so the request is sent off the event dispatch thread.
     * The module key is the only request argument, and the busy dialog is opened before send so
     * that handleReply has one to dismiss.
     */
    public void run() {        
        PlcController request = new PlcController();
        
        // Setup the retrieve request for the module info.
        Vector<AdcModuleKey> args = new Vector<AdcModuleKey>();
        args.add(this.moduleKey);
        Request req = new Request(
                                   PlcManager.getProjectLink(),
                                   SystemTypes.SystemCommand.RETRIEVE_MODULE_INFO,
                                   args,
                                   this);
        
        // Start the busy dialog.
        this.busyDialog = ProgressDialog.open(
                                                    this.dialog,
                                                    ResourceLoader.getString("apps/uilabels/AdcModuleView", 
                                                    "GET_MOD_INFO_BUSY", PlcManager.getProjectLink().getPlcName()));
        
        // Make the request.
        request.sendRequest(req);
    }

    /**
     * A status of 1 is treated as failure; any other status is read as a ModuleVersionInfo result.
     * Every failure path shows the same error text and disposes the dialog.
     */
    public void handleReply(Object obj, final Reply reply) {
        
        // Remove the busy dialog.
        ProgressDialog.close(this.busyDialog);
        
        if (reply.getStatus() == 1 /* not success */ ) {            
            // Display an error message.
            Dialogs.showError(
                    this.dialog,
                              ResourceLoader.getString("apps/uilabels/AdcModuleView", "GET_MOD_INFO_ERROR"),
                              ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
            
            // Close this dialog.
            this.dialog.dispose();
            
        } else {
            
            final ModuleVersionInfo info = (ModuleVersionInfo)reply.getData();
            if (info != null) {
                int modId = info.getModuleId();
                
                // Make sure ID is non zero.
                if (modId != 0) {
                    // Ask before showing the info of a module other than the expected one.
                    if (this.expectedModuleId != 0 && modId != this.expectedModuleId) {
                        // For example, expected id 12 and reported id 15 prompts with the part
                        // number for 15, or with the unknown-module text when getPartNumber
                        // returns null. Any answer other than OK closes the dialog without filling
                        // the table.
                        String partNumber = AdcModuleDefine.getPartNumber(modId);
                        if (JOptionPane.showConfirmDialog(this.dialog,
                                (partNumber != null ? "A " + partNumber + " module" : "An unknown module ID")
                                + " is detected at the physical location.\nDo you still want to display the retrieved module info?",
                                "Module Info", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                                != JOptionPane.OK_OPTION) {
                            // Close this dialog.
                            this.dialog.dispose();
                            return;
                        }
                    }
                    // Populate table with the returned data.
                    SwingUtilities.invokeLater(new Runnable() {
                        
                        // The table model is changed only on the event dispatch thread; info is
                        // final so this Runnable can capture it.
                        public void run() {
                            ModuleInfoDialog.this.fillTable(info);
                        }
                    });
                } else {
                    // Display error message.
                    Dialogs.showError(
                        this.dialog,
                                ResourceLoader.getString("apps/uilabels/AdcModuleView", "GET_MOD_INFO_ERROR"),
                                ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
                    
                    // Close this dialog.
                    this.dialog.dispose();
                }
                
            } else {
        
                // Display an error message.
                Dialogs.showError(
                        this.dialog,
                        ResourceLoader.getString("apps/uilabels/AdcModuleView", "GET_MOD_INFO_ERROR"),
                        ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
                
                // Close this dialog.
                this.dialog.dispose();
            }
        }
    }

    /**
     * Builds seven rows, each starting with its item label, then appends one value per row in the
     * same order: part number, revision, date code, lot, location, repair date and MAC id. When
     * info is null, every row gets the unread text instead. setDataVector replaces the model's
     * rows and reapplies the column names.
     */
    private void fillTable(ModuleVersionInfo info) {
        Vector<Vector<String>> vector = new Vector<Vector<String>>();
        Vector<String> part = new Vector<String>();
        part.add("Part Number");
        vector.add(part);
        Vector<String> rev = new Vector<String>();
        rev.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_REV_LEVEL"));
        vector.add(rev);
        Vector<String> date = new Vector<String>();
        date.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_DATE"));
        vector.add(date);
        Vector<String> lot = new Vector<String>();
        lot.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_LOT"));
        vector.add(lot);
        Vector<String> loc = new Vector<String>();
        loc.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_LOC"));
        vector.add(loc);
        Vector<String> rd = new Vector<String>();
        rd.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_REPAIR"));
        vector.add(rd);
        Vector<String> mac = new Vector<String>();
        mac.add(ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_MAC"));
        vector.add(mac);
        
        // Get the module information and populate the table.
        if (info != null) {
            part.add(info.getPartNumber());
            rev.add(info.getRevisionLevel());
            date.add(info.getDateCode());
            lot.add(info.getLotNumber());
            loc.add(info.getMfgLocationCode());
            rd.add(info.getRepairDateCode());
            mac.add(info.getMacId());
            
        } else {
            // No info available; mark every item as unread.
            String pendMsg;
            
            pendMsg = ResourceLoader.getString("apps/uilabels/AdcModuleView", "MOD_INFO_UNREAD");
            part.add(pendMsg);
            rev.add(pendMsg);
            date.add(pendMsg);
            lot.add(pendMsg);
            loc.add(pendMsg);
            rd.add(pendMsg);
            mac.add(pendMsg);
        }
        
        DefaultTableModel model = (DefaultTableModel) this.table.getModel();
        model.setDataVector(vector, this.columnNames);
    }
    
    /**
     * Only the close button is registered with this listener, so any action event here closes the
     * dialog.
     */
    public void actionPerformed(ActionEvent e) {
        // Close this dialog.
        this.dialog.dispose();
    }
    
    /**
     * Table model that refuses all cell edits, keeping the table read-only while data is still set
     * through setDataVector.
     */
    class ReadOnlyTableModel extends DefaultTableModel {

        public ReadOnlyTableModel(int rows, int columns) {
            super(rows, columns);
        }

        public boolean isCellEditable(int row, int col) {return false;};
    }
    
}
