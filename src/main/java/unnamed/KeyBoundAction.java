/*
 * Forwards a keyboard shortcut to whatever action the focused component binds to the same
 * keystroke, and mirrors that action's enabled state. Each change of the permanent focus owner
 * rebinds: this listener moves from the old bound action to the new one, whose enabled changes
 * then come back through the same propertyChange method. performAction builds a KeyEvent from the
 * stored keystroke and dispatches it to the bound action with the focused component as source.
 */
package unnamed;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class KeyBoundAction extends ActionBase implements PropertyChangeListener {

    /**
     * Set by subclasses through setKeyStroke; both the binding lookup and the dispatch use it.
     */
    private KeyStroke keyStroke;
    private Object component;
    private Action action;

    protected KeyBoundAction(String name, Icon icon) {
        super(name, icon);
        this.init();
    }

    private void init() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Enabled changes come from the bound action; the focus-owner change takes the else branch
        // with the new owner as its value.
        if (e.getPropertyName().equals("enabled")) {
            this.setEnabled((Boolean) e.getNewValue());
        } else if (e.getPropertyName().equals("permanentFocusOwner")) {
            if (this.action != null) {
                // The old action is detached before rebinding so it stops driving this action's
                // enabled state.
                this.action.removePropertyChangeListener(this);
            }
            this.bindComponent(e.getNewValue());
            if (this.action != null) {
                this.action.addPropertyChangeListener(this);
                if (action instanceof ActionBase) {
                    ((ActionBase) action).refreshState();
                }
            }
            this.setEnabled(this.action != null && this.action.isEnabled());
        }
    }

    public KeyStroke getKeyStroke() {
        return this.keyStroke;
    }

    protected void setKeyStroke(KeyStroke aKeyStroke) {
        this.keyStroke = aKeyStroke;
    }

    @Override
    public void performAction(ActionEvent e) {
        if (this.action != null) {
            KeyEvent ke = new KeyEvent((JComponent) this.component, keyStroke.getKeyEventType(),
                    e.getWhen(), this.keyStroke.getModifiers(), this.keyStroke.getKeyCode(), keyStroke.getKeyChar());
            SwingUtilities.notifyAction(this.action, this.keyStroke, ke, this.component, this.keyStroke.getModifiers());
        }
    }

    protected void bindComponent(Object comp) {
        this.component = comp;
        // A null or non-Swing focus owner leaves no bound action, which disables this action.
        if (!(this.component instanceof JComponent)) {
            this.action = null;
            return;
        }
        JComponent cmp = (JComponent) this.component;
        ActionMap am = cmp.getActionMap();
        Object key = cmp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(this.keyStroke);
        this.action = key == null ? null : am.get(key);
        // A WHEN_FOCUSED binding on the component overrides one from its ancestor-of-focused map;
        // if there is none, the ancestor result stays unless a WHEN_IN_FOCUSED_WINDOW binding is
        // found while walking up the parents.
        key = cmp.getInputMap(JComponent.WHEN_FOCUSED).get(this.keyStroke);
        Action theAction = key == null ? null : am.get(key);
        if (theAction == null) {
            Container container = cmp;
            //find if there are key bindings in the parent components
            while (container != null) {
                if (container instanceof JComponent) {
                    JComponent target = (JComponent) container;
                    key = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(this.keyStroke);
                    theAction = key == null ? null : target.getActionMap().get(key);
                    if (theAction != null) {
                        this.action = theAction;
                        return;
                    }
                }
                // The parent of an internal frame is the JDesktopPane of the main frame, which is
                // of no interest
                if (container instanceof JInternalFrame && action != null) {
                    // Once an internal frame is reached with an action already bound, the walk
                    // stops and keeps that action.
                    return;
                }
                container = container.getParent();

            }
        } else {
            this.action = theAction;
        }

    }
}
