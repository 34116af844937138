/*
 * Defines cut, copy and paste actions for project trees as static singletons, each of which
 * registers itself in a shared list when constructed. One selection listener, attached to each
 * tree through installOn, stores the user object of the newest lead selection in the shared
 * selectedObject. It then asks every registered action to refresh, so availability reflects the
 * last selection made in any installed tree. Performing an action forwards the event to Swing's
 * standard TransferHandler action, which acts on the event's source component.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.project.TaskLibrary;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class TreeEditAction extends ActionBase {
    /**
     * Declared before the static action fields, so the list already exists when their constructors
     * add themselves during class initialization.
     */
    private static Vector<TreeEditAction> allActions = new Vector<>();
    private static TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
            TreePath newLead = e.getNewLeadSelectionPath();
            DefaultMutableTreeNode selNode = (newLead != null) ? (DefaultMutableTreeNode)newLead.getLastPathComponent() : null;
            // A cleared selection sets selectedObject to null, which makes every selection check
            // below false.
            selectedObject = (selNode != null) ? selNode.getUserObject() : null;

            for (TreeEditAction a : allActions) {
                a.refreshState();
            }
        }
    };

    //-----------------------------------------------------------------------------------------------------------------

    protected static Object selectedObject;

    /**
     * All trees share one listener and one selectedObject, so with several trees installed, the
     * latest selection in any of them drives every action.
     */
    public static void installOn(JTree tree) {
        tree.addTreeSelectionListener(treeSelectionListener);
    }

    //-----------------------------------------------------------------------------------------------------------------

    private static TreeEditAction cutAction = new TreeEditAction("cut") {
        {
            // This action should get enabled/disabled based on PLC connection
            PlcManager.addListener(new ActionAdapter());
        }

        @Override
        public void performAction(ActionEvent e) {
            TransferHandler.getCutAction().actionPerformed(e);
        }

        @Override
        public boolean canPerform() {
            // Cut needs a task selected; the super call adds the current-project requirement.
            return isTaskSelected() && super.canPerform();
        }
    };
    public static TreeEditAction getCut() { return cutAction; }

    //-----------------------------------------------------------------------------------------------------------------

    private static TreeEditAction copyAction = new TreeEditAction("copy") {
        @Override
        public void performAction(ActionEvent e) {
            TransferHandler.getCopyAction().actionPerformed(e);
        }

        @Override
        public boolean canPerform() {
            return isTaskSelected() && super.canPerform();
        }
    };
    public static TreeEditAction getCopy() { return copyAction; }

    //-----------------------------------------------------------------------------------------------------------------

    private static TreeEditAction pasteAction2 = new TreeEditAction("paste") {
        {
            // This action should get enabled/disabled based on PLC connection
            PlcManager.addListener(new ActionAdapter());
        }

        @Override
        public void performAction(ActionEvent e) {
            TransferHandler.getPasteAction().actionPerformed(e);
        }

        @Override
        public boolean canPerform() {
            // Paste needs a task or task group selected and a task on the clipboard; for example,
            // a group selected with only text on the clipboard leaves it disabled.
            return (isTaskGroupSelected() || isTaskSelected()) && isTaskOnClipboard() && super.canPerform();
        }
    };
    public static TreeEditAction getPaste() { return pasteAction2; }

    //-----------------------------------------------------------------------------------------------------------------

    public TreeEditAction(String key) {
        super(key);
        // Every instance, including subclasses created elsewhere, stays in allActions for the life
        // of the program and is refreshed on every selection change.
        allActions.add(this);
        
        // Install a view action binder to handle least the enable/disable state of the action relative to open/close doc
        ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
    }

    //-----------------------------------------------------------------------------------------------------------------

    protected boolean isTaskSelected() {
        return (selectedObject instanceof AdcTask);
    }

    protected boolean isTaskGroupSelected() {
        // An Integer user object counts as a group, just as a TaskGroup does.
        return (selectedObject instanceof Integer || selectedObject instanceof TaskLibrary.TaskGroup);
    }

    protected boolean isTaskOnClipboard() {
        return TransferFlavor.FlavorKind.TASK.isAvailable(Toolkit.getDefaultToolkit().getSystemClipboard());
    }

    @Override
    public boolean canPerform() {
        return (ProjectManager.getProject() != null) && super.canPerform();
    }
}
