/*
 * Toggle action for locking the main window layout. getInstance builds the single instance and
 * then runs initialize. initialize sets the labels, marks the action selected and locked, and
 * subscribes to ShowDesktopAction's property changes. Each click copies the source button's
 * selected state into setLocked, which swaps the icon and tooltip and republishes "selected".
 * propertyChange disables this action while ShowDesktopAction reports "selected" as true and
 * enables it again when that becomes false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/** 
 * Toggles the main application window between locked and unlocked modes.
 */
public class LayoutLockAction extends ActionBase implements PropertyChangeListener {
    /** are we locked or not */
    private boolean locked = true;
    
    /** singleton instance */
    private static LayoutLockAction instance = null;
    
    /** singleton accessor */
    public synchronized static LayoutLockAction getInstance() {
        if (instance == null) {
            instance = new LayoutLockAction();
            // Runs exactly once, inside the synchronized accessor, right after construction,
            // because it registers this action as a listener on ShowDesktopAction.
            instance.initialize();
        }
        
        return instance;
    }
    
    /** ctor */
    protected LayoutLockAction() {
        // Only the name and icon are set here; the remaining setup waits for initialize.
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "LAYOUT_UNLOCK_MI"),
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/locked_desktop.png")));
    }
    
    /** completes the "ctor" with more complex logic */
    protected LayoutLockAction initialize() {
        putValue("SHORTNAME", ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "LAYOUT_UNLOCK_MI"
                ));
        putValue(SHORT_DESCRIPTION, ResourceLoader.getString(
                "apps/uilabels/AdcActions",
                "LAYOUT_UNLOCK_MI"
                ));
        
        // apply the pressed value
        putValue("selected", Boolean.TRUE);
        
        // set the locked variable
        locked = true;
        
        // observe the show desktop action
        ShowDesktopAction.getInstance().addPropertyChangeListener(this);
        
        return this;
    }
    
    /** Invoked when an action occurs. Toggles the desktop lock.
     * 
     * @param e event to trigger this method
     */
    @Override
    public void performAction(ActionEvent e) {
        // The source must be an AbstractButton, or this cast throws; for example, pressing an
        // unpressed toggle makes isSelected true and so calls setLocked(true).
        setLocked(((AbstractButton) e.getSource()).isSelected());
    }
    
    /** 
     * Retrieves the layout's locked state.
     *
     * @return true if this is locked, false otherwise
     */
    public boolean isLocked() {
        // Holds the value of the last setLocked call, or true after initialize.
        return locked;
    }
    
    /** set the lock state.
     * 
     * @param locked
     */
    public void setLocked(boolean locked) {
        // Stored first, so isLocked already reports the new state when listeners see the property
        // change below.
        this.locked = locked;
        
        if (locked) {
            setIcon(
                    new ImageIcon(ResourceLoader.getResource(
                            "apps/images/unlocked_desktop.png")));
            setToolTip("Lock Layout");
        } else {
            setIcon(
                    new ImageIcon(ResourceLoader.getResource(
                            "apps/images/locked_desktop.png")));
            setToolTip("Unlock layout");
        }
        
        // Keeps "selected" equal to locked after every change.
        putValue("selected", Boolean.valueOf(locked));
    }
    
    /** 
     * Listens to changes in the show desktop property so this can be disabled.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // enable / disable if the value of the selected property changes
        if ("selected".equals(evt.getPropertyName()))
            setEnabled(
                    (!((Boolean) evt.getNewValue()).booleanValue()));
    }
}
