/*
 * Checks the tags referenced by copied items before they are pasted into the current project, and
 * each public check returns whether the paste may go on. checkDuplicateModbusAddresses gathers the
 * distinct new tags. partitionDuplicateTags then splits them by whether their Modbus range is
 * still free. If any range clashes, a modal dialog lets the user clear or reassign those ranges.
 * checkBitOfWordTags and checkStructureTags read the project's feature switches: they either hand
 * matching tags to a RenameTagsDialog or reject the first tag that needs a disabled feature, with
 * an error box. The checks read shared state through AppContext, and each one can stop to wait
 * for a dialog.
 */
package unnamed;

import com.renlalio.apps.table.TableSorter;
import com.renlalio.common.model.DataOperandSource;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcModbusAddress;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class ProjectValidator {

    /**
     * Returns true when no new tag clashes, or when the user picked Remove or Auto Assign, which
     * rewrite the clashing tags in place. Cancel or closing the window leaves the flag false, so
     * the caller should stop. The stream flattens every source's operands, skipping null operand
     * lists, and expands each tag into its AdcTag members.
     */
    public static boolean checkDuplicateModbusAddresses(Component source, List<? extends DataOperandSource> clipDataList) {
        // Tags whose names are already in this dictionary are existing project tags and are
        // filtered out, so only tags the paste would create are checked.
        TagNameDictionary tagNameDictionary = AppContext.getTagDictionary();
        List<List<AdcTag>> duplicateTags = partitionDuplicateTags(
            clipDataList.stream()
                .map(DataOperandSource::getDataOperands)
                .flatMap(list -> list == null? Stream.empty() : list.stream())
                .filter(dataOperand -> {
                    return dataOperand instanceof AdcDataOperand && dataOperand.containsTag();
                })
                .flatMap(dataOperand -> dataOperand.getTag().getMemberTags(AdcTag.class).stream())
                .filter(tag -> {
                    return !tagNameDictionary.containsTagName(tag.getTagName());
                })
                .collect(Collectors.toMap(AdcTag::getTagName, tag -> tag, (t1, t2) -> t1)) // remove duplicates by tag name
                .values()
        );

        // check the list of tags for duplicate modbus addresses
        List<AdcTag> duplicateTagList = duplicateTags.get(0);
        // Nothing clashes, so no dialog is shown and the paste proceeds.
        if (duplicateTagList.isEmpty()) {
            return true;
        }
        // Tags whose ranges were free; Auto Assign passes them to modbusOption.create to build the
        // availability checker.
        List<AdcTag> availableTagList = duplicateTags.get(1);
        // The cast needs the root of source to be a Window, such as a frame or dialog.
        Window owner = (Window) SwingUtilities.getRoot(source);
        JDialog dlg = new JDialog(owner);
        dlg.setTitle("Duplicate Modbus Addresses");
        dlg.setModal(true);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.setResizable(false);

        Container pane = dlg.getContentPane();
        JTable tagTabel = new JTable();

        List<Object[]> rowData = new ArrayList<>();
        for (AdcTag tag : duplicateTagList) {
            // Addresses are zero-padded to six digits, so 40001 is shown as "040001" and the
            // columns line up.
            String saddr = String.format("%06d", tag.getModbusStartAddr());
            String eaddr = String.format("%06d", tag.getModbusLastAddr());
            rowData.add(new Object[] { tag.getTagName(), saddr, eaddr });
        }
        Object[][] data = rowData.toArray(new Object[duplicateTagList.size()][]);
        String[] columns = { "Tag Name", "Modbus Start Address", "Modbus End Address" };
        // Every cell is read-only; the table only lists the conflicts.
        DefaultTableModel modModel = new DefaultTableModel(data, columns) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        tagTabel.setModel(modModel);
        tagTabel.setRowSorter(new TableSorter<DefaultTableModel>(modModel));
        Color c = dlg.getBackground();
        // The shared String renderer is cast to JLabel and given the dialog background, so rows
        // blend with the dialog instead of looking like an input grid.
        JLabel stringRenderer = (JLabel) tagTabel.getDefaultRenderer(String.class);
        stringRenderer.setBackground(c);
        tagTabel.setShowGrid(false);
        tagTabel.setBackground(c);
        // Do not allow easy arrow keys to move around the table
        tagTabel.setFocusable(false);
        JTableHeader th = tagTabel.getTableHeader();
        th.setReorderingAllowed(false);
        th.setResizingAllowed(true);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setPreferredSize(new Dimension(380, 200));
        scrollPane.setViewportView(tagTabel);
        pane.add(scrollPane, BorderLayout.CENTER);

        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        String message = "<html>The following tags from the copied items are being created, but their<br>" +
                "modbus addresses have already been used in the project.<br>" +
                "Do you want to remove or automatically assign new modbus addresses in the<br>" +
                "new tags?";
        textPanel.add(new JLabel(message));
        pane.add(textPanel, BorderLayout.NORTH);

        JPanel buttonPanel = new JPanel();
        pane.add(buttonPanel, BorderLayout.SOUTH);
        // A one-element array lets the anonymous actions set a flag that the method reads after
        // the modal dialog closes; a plain local would have to be effectively final.
        final boolean[] taskChanged = new boolean[] { false };

        AbstractAction removeAction = new AbstractAction("Remove") {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (AdcTag tag : duplicateTagList) {
                    // Start and last address become 0. partitionDuplicateTags treats a start of 0
                    // or less as unassigned and available, so these tags pass a later check.
                    tag.basicSetModbusStartAddr(0);
                    tag.basicSetModbusLastAddr(0);
                }
                taskChanged[0] = true;
                dlg.dispose();
            }
        };
        final JButton removeButton = new JButton(removeAction);
        removeButton.setAction(removeAction);
        buttonPanel.add(removeButton);

        AbstractAction assignAction = new AbstractAction("Auto Assign") {
            @Override
            public void actionPerformed(ActionEvent e) {
                AdcModbusAddress modbusOption = AppContext.getCurrentProject().getModbusAddrOption();
                AdcModbusAddress modbus = modbusOption.clone(); // finds and allocates the addresses
                AdcModbusAddress myModbus = modbusOption.create(availableTagList); // checks availability

                for (AdcTag tagCopy : duplicateTagList) {
                    // The copy's clashing range is cleared before the search, which always starts
                    // from address 0.
                    tagCopy.basicSetModbusStartAddr(0);
                    tagCopy.basicSetModbusLastAddr(0);

                    // Two objects must agree. modbus proposes the next free number, and myModbus,
                    // built from the non-clashing tags, can veto it. After a veto the search
                    // resumes one past the rejected value, so if 100 is refused the next search
                    // starts at 101.
                    int baseModbusAddr = modbus.findNextAvailNum(tagCopy, 0);
                    // If this address is not available for this tag, continue
                    // looking
                    while (!myModbus.isAvailable(tagCopy, baseModbusAddr)) {
                        baseModbusAddr = modbus.findNextAvailNum(tagCopy, baseModbusAddr + 1);
                    }
                    // The range is recorded in the clone, which is the same object the next
                    // iterations search in.
                    modbus.allocateAddresses(tagCopy, baseModbusAddr);
                }
                taskChanged[0] = true;
                dlg.dispose();
            }
        };
        JButton assignButton = new JButton(assignAction);
        buttonPanel.add(assignButton);

        AbstractAction cancelAction = new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        };
        buttonPanel.add(new JButton(cancelAction));

        // Five-pixel struts keep the table and label off the dialog's side edges.
        dlg.getContentPane().add(Box.createHorizontalStrut(5), BorderLayout.WEST);
        dlg.getContentPane().add(Box.createHorizontalStrut(5), BorderLayout.EAST);
        dlg.pack();
        dlg.setLocationRelativeTo(owner);
        // The dialog is modal, so this call blocks until an action disposes it; only then is
        // taskChanged read.
        dlg.setVisible(true);

        return taskChanged[0];
    }

    /**
     * Always returns exactly two lists: index 0 holds tags whose current range is taken, and index
     * 1 holds tags whose range is free or unset. Each name is classified once, by its first tag.
     * Order inside each list follows HashMap iteration, not the input order.
     */
    private static List<List<AdcTag>> partitionDuplicateTags(Collection<AdcTag> tags) {
        Map<String, AdcTag> dupTagsMap = new HashMap<>();
        Map<String, AdcTag> availableTagMap = new HashMap<>();
        TagNameDictionary dictionary = AppContext.getTagDictionary();
        AdcModbusAddress modbusOption = AppContext.getCurrentProject().getModbusAddrOption();
        for (AdcTag copiedTag : tags) {
            String tagName = copiedTag.getTagName();
            if (dupTagsMap.containsKey(tagName) || availableTagMap.containsKey(tagName)) {
                // Since the tag has already been categorized, we need to do nothing here.
                continue;
            }
            AdcTag modelTag = dictionary.findTag(copiedTag.getTagName());
            int baseModbusAddr = copiedTag.getModbusStartAddr();
            // The range is inclusive, so a start of 100 and a last address of 103 give 4.
            int nBytes = copiedTag.getModbusLastAddr() - baseModbusAddr + 1;
            // A start of 0 or below means no address was ever assigned, so the tag cannot clash
            // and counts as available without asking modbusOption.
            if (baseModbusAddr <= 0
                    || modbusOption.isAvailable(copiedTag.getDataType(), baseModbusAddr, 0, nBytes) == true) {
                availableTagMap.put(tagName, copiedTag);
                // If the dictionary holds a tag by the same name, that tag's addresses are cleared
                // to 0.
                if (modelTag != null) {
                    modelTag.basicSetModbusStartAddr(0);
                    modelTag.basicSetModbusLastAddr(0);
                }
            } else {
                dupTagsMap.put(tagName, copiedTag);
            }
        }
        List<List<AdcTag>> partitionedList = Arrays.asList(new ArrayList<AdcTag>(dupTagsMap.values()),
                new ArrayList<AdcTag>(availableTagMap.values()));
        return partitionedList;
    }

    /**
     * When bit-of-word tags are enabled, every member tag whose name contains the project token
     * goes to RenameTagsDialog. The method returns false if the user declines, and otherwise
     * applies the dialog's changes and returns true. When they are disabled, the first
     * AdcBitOfWordTag operand found causes an error box and a false result.
     */
    public static boolean checkBitOfWordTags(final Component owner, AdcProject project,
            final List<? extends DataOperandSource> clipDataList) {
        if (project.isBitOfWordEnabled()) {
            String token = project.getBitOfWordToken();
            // The list of bit of word tags referenced from the copied items
            final List<AdcTag> invalidBowTags = new ArrayList<>();
            for (DataOperandSource clipData : clipDataList) {
                List<AdcDataOperand> dOperands = clipData.getDataOperands();
                if (dOperands == null) {
                    continue;
                }
                for (AdcDataOperand dOp : dOperands) {
                    if (dOp != null) {
                        List<AdcDataOperand> memDOperands = dOp.getMembers(AdcTag.class);
                        for (AdcDataOperand memDOp : memDOperands) {
                            AdcTag tag = (AdcTag) memDOp.getTag();
                            String tagName = tag.getTagName();
                            // This is a plain substring test, so the token may sit anywhere in the
                            // name. A tag referenced by several operands is added once per
                            // reference.
                            if (tagName.contains(token)) {
                                invalidBowTags.add(tag);
                            }
                        }
                    }
                }
            }

            if (!invalidBowTags.isEmpty()) {
                RenameTagsDialog bowDialog = new RenameTagsDialog(owner, project, invalidBowTags, token);
                bowDialog.setVisible(true);
                // A decline aborts before applyChanges, so no tag is modified.
                if (bowDialog.isAccepted() == false) {
                    return false;
                }
                bowDialog.applyChanges();
            }
        } else {
            // Tags with bit of word syntax are not allowed in the current project
            for (DataOperandSource clipData : clipDataList) {
                List<AdcDataOperand> dOperands = clipData.getDataOperands();
                if (dOperands == null) {
                    continue;
                }
                for (AdcDataOperand dOp : dOperands) {
                    // A null operand maps to a null tag, which fails the instanceof test and is
                    // skipped.
                    AdcAbstractTag tag = dOp == null? null : dOp.getTag();
                    if (tag instanceof AdcBitOfWordTag) {
                        String errorMessage = "Bit of word tag '" + tag.getTagName() + "' is not allowed in the project.\n"
                                + "Enable bit of word tags in Project Properties and try again.";
                        // The scan stops at the first offending tag, so the message names only
                        // that one.
                        JOptionPane.showMessageDialog(SwingUtilities.getRoot(owner), errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Acts only when structures are disabled. Any operand whose tag, or any of its AdcTag members,
     * is a structure or a structure element aborts with an error naming the outer tag. With
     * structures enabled the method always returns true.
     */
    public static boolean checkStructureTags(Component owner, AdcProject project,
            List<? extends DataOperandSource> clipDataList) {
        if (!project.isStructuresEnabled()) {
            for (DataOperandSource clipData : clipDataList) {
                List<AdcDataOperand> dOperands = clipData.getDataOperands();
                if (dOperands == null) {
                    continue;
                }
                for (AdcDataOperand dOp : dOperands) {
                    AdcAbstractTag tag = dOp == null? null : dOp.getTag();
                    if (tag != null && tag.getMemberTags(AdcTag.class).stream().anyMatch(memTag -> {
                        return memTag.isStructure() || memTag.isStructureElement();
                    })) {
                        String errorMessage = "Structure tag '" + tag.getTagName() + "' is not allowed in this project.\n"
                            + "Enable Structures in Project Properties and try again.";
                        JOptionPane.showMessageDialog(SwingUtilities.getRoot(owner), errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
