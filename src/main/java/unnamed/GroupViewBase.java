/*
 * Base of the hardware configuration views of a base group, chassis or module list. It binds the
 * keyboard to the view's actions once shown: Delete, Enter (open), Ctrl+C, Ctrl+X and Ctrl+V go to
 * the actions the view makes (createDeleteAction, createOpenAction, ...), and the arrow, Home, End
 * and page keys move the selection. A view tells its actions of a new selection through
 * notifySelectionChanged, draws the selection and a drag source with paintSelection, and is a
 * ViewListener so it can follow project events. askNumber asks the user for a free group, node or
 * module number.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
abstract class GroupViewBase extends JPanel implements ViewListener {

    /** Colour of the selection outline and of the fill over a drag source or drop target. */
    static final Color selectionColor = new Color(0, 90, 200);
    /** Translucency of the fill over a drag source or an active drop target. */
    static final Composite selectionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
    private static final BasicStroke selectionStroke = new BasicStroke(2f);

    /** The view actions a popup menu can offer (createViewAction). */
    enum ViewAction {
        open
    }

    private ActionBase deleteAction;
    private ActionBase openAction;
    private ActionBase copyAction;
    private ActionBase pasteAction;

    /** The action deleting the selection; null when the view deletes nothing. */
    ActionBase createDeleteAction() {
        return null;
    }

    /** The action opening the selection (its settings); null when there is none. */
    ActionBase createOpenAction() {
        return null;
    }

    ActionBase createCopyAction() {
        return null;
    }

    ActionBase createPasteAction() {
        return null;
    }

    /** A menu item for the view action (open: the view's open action), disabled when the view has none. */
    Action createViewAction(ViewAction kind) {
        final Action action = openAction != null ? openAction : createOpenAction();
        Action item = new AbstractAction("Open") {
            @Override
            public void actionPerformed(ActionEvent e) {
                GroupViewBase.this.run(action);
            }
        };
        item.setEnabled(action != null && action.isEnabled());
        return item;
    }

    /** Follows no event; views that listen to the EventBus override it. */
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
    }

    /** Tells the view's actions that the selection changed, so that they update their state. */
    void notifySelectionChanged() {
        for (ActionBase action : new ActionBase[] { deleteAction, openAction, copyAction, pasteAction }) {
            if (action != null) {
                action.refreshState();
            }
        }
    }

    /**
     * Outlines the selection and fills the dragged area translucently, both in component
     * coordinates; draws nothing unless show is set (a view painted as a thumbnail).
     */
    void paintSelection(Graphics g, Shape selection, Shape dragged, boolean show) {
        if (!show || (selection == null && dragged == null)) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(selectionColor);
        if (dragged != null) {
            g2.setComposite(selectionComposite);
            g2.fill(dragged);
            g2.setComposite(AlphaComposite.SrcOver);
        }
        if (selection != null) {
            g2.setStroke(selectionStroke);
            g2.draw(selection);
        }
        g2.dispose();
    }

    /** Builds the view of the first factory whose class is the type or a supertype of it. */
    static <T> T createView(List<? extends Map.Entry<? extends Class<?>, ? extends Supplier<? extends T>>> factories,
            Class<?> type) {
        for (Map.Entry<? extends Class<?>, ? extends Supplier<? extends T>> factory : factories) {
            if (factory.getKey().isAssignableFrom(type)) {
                return factory.getValue().get();
            }
        }
        return null;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        deleteAction = createDeleteAction();
        openAction = createOpenAction();
        copyAction = createCopyAction();
        pasteAction = createPasteAction();
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteSelection", this::deleteSelection);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openSelection", () -> run(openAction));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copySelection", this::copySelection);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "cutSelection", this::cutSelection);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "pasteSelection", this::pasteSelection);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "moveLeft", this::moveLeft);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "moveRight", this::moveRight);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "moveUp", this::moveUp);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "moveDown", this::moveDown);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "pageUp", this::pageUp);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "pageDown", this::pageDown);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirst", this::selectFirst);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLast", this::selectLast);
    }

    private void bind(KeyStroke stroke, String key, Runnable work) {
        getInputMap(WHEN_FOCUSED).put(stroke, key);
        getActionMap().put(key, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                work.run();
            }
        });
    }

    private void run(Action action) {
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    void copySelection() {
        run(copyAction);
    }

    void cutSelection() {
        run(copyAction);
        run(deleteAction);
    }

    void pasteSelection() {
        run(pasteAction);
    }

    void deleteSelection() {
        run(deleteAction);
    }

    void moveLeft() {
    }

    void moveRight() {
    }

    void moveUp() {
    }

    void moveDown() {
    }

    void pageUp() {
    }

    void pageDown() {
    }

    void selectFirst() {
    }

    void selectLast() {
    }

    /**
     * Whether the view holds edits not yet applied: a drag being dropped on it, over which the
     * views open the gaps between modules.
     */
    public boolean hasChanges() {
        return getTransferHandler() instanceof DragDropTransferHandler
                && ((DragDropTransferHandler) getTransferHandler()).isImportDragging();
    }

    /** Whether a drag is over a drop area of the view. */
    public boolean hasActiveDropArea() {
        return false;
    }

    /** Lets go of the view's actions and key bindings; the view is not used afterwards. */
    void destroy() {
        getInputMap(WHEN_FOCUSED).clear();
        getActionMap().clear();
        deleteAction = null;
        openAction = null;
        copyAction = null;
        pasteAction = null;
    }

    /**
     * Asks for a number between the two bounds (in either order) that the list, the numbers in use
     * (the device lists pass it with available set, the AMC view without), does not hold. Null
     * when the user cancels or no number is free.
     */
    static Integer askNumber(Component parent, String label, String title, List<Integer> numbers,
            int bound1, int bound2, boolean available) {
        int min = Math.min(bound1, bound2);
        int max = Math.max(bound1, bound2);
        List<Integer> choices = new ArrayList<>();
        for (int n = min; n <= max; n++) {
            if (numbers == null || !numbers.contains(n)) {
                choices.add(n);
            }
        }
        if (choices.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "No " + label + " is free.", title, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        JComboBox<Integer> box = new JComboBox<>(choices.toArray(new Integer[0]));
        int answer = JOptionPane.showConfirmDialog(parent, new Object[] { label, box }, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer == JOptionPane.OK_OPTION ? (Integer) box.getSelectedItem() : null;
    }
}
