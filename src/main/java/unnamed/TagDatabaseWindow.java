/*
 * Dockable frame of the main window that shows the tag database of the project; TagDatabaseAction
 * brings it up.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.StateEvent;

@SuppressWarnings("serial")
public class TagDatabaseWindow extends ToolFrame implements ViewListener {

    private static TagDatabaseWindow instance = null;

    public static synchronized TagDatabaseWindow getInstance() {
        if (instance == null) {
            instance = new TagDatabaseWindow();
        }
        return instance;
    }

    private TagDatabaseWindow() {
        super("Tag Database", "Tag Database", "TagDB");
        EventBus.addListener(DocumentEvent2.class, this);
    }

    /** The action that brings the frame up. */
    public static ActionBase getAction() {
        return TagDatabaseAction.getInstance();
    }

    /** The component that shows the tag database. */
    public static Component getView() {
        return getInstance().getContentPane();
    }

    /** Shows the tags of the open project; null while no project is shown. */
    private TagDatabaseModel model;

    /** Puts the toolbar with the button that opens the Add Tags dialog above the table. */
    @Override
    protected void init() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AbstractAction("Add Tags...") {
            @Override
            public void actionPerformed(ActionEvent e) {
                new AddTagsDialog(SwingUiHelper.getMainFrame()).setVisible(true);
            }
        });
        toolBar.addSeparator();
        toolBar.add(new JLabel("Filter: "));
        JTextField nameFilter = new JTextField(20);
        nameFilter.addActionListener(e -> {
            if (table != null) {
                table.setNameFilter(nameFilter.getText().trim());
            }
        });
        toolBar.add(nameFilter);
        setToolBar(toolBar);
    }

    /** The table of the tags; null while no project is shown. */
    private TagDbTable table;

    /** Shows the tag table of the open project. */
    @Override
    protected void showContent() {
        if (ProjectManager.getProject() != null && model == null) {
            model = new TagDatabaseModel();
            table = new TagDbTable(model);
            getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
            refreshFrame();
        }
    }

    /** Shows the tags of a project when it opens and drops them when it closes. */
    @Override
    public void viewChanged(StateEvent<?> evt) {
        if (evt.getState() == DocumentAction.OPENED) {
            showContent();
        } else if (evt.getState() == DocumentAction.CLOSED) {
            hideContent();
        }
    }

    @Override
    protected void hideContent() {
        if (model != null) {
            model.destruct();
            model = null;
            table = null;
        }
        super.hideContent();
    }
}
