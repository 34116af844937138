/*
 * Modal dialog that lets the user pick an input range for two channel pairs of a module and writes
 * the changed choices back to that module. The constructor stores the module and builds the
 * widgets, and each combo box starts at the index the module reports. OK compares each selection
 * with the module and calls a setter only for the pairs that differ. Cancel or closing the window
 * keeps the module as it was, and every path disposes the dialog.
 */
package unnamed;

import com.renlalio.common.model.ModuleSettings;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class ModuleConfigDialog
    extends BaseDialog
{
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<String> range13Combo;
    private JLabel channel13Label;
    private JComboBox<String> range24Combo;
    private JLabel channel24Label;
    
    /**
     * The object passed in must also be a ModuleSettings, because initComponents and onOk cast it
     * to one; any other object causes a ClassCastException.
     */
    private ModuleListener module = null;
    
    public ModuleConfigDialog(Window parent, ModuleListener module)
    {
        super(parent);
        // Must be set before initComponents, which reads the module's current ranges to preselect
        // the combo boxes.
        this.module = module;
        initComponents();
        setModal(true);
        setResizable(false);
        // pack sizes the window to the layout's preferred sizes. The dialog is modal but is not
        // shown here, so a caller's setVisible(true) blocks until OK or Cancel disposes it.
        pack();
    }
    
    private void initComponents()
    {
        okButton = new JButton();
        cancelButton = new JButton();
        range13Combo = new JComboBox<>();
        channel13Label = new JLabel();
        range24Combo = new JComboBox<>();
        channel24Label = new JLabel();

        // Closing the window only disposes it and writes nothing back, which matches Cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Configure Module");

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onOk(e);
                }
            });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel(e);
                }
            });

        // Indexes 0 to 3 are the ranges and index 4 is a blank entry. The module's range number is
        // used directly as the index, so it must be between -1 and 4 or setSelectedIndex throws
        // IllegalArgumentException.
        range13Combo.setModel(new DefaultComboBoxModel<>(new String[] {
                "Range 0-5V", "Range 0-10V", "Range +/-10V", "Range 0-20mA", " "
            }));
        range13Combo.setSelectedIndex(((ModuleSettings)module).getChannel13Range());

        channel13Label.setText("Channel 1 and 3:");

        range24Combo.setModel(new DefaultComboBoxModel<>(new String[] {
                "Range 0-5V", "Range 0-10V", "Range +/-10V", "Range 0-20mA", " "
            }));
        range24Combo.setSelectedIndex(((ModuleSettings)module).getChannel24Range());

        channel24Label.setText("Channel 2 and 4:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Each label sits just before its combo box on its own row. The buttons are pushed to the
        // trailing edge with a fixed 32-pixel margin on each side.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                      .addComponent(channel13Label)
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addComponent(range13Combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                      .addComponent(channel24Label)
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addComponent(range24Combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(GroupLayout.Alignment.TRAILING,
                      layout.createSequentialGroup()
                      .addGap(32, 32, 32)
                      .addComponent(okButton)
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addComponent(cancelButton)
                      .addGap(32, 32, 32))
            );
        // Rows are baseline-aligned so the label text lines up with the combo text, and an
        // 18-pixel gap separates them from the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(channel13Label)
                                .addComponent(range13Combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(channel24Label)
                                .addComponent(range24Combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                      .addGap(18, 18, 18)
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(okButton)
                                .addComponent(cancelButton)))
            );
    }

    private void onCancel(ActionEvent e) {
        // Close the dialog
        dispose();
    }

    private void onOk(ActionEvent e) {
        // Only push ranges that were changed
        ModuleSettings prop = (ModuleSettings)module;
        // Example: the module reports 1 (0-10V) and the user picks index 2 (+/-10V), so
        // setChannel13Range(2) is called. If the selection is still 1, no setter runs.
        if(prop.getChannel13Range()!= range13Combo.getSelectedIndex()){
        	prop.setChannel13Range(range13Combo.getSelectedIndex());        	
        }
        if(prop.getChannel24Range()!= range24Combo.getSelectedIndex()){
        	prop.setChannel24Range(range24Combo.getSelectedIndex());        	
        }
        dispose();        
    }
}
