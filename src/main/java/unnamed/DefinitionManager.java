/*
 * Dockable frame of the main window for the user-defined structure (UDS) definitions of the
 * project: it lists them, tells its views when they change, and exports and imports them as a
 * file.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.renlalio.common.model.structures.PDSDefinitions;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;

@SuppressWarnings("serial")
public class DefinitionManager extends ToolFrame implements ViewListener {

    private static DefinitionManager instance = null;

    public static synchronized DefinitionManager getInstance() {
        if (instance == null) {
            instance = new DefinitionManager();
        }
        return instance;
    }

    private DefinitionManager() {
        super("UDS Definitions", "User-Defined Structures", "UDS");
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
    }

    /** The user-defined structures (not the recipes), then the system structures. */
    private final AbstractTableModel model = new AbstractTableModel() {
        private final String[] columns = {"Name", "Comment", "Kind"};

        @Override
        public int getRowCount() {
            return userDefinitions().size() + PDSDefinitions.getAllPDSs().length;
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            List<UDS> user = userDefinitions();
            if (row < user.size()) {
                return column == 0 ? user.get(row).getName() : column == 1 ? user.get(row).getComment() : "User";
            }
            PDSDefinitions.PDS pds = PDSDefinitions.getAllPDSs()[row - user.size()];
            return column == 0 ? pds.getName() : column == 1 ? pds.getComment() : "System";
        }
    };

    private final JTable table = new JTable(model);

    private final Action newAction = new AbstractAction("New") {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            new UdsDefinitionDialog(table).setVisible(true);
        }
    };

    private final Action editAction = new AbstractAction("Edit") {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            List<String> names = selectedNames();
            if (names.size() == 1) {
                new UdsDefinitionDialog(table, names.get(0), false).setVisible(true);
            }
        }
    };

    private final Action deleteAction = new AbstractAction("Delete") {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            List<String> names = selectedNames();
            if (names.isEmpty()) {
                return;
            }
            if (names.stream().anyMatch(UDSDefinitions.getInstance()::isNested)) {
                JOptionPane.showMessageDialog(table, "One or more selected UDS definitions are referenced by other UDS definitions and cannot be deleted.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (names.stream().anyMatch(name -> TagUtils.hasStructureType(name, false)) && JOptionPane.showConfirmDialog(table,
                    "One or more selected UDS definitions have instances of tags which will also be deleted.\nDo you want to continue?",
                    "Deleting UDS", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }
            UDSDefinitions.getInstance().deleteDefinition(names);
            fireDefinitionsChanged();
        }
    };

    private final Action importAction = new AbstractAction("Import...") {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            new UdsFileDialog(SwingUiHelper.getMainFrame(), true, false);
        }
    };

    private final Action exportAction = new AbstractAction("Export...") {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            new UdsFileDialog(SwingUiHelper.getMainFrame(), false, false);
        }
    };

    private static List<UDS> userDefinitions() {
        return ProjectManager.getProject() == null ? Collections.emptyList()
                : UDSDefinitions.getInstance().getDefinitionList().stream().filter(uds -> !uds.isRecipe()).collect(Collectors.toList());
    }

    /** The names of the selected user-defined structures; system structures are left out. */
    private List<String> selectedNames() {
        List<String> names = new ArrayList<>();
        int users = userDefinitions().size();
        Arrays.stream(table.getSelectedRows()).filter(row -> row < users).forEach(row -> names.add((String) model.getValueAt(row, 0)));
        return names;
    }

    /** Lists the structures of a project when it opens and none when it closes. */
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        if (event.getState() == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
            setStructuresEnabled(ProjectManager.getProject().isStructuresEnabled());
        } else if (event.getState() == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
            setStructuresEnabled(false);
        }
        fireDefinitionsChanged();
    }

    /** Follows the project's choice whether structures are allowed. */
    public void setStructuresEnabled(Boolean enabled) {
        for (Action action : new Action[] {newAction, editAction, deleteAction, importAction, exportAction}) {
            action.setEnabled(Boolean.TRUE.equals(enabled));
        }
    }

    /** Tells the views that the definitions changed. */
    public void fireDefinitionsChanged() {
        model.fireTableDataChanged();
    }

    /** Writes the definitions to file. */
    public void exportDefinitions(File file) {
        if (new DataViewFileIo().writeUds(UDSDefinitions.getInstance(), file.getPath(), false) != 0) {
            throw new IllegalStateException("Failed to write " + file);
        }
    }

    /** Reads the definitions in file into the project. */
    public void importDefinitions(File file) {
        UDSDefinitions read = new DataViewFileIo().readUds(file.getPath());
        if (read == null) {
            throw new IllegalArgumentException(file + " holds no structure definitions");
        }
        for (UDS uds : read.getDefinitionList()) {
            if (!PDSDefinitions.isPDS(uds.getName())) {
                UDSDefinitions.getInstance().addDefinition(uds);
            }
        }
        fireDefinitionsChanged();
    }

    @Override
    protected void init() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (Action action : new Action[] {newAction, editAction, deleteAction, importAction, exportAction}) {
            toolBar.add(action);
        }
        setToolBar(toolBar);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
