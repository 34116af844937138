/*
 * Dockable tool window that shows a RecipesTable for the open document. A single shared instance
 * listens for document open and close events. On OPENED it puts a fresh table in the scroll pane
 * and enables the toolbar actions. On CLOSED it disables the actions, calls destruct on the table
 * and empties the pane. The open, copy and delete commands go to that table through withView,
 * which does nothing while no table is shown.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class RecipesFrame extends ToolFrame implements ViewListener {

    // singleton
    private static RecipesFrame instance;

    /**
     * Lazily created and synchronized, so concurrent callers get the same frame.
     */
    public static synchronized RecipesFrame getInstance() {
        if (instance == null) {
            instance = new RecipesFrame();
        }
        return instance;
    }

    // variables
    private Action recipesAction = HelpBrowser.createHelpAction("RECIPES");
    private JScrollPane scrollPane = new JScrollPane();

    private RecipesFrame() {
        // frame options
        super("Recipes", "Recipes", "Recipes");
        HelpBrowser.bindHelpKey(this, recipesAction);

        // menu bar
        RecipeToolbar menu = new RecipeToolbar();
        setJMenuBar(menu);

        setInitMode(1);
        setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/recipes/recipes_icon.png")));

        setDockable(true);
        setRearrangable(true);
        setHidable(true);
        setPreferredSize(new Dimension(550, 200));
        setMinimumSize(new Dimension(200, 100));

        // scroll pane
        add(scrollPane);

        // listens only to open/close document messages
        menu.setActionsEnabled(false);
        // Registered for DocumentEvent2 only; viewChanged ignores any state other than OPENED and
        // CLOSED.
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
    }

    @Override
    protected void init() {
        getContentPane().add(scrollPane);
    }

    public void openSelected() {
        withView(table -> table.openSelected());
    }

    public void copySelected() {
        withView(table -> table.copySelected());
    }

    public void deleteSelected() {
        withView(table -> table.deleteSelected());
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        Enum<?> e = (Enum<?>) event.getState();
        if (e == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
            updateView(true);
        } else if (e == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
            updateView(false);
        }
    }

    public void updateView(boolean active) {

        // recreate table on opening project
        if (active) {
            // A new table is built on every open, and it must be in place before withView below
            // can enable the toolbar.
            scrollPane.setViewportView(new RecipesTable());
        }
        // work with view if it exists
        withView(table -> {
            RecipeToolbar menu = (RecipeToolbar) getJMenuBar();
            menu.setActionsEnabled(active);
        });

        // destroy table on closing project
        if (!active) {
            // destruct unregisters the table from UDSDefinitions before it is dropped from the
            // viewport.
            withView(table -> table.destruct());
            scrollPane.setViewportView(null);
        }
        revalidate();
        repaint();
    }

    /**
     * An empty viewport yields null, which passes through the cast, so func is skipped when no
     * document is open.
     */
    private void withView(Consumer<RecipesTable> func) {
        Component view = scrollPane.getViewport().getView();
        RecipesTable table = (RecipesTable) view;
        if (table != null) {
            func.accept(table);
        }
    }
}
