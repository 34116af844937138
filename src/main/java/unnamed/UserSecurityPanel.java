/*
 * Edits a project's upload and download security options and its list of user accounts, and holds
 * the changes locally until Apply writes them back. The table model keeps clones of the project's
 * accounts and inserts them in sorted position, so adding, editing and deleting never touch the
 * project directly. saveSecurity pushes the options and a cloned user list through the undo
 * history. Reset, Clear, document and user events, and PLC state changes reload or refresh the
 * panel. controlsEnabled remembers whether unapplied edits exist, so Apply and Reset can be
 * restored after debug mode has disabled them.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectSecurity;
import com.renlalio.common.model.security.AdcUserAccount;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Listens for document and user view events and for PLC manager property changes; destruct must be
 * called to unregister it.
 */
public class UserSecurityPanel extends JPanel implements ViewListener, Destructible, ActionListener, PropertyChangeListener {
    /**
     * Table model over the panel's working copy of accounts; it always reports a fixed number of
     * rows, and rows past the last account yield null so they render blank.
     */
    private static class AccountTableModel extends AbstractTableModel {
        /**
         * Headers are resolved once, when the class loads; their order must match the cases in
         * getValueAt and the column classes set in the constructor.
         */
        private static final List<String> columnNames = Arrays.asList(
                ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NAME_COL"),
                ResourceLoader.getString("apps/uilabels/AdcPlcTools", "UPLOAD_COL"),
                ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DOWNLOAD_COL"));

        /**
         * Working copy kept in ColumnSortComparator(true) order by addAccount, which binarySearch
         * relies on; loadAccounts refills it with clones.
         */
        private ArrayList<AdcUserAccount> accounts = new ArrayList<>();


        @Override
        public String getColumnName(int column) {
            return columnNames.get(column);
        }

        @Override
        public int getColumnCount() {
            return columnNames.size();
        }

        @Override
        public int getRowCount() {
            // Always 16, however many accounts exist, so the grid shows empty slots;
            // updateButtonStates disables Add at the same count.
            return 16;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // For an empty slot, null leaves the name cell empty and makes the Boolean renderer
            // fall back to the blank renderer.
            if (row >= accounts.size()) {
                return null;
            }

            AdcUserAccount account = accounts.get(row);

            // Any column other than 0 and 1 falls through to the download bit.
            switch (column) {
                case 0:
                    return account.getUserName();

                case 1:
                    // Upload access bit
                    return (account.getAccessMode() & 1) != 0;

                default:
                    // Download access bit
                    return (account.getAccessMode() & 2) != 0;
            }
        }


        /**
         * A negative binarySearch result encodes the insertion point, e.g. -3 gives index 2. A
         * non-negative result means the comparator found an equal account; then nothing is added
         * and no change event fires.
         */
        private void addAccount(AdcUserAccount addAccount) {
            int pos = Collections.binarySearch(accounts, addAccount, new ColumnSortComparator(true));

            if (pos < 0) {
                accounts.add(-1 - pos, addAccount);
                fireTableDataChanged();
            }
        }

        private void removeAccounts(int... rows) {
            // Rows are turned into account objects before anything is removed, so removing one
            // entry cannot shift which account a later row index refers to.
            accounts.removeAll(IntStream.of(rows)
                    .mapToObj(r -> accounts.get(r))
                    .collect(Collectors.toList()));
            fireTableDataChanged();
        }

        private AdcUserAccount getAccount(int row) {
            // Returns null for a negative row (no selection) or for an empty slot past the last
            // account; callers use this to tell real rows from blank ones.
            return (row < 0 || row >= accounts.size() ? null : accounts.get(row));
        }

        private List<AdcUserAccount> getAccounts() {
            // Returns the live list, not a copy; validation, the edit dialog and saving all see
            // this same list.
            return accounts;
        }


        private void loadAccounts(AdcProject project) {
            // Clones the project's users so local edits cannot alter the project before Apply.
            accounts.clear();
            project.getUsers().forEach(a -> accounts.add(a.clone()));
            fireTableDataChanged();
        }
    }

    private EditableTable table = new EditableTable();
    private AccountTableModel accountModel = new AccountTableModel();
    /**
     * Current modifiable project, or null when none is open; setControlsEnabled and the Reset and
     * Clear actions dereference it.
     */
    private AdcProject project;

    private CheckBoxField uploadCheckBox;
    private CheckBoxField downloadCheckBox;
    private JButton addButton;
    private JButton applyButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton resetButton;
    private JButton clearButton;

