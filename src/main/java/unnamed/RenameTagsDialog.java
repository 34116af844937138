/*
 * Lists the tags whose names contain a token that is about to get a meaning of its own (the
 * bit-of-word or the structure member separator) and proposes new names with the token replaced
 * by an underscore; the user can edit the new names. When accepted, applyChanges renames the tags
 * as one undoable step.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public class RenameTagsDialog extends BaseDialog {

    private static final String REPLACEMENT = "_";

    private final List<AdcAbstractTag> tags = new ArrayList<>();
    private final List<String> newNames = new ArrayList<>();

    public RenameTagsDialog(Component owner, AdcProject project, List<? extends AdcAbstractTag> tags, String token) {
        super(owner, "Rename Tags", true, true);
        for (AdcAbstractTag tag : tags) {
            if (!this.tags.contains(tag)) {
                this.tags.add(tag);
                newNames.add(tag.getTagName().replace(token, REPLACEMENT));
            }
        }
        JLabel message = new JLabel("<html>These tag names contain \"" + token
                + "\", which will have a meaning of its own.<br>They will be renamed as shown.</html>");
        message.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        getContentPane().add(message, BorderLayout.NORTH);
        JTable table = new JTable(new NameTableModel());
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(420, 200));
        getContentPane().add(scroll, BorderLayout.CENTER);

        addOkCancelButtons(e -> {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            setAccepted(true);
            dispose();
        });
        pack();
        setLocationRelativeTo(owner);
    }

    /** Renames the listed tags to their new names, as one undoable step. */
    public void applyChanges() {
        final List<String> oldNames = new ArrayList<>();
        for (AdcAbstractTag tag : tags) {
            oldNames.add(tag.getTagName());
        }
        UndoHistory.performActions(() -> {
            for (int i = 0; i < tags.size(); i++) {
                tags.get(i).setTagName(newNames.get(i));
            }
        }, () -> {
            for (int i = 0; i < tags.size(); i++) {
                tags.get(i).setTagName(oldNames.get(i));
            }
        });
    }

    /**
     * Renames the tags; when a new name is held by a tag that is not renamed, nothing is renamed
     * and the node names that tag and is disabled.
     */
    public void applyTo(TagNode node) {
        for (String newName : newNames) {
            AdcAbstractTag holder = TagRegistry.getInstance().getTagByName(newName);
            if (holder != null && !tags.contains(holder)) {
                node.setTagName(newName);
                node.setEnabled(false);
                return;
            }
        }
        applyChanges();
    }

    private class NameTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return tags.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Tag Name" : "New Name";
        }

        @Override
        public Object getValueAt(int row, int column) {
            return column == 0 ? tags.get(row).getTagName() : newNames.get(row);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 1 && value != null && !value.toString().trim().isEmpty()) {
                newNames.set(row, value.toString().trim());
            }
        }
    }
}
