/*
 * The main persistent toolbar. It groups project and file buttons, clipboard buttons, undo and
 * redo, and find/replace, separated by 11 by 2 separators, with the show-text menu at the end.
 */
package unnamed;

import java.awt.Dimension;

public class MainToolbar extends PersistentToolBar  implements ViewListener
{
    public MainToolbar()
    {
        // The single-argument constructor keeps action text hidden unless a value for "Main
        // Toolbar" is stored in the preferences.
        super("Main Toolbar");

        init();
    }

    private void init()
    {
        setBorderPainted(true);

        Dimension separatorDimension = new Dimension(11, 2);

        // Uses the same action instances as the File menu, so the toolbar and the menu share
        // enabled state and handlers.
        add(new ToolbarButton(NewProjectAction.getInstance()));
        add(new ToolbarButton(OpenProjectAction.getInstance()));
        add(new ToolbarButton(SaveProjectAction.getInstance()));
        add(new ToolbarButton(NewTaskAction.getInstance()));
        add(new ToolbarButton(PrintAction.getInstance()));
        addSeparator(separatorDimension);
        add(new ToolbarButton(CutAction.getInstance()));
        add(new ToolbarButton(CopyAction.getInstance()));
        add(new ToolbarButton(PasteAction.getInstance()));
        addSeparator(separatorDimension);
        add(new ToolbarButton(UndoAction.getInstance()));
        add(new ToolbarButton(RedoAction.getInstance()));
        addSeparator(separatorDimension);
        add(new ToolbarButton(FindReplaceAction.getInstance()));

        addMenuButton();
    }

    /**
     * The ViewListener handler is empty, so view state events leave the toolbar unchanged.
     */
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> ev) {

    }
}