    /**
     * Whether unapplied edits exist; refreshState re-applies it after debug mode has disabled
     * Apply, Reset and Clear.
     */
    private boolean controlsEnabled;


    /**
     * buildUi must run first, because updateProject and refreshState reach setControlsEnabled and
     * updateButtonStates, which use the buttons and check boxes it creates.
     */
    public UserSecurityPanel() {
        buildUi();

        table.setModel(accountModel);
        table.setColumnClasses(String.class, Boolean.class, Boolean.class);

        // Disabling the Boolean renderer's component draws the access check boxes as inactive,
        // which matches the cells being read-only.
        TableCellRenderer defaultRenderer = table.getDefaultRenderer(Boolean.class);
        ((Component) defaultRenderer).setEnabled(false);
        DefaultTableCellRenderer blankRenderer = new DefaultTableCellRenderer();

        // Null values from empty slots get a plain blank cell instead of an unchecked box.
        table.setDefaultRenderer(Boolean.class, (tbl, value, isSelected, hasFocus, row, column) -> {
            TableCellRenderer renderer = (value == null ? blankRenderer : defaultRenderer);
            return renderer.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
        });

        table.setCellsEditable(false);
        table.setIntercellSpacing(new Dimension(1, 1));

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A double-click edits only when exactly one row is selected; editUser itself
                // ignores an empty slot.
                if (event.getClickCount() == 2 && table.getSelectedRows().length == 1) {
                    editUser();
                }
            }
        });

        table.setRowSelectionAllowed(true);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Acting only on the final event of a drag avoids recomputing button states for
                // every intermediate selection.
                // In debug mode the buttons stay disabled until refreshState restores them.
                if (!event.getValueIsAdjusting() && PlcManager.getPlcStateOrInit() != 2) {
                    updateButtonStates();
                }
            }
        });

        // Loads the current project first, because refreshState restores controls only when a
        // project is set.
        updateProject();
        refreshState();

        // Register for events
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
        EventBus.addListener(ProjectEvents.UserEvent.class, this);
        PlcManager.addListener(this);
    }

    /**
     * Both checks always run, so the user may see two error dialogs; the result is false if an
     * enabled direction has no account holding that permission.
     */
    private boolean validateUsers() {
        Window parentWindow = SwingUtilities.getWindowAncestor(this);
        boolean isValid = true;

        // Ensure that we have at least one upload user if upload security is enabled
        if (!accountModel.getAccounts().stream().anyMatch(u -> u.canUpload()) && ((Boolean) uploadCheckBox.getValue())) {
            Dialogs.showError(parentWindow,
                    ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_UPLOAD_USER_ERROR"),
                    ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            isValid = false;
        }


        // Ensure that we have at least one download user if download security is enabled
        if (!accountModel.getAccounts().stream().anyMatch(u -> u.canDownload()) && ((Boolean) downloadCheckBox.getValue())) {
            Dialogs.showError(parentWindow,
                    ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_DOWNLOAD_USER_ERROR"),
                    ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Proposes the first unused name of the form User n, lets the dialog edit the account, and
     * inserts the confirmed result into the working copy.
     */
    private void addUser() {
        Window parentWindow = SwingUtilities.getWindowAncestor(this);
        AdcUserAccount tempAccount = new AdcUserAccount();
        int userAccountId = 1;
        StringBuilder userAccountName = new StringBuilder("User ");

        // Find the first free "User <n>" name, keeping the "User " prefix
        do {
            // Trims back to the five-character prefix before appending the next number. For
            // example, with User 1 and user 2 present, the loop tries 1 and 2 (matched
            // case-insensitively) and settles on User 3.
            userAccountName.setLength(5);
            userAccountName.append(userAccountId++);
        } while (accountModel.getAccounts().stream().anyMatch((u) -> u.getUserName().equalsIgnoreCase(userAccountName.toString())));
        tempAccount.setUserName(userAccountName.toString());

        UserAccountDialog dialog = new UserAccountDialog(parentWindow, tempAccount, accountModel.getAccounts(), 0);
        dialog.setVisible(true);

        // A cancelled dialog leaves the working copy untouched; a confirmed add marks edits as
        // pending and may disable Add once the table is full.
        if (dialog.isAccepted()) {
            accountModel.addAccount(dialog.buildAccount());
            setControlsEnabled(true);
            updateButtonStates();
        }

        // Runs whether or not the dialog was confirmed: it fires whenever exactly one account
        // exists and both security options are off.
        if (accountModel.getAccounts().size() == 1 && !((Boolean) uploadCheckBox.getValue()) && !((Boolean) downloadCheckBox.getValue())) {
            JOptionPane.showMessageDialog(parentWindow, "Security is not enabled.", "User Security", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * getSelectedRow gives the first selected row; with no selection or an empty slot, getAccount
     * returns null and nothing happens.
     */
    private void editUser() {
        int row = table.getSelectedRow();
        AdcUserAccount tempAccount = accountModel.getAccount(row);

        if (tempAccount != null) {
            UserAccountDialog dialog = new UserAccountDialog(SwingUtilities.getWindowAncestor(this), tempAccount, accountModel.getAccounts(), 1);
            dialog.setVisible(true);

            if (dialog.isAccepted()) {
                // The old entry is removed and the result re-inserted, so the list stays sorted
                // even if the name changed.
                accountModel.removeAccounts(row);
                accountModel.addAccount(dialog.buildAccount());
                setControlsEnabled(true);
            }
        }
    }

    /**
     * Refreshes button states so Add reflects the reduced count and Edit and Delete match the new
     * selection.
     */
    private void deleteSelectedUsers() {
        accountModel.removeAccounts(table.getSelectedRows());
        setControlsEnabled(true);
        updateButtonStates();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // Toggling either option only marks edits as pending; the flags are read from the check
        // boxes when Apply is pressed.
        if (source == uploadCheckBox) {
            setControlsEnabled(true);
        } else if (source == downloadCheckBox) {
            setControlsEnabled(true);
        } else if (source == addButton) {
            addUser();
        } else if (source == editButton) {
            editUser();
        } else if (source == deleteButton) {
            deleteSelectedUsers();
        } else if (source == applyButton) {
            // Validate the changes
            if (validateUsers()) {
                // Passes clones, so the project never shares account objects with the working copy
                // the user keeps editing.
                saveSecurity((Boolean) uploadCheckBox.getValue(),
                        (Boolean) downloadCheckBox.getValue(),
                        accountModel.getAccounts().stream()
                                .map(a -> a.clone())
                                .collect(Collectors.toCollection(Vector::new)));
            }
        } else if (source == resetButton) {
            if (JOptionPane.showConfirmDialog(this, "This will restore from the saved data and discard the current changes.\nDo you want to continue?", "Reset User Accounts", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
                // Reset discards local edits by reloading the options and accounts from the
                // project's saved security context.
                AdcProjectSecurity userSecurityContext = project.getSecurityContext();

                uploadCheckBox.setValue(userSecurityContext.getUploadOption());
                downloadCheckBox.setValue(userSecurityContext.getDownloadOption());

                accountModel.loadAccounts(project);

                setControlsEnabled(false);
            }
        } else if (source == clearButton) {
            if (JOptionPane.showConfirmDialog(this, "This will clear the saved data and discard the current changes.\nDo you want to continue?", "Clear User Accounts", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
                // Clear goes through saveSecurity, so turning off both options and emptying the
                // users is recorded in the undo history before the panel reloads what the project
                // now holds.
                saveSecurity(false, false, new Vector<>());
                loadSecurityFromProject();
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only the State property matters; any other property change is ignored.
        if (event.getPropertyName().equals("State")) {
            refreshState();
        }
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        Enum<?> type = (Enum<?>) event.getState();

        // Opening or closing a document may change which project is modifiable; security or user
        // events reload from the project and discard any unapplied local edits.
        if (event instanceof ProjectEvents.DocumentEvent2) {
            if (type == ProjectEvents.DocumentEvent2.DocumentAction.OPENED || type == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
                updateProject();
            } else if (type == ProjectEvents.DocumentEvent2.DocumentAction.SECURITY) {
                loadSecurityFromProject();
            }
        } else if (event instanceof ProjectEvents.UserEvent) {
            loadSecurityFromProject();
        }
    }

    /**
     * Places the options change and, when the list differs, the user change between beginGroup and
     * endGroup in the undo history. Afterwards Apply and Reset are disabled.
     */
    private void saveSecurity(boolean uploadEnabled, boolean downloadEnabled, Vector<AdcUserAccount> accounts) {
        UndoHistory.beginGroup();
        UndoHistory.performAndPost(new ProjectSecurityEdit(project, uploadEnabled, downloadEnabled));

        // Set the users if different
        Vector<AdcUserAccount> prevAccounts = project.getUsers();

        // Vector.equals compares element by element, so an unchanged list in the same order adds
        // no user step.
        if (!accounts.equals(prevAccounts)) {
            // A local copy is captured so the redo and undo actions keep targeting this project
            // even after the field changes or destruct clears it.
            AdcProject tempProject = project;
            UndoHistory.performActions(
                    () -> {
                        // Redo action
                        tempProject.setUsers(accounts);
                        // Both directions post an EDITED user event, so listeners such as this
                        // panel's viewChanged reload from the project after a redo or an undo.
                        EventBus.post(new ProjectEvents.UserEvent(tempProject, ProjectEvents.UserEvent.UserAction.EDITED));
                    },
                    () -> {
                        // Undo action
                        tempProject.setUsers(prevAccounts);
                        EventBus.post(new ProjectEvents.UserEvent(tempProject, ProjectEvents.UserEvent.UserAction.EDITED));
                    });
        }

        UndoHistory.endGroup();
        setControlsEnabled(false);
    }

    /**
     * Debug mode disables every control whether or not a project is open. Otherwise controls are
     * restored only while a project is open; with no project, nothing changes.
     */
    private void refreshState() {
        // State 2 is the PLC debug mode
        if (PlcManager.getPlcStateOrInit() == 2) {
            // Disable all the controls
            Stream.of(uploadCheckBox, downloadCheckBox, addButton, editButton, deleteButton, applyButton, resetButton, clearButton)
                    .peek(c -> c.setEnabled(false))
                    .forEach(c -> c.setToolTipText("Disabled in debug mode"));
        } else if (project != null) {
            // Restore the controls while a project is open
            Stream.of(uploadCheckBox, downloadCheckBox, addButton, editButton, deleteButton, applyButton, resetButton, clearButton)
                    .forEach(c -> c.setToolTipText(null));
            // Only the check boxes are re-enabled unconditionally; updateButtonStates and
            // setControlsEnabled set the rest from the selection, the account count and pending
            // edits.
            Stream.of(uploadCheckBox, downloadCheckBox)
                    .forEach(c -> c.setEnabled(true));
            updateButtonStates();
            setControlsEnabled(controlsEnabled);
        }
    }

    /**
     * Compares by identity: the same project object keeps the loaded state and local edits, a
     * different one reloads and discards them, and no project hides the panel.
     */
    private void updateProject() {
        AdcProject newProject = ProjectManager.getProject();

        if (newProject == null) {
            project = null;
            setVisible(false);
        } else if (newProject != project) {
            project = newProject;
            loadSecurityFromProject();
            refreshState();
            setVisible(true);
        }

        // Revalidate and repaint run in every case so a visibility change takes effect.
        revalidate();
        repaint();
    }

    /**
     * Reloading always clears the pending-edit state, which disables Apply and Reset.
     */
    private void loadSecurityFromProject() {
        if (project != null) {
            AdcProjectSecurity userSecurityContext = project.getSecurityContext();
            uploadCheckBox.setValue(userSecurityContext.getUploadOption());
            downloadCheckBox.setValue(userSecurityContext.getDownloadOption());
            accountModel.loadAccounts(project);
            setControlsEnabled(false);
        }
    }

    private void updateButtonStates() {
        int[] rows = table.getSelectedRows();
        // Selected rows past the last account count as invalid. For example, with 3 accounts,
        // selecting rows 1 and 5 disables both Edit and Delete; an empty selection passes allMatch
        // but fails the length checks.
        boolean indices = IntStream.of(rows).allMatch(r -> (accountModel.getAccount(r) != null));

        deleteButton.setEnabled((indices) && (rows.length > 0));
        editButton.setEnabled((indices) && (rows.length == 1));
        // Add stays enabled only while fewer than 16 accounts exist, the table's fixed row count.
        addButton.setEnabled(accountModel.getAccounts().size() < 16);
    }

    /**
     * Apply and Reset follow pending edits directly. Clear stays enabled while there is anything
     * to clear, either saved in the project or entered locally. Requires a non-null project.
     */
    private void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        applyButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        AdcProjectSecurity security = project.getSecurityContext();
        clearButton.setEnabled((enabled) || (security.canUpload()) || (security.canDownload()) ||
                !project.getUsers().isEmpty() || ((Boolean) uploadCheckBox.getValue()) ||
                ((Boolean) downloadCheckBox.getValue()) || !accountModel.getAccounts().isEmpty());
    }

    /**
     * Unregisters from view and PLC events so the panel stops reacting once its frame closes.
     */
    @Override
    public void destruct() {
        project = null;

        EventBus.removeListener(ProjectEvents.DocumentEvent2.class, this);
        EventBus.removeListener(ProjectEvents.UserEvent.class, this);
        PlcManager.removeListener(this);
    }

    /**
     * Lays out a header grid of title labels, security check boxes and an add, edit and delete
     * button column, then the scrolling account table in the centre and the Apply, Reset, Clear
     * and Help row at the bottom.
     */
    private void buildUi() {
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(0, 5));

        JPanel gridPnl = new JPanel(new GridBagLayout());
        gridPnl.setBorder(new EmptyBorder(5, 5, 0, 5));
        add(gridPnl, BorderLayout.NORTH);

        gridPnl.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "PROJ_SECURITY_TITLE")),
                new GridBagConstraints(0,
                        0,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0,
                        0));

        JPanel topPnl = new JPanel(new GridLayout(0, 1, 10, 10));
        // Spans grid rows 0 to 2, so the button column sits beside both titles and the check
        // boxes.
        gridPnl.add(topPnl,
                new GridBagConstraints(1,
                        0,
                        1,
                        3,
                        0.0,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0),
                        0,
                        0));

        addButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ADD_USER_BTN"));
        topPnl.add(addButton);
        addButton.addActionListener(this);
        addButton.setText(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ADD_USER_BTN"));
        addButton.setActionCommand(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ADD_USER_BTN"));
        editButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EDIT_USER_BTN"));
        topPnl.add(editButton);
        editButton.addActionListener(this);
        editButton.setText(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EDIT_USER_BTN"));
        editButton.setActionCommand(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EDIT_USER_BTN"));
        editButton.setEnabled(false);
        deleteButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DELETE_USERS_BTN"));
        topPnl.add(deleteButton);
        deleteButton.addActionListener(this);
        deleteButton.setText(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DELETE_USERS_BTN"));
        deleteButton.setActionCommand(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DELETE_USERS_BTN"));
        deleteButton.setEnabled(false);

        JPanel uploadPnl = new JPanel(new BorderLayout());
        // Weights of 1.0 give this cell the header grid's extra space.
        gridPnl.add(uploadPnl,
                new GridBagConstraints(0,
                        1,
                        1,
                        1,
                        1.0,
                        1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0),
                        0,
                        0));

        gridPnl.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "USER_SECURITY_TITLE")),
                new GridBagConstraints(0,
                        2,
                        1,
                        1,
                        0.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0),
                        0,
                        0));

        JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        add(buttonPnl, BorderLayout.SOUTH);

        JPanel pnlConfirmation = new JPanel(new GridLayout(1, 0, 10, 5));
        buttonPnl.add(pnlConfirmation);

        // Action commands are set here, but actionPerformed matches on the event source instead.
        applyButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "APPLY"));
        pnlConfirmation.add(applyButton);
        applyButton.addActionListener(this);
        applyButton.setActionCommand(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "APPLY"));

        resetButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "RESET"));
        pnlConfirmation.add(resetButton);
        resetButton.addActionListener(this);
        resetButton.setActionCommand(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "RESET"));

        clearButton = new JButton("Clear");
        pnlConfirmation.add(clearButton);
        clearButton.addActionListener(this);

        // Add help button
        JButton helpButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "HELP"));
        // The help button is wired by HelpBrowser, not by this panel's listener.
        HelpBrowser.bindHelpButton(this,
                helpButton, "USER_ACCTS");
        pnlConfirmation.add(helpButton);
        helpButton.setActionCommand(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "HELP"));

        JPanel securPnl = new JPanel(new GridBagLayout());
        uploadPnl.add(securPnl, BorderLayout.CENTER);

        uploadCheckBox = new CheckBoxField(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ENABLE_UPLOAD_SECURITY"));
        uploadCheckBox.addActionListener(this);
        securPnl.add(uploadCheckBox,
                new GridBagConstraints(0,
                        0,
                        1,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 2, 2, 0),
                        0,
                        0));

        downloadCheckBox = new CheckBoxField(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ENABLE_DOWNLOAD_SECURITY"));
        downloadCheckBox.addActionListener(this);
        securPnl.add(downloadCheckBox,
                new GridBagConstraints(0,
                        1,
                        1,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(0, 2, 0, 0),
                        0,
                        0));

        // The table scrolls vertically only; horizontal scrolling is turned off.
        JScrollPane spacerPnl = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spacerPnl.setBorder(new LineBorder(Color.GRAY));
        spacerPnl.setPreferredSize(new Dimension(500, 700));
        add(spacerPnl, BorderLayout.CENTER);
    }

}
