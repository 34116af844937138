/*
 * Defines the shared base for panels that search for references to a tag, while each subclass
 * supplies the actual searching, replacing and cleanup through the abstract methods. Events reach
 * the subclass through updateReplaceButton(null): a "SearchResultMark" property change calls it,
 * and so does refreshResults, and subclasses override it to recompute whether replace is allowed.
 * ModeAction turns an action into either performSearch(true) or replaceSelected. beginSearch and
 * endSearch set and clear a private running flag around a search. setEnabledWithTip ties every
 * enable change to the tooltip that explains it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract base class for panels that search for references to a tag
 * and act on the search results. The buttons acting on the results
 * are provided by the derived classes.
 */

public abstract class TagSearchPanelBase extends JPanel 
implements ViewListener, PropertyChangeListener 
{

	 /**
	  * Each opcode group is its own read-only array, so one mnemonic can sit in several groups,
	  * such as WHSO in the move, position and motion lists.
	  */
	 protected static final String[] readWriteOpcodes    = { "MRX", "MWX", "RX", "WX", "DWX", "VMW" };
	 protected static final String[] allOpcodes          = { "AIN", "AOUT", "ACLR", "CPI", "CPO", "CPS", "MRX", "MWX", "RX", "WX", "VMW" };
	 protected static final String[] memoryReadWriteOpcodes = { "MRX", "MWX", "RX", "WX" };
	 protected static final String[] ioOpcodes           = { "AIN", "AOUT", "CPI", "CPO" }; 
	 protected static final String[] callOpcodes         = { "CALL" };
	 protected static final String[] moveOpcodes         = { "WHSO", "HOME", "SPOS", "SMOV", "VMOV" };
	 protected static final String[] positionOpcodes     = { "WHSO", "SPOS", "PLS", "PST", "REG" };
	 protected static final String[] motionOpcodes       = { "WHSO", "HOME", "SPOS", "PLS", "PST", "SMOV", "VMOV", "REG" };

	 public static final Integer STATE_IDLE = 0;
	 public static final Integer STATE_SEARCH = 1;
	 public static final Integer STATE_REPLACE = 2;
	 public static final Integer STATE_CONFIRM = 3;
	 public static final Integer STATE_DONE = 4;
	 /**
	  * Subclasses store these modes in an int field; MODE_SINGLE is used for one resolved tag, and
	  * MODE_DISCOVER for a name found only through a name search.
	  */
	 public static final Integer MODE_SINGLE = 0;
	 public static final Integer MODE_DISCOVER = 1;

	 /**
	  * Whether a search has completed since the search tag last changed.
	  */
	 protected boolean searchDone = false;

	 /** Flag indicating that there is running search */
	 private boolean searchRunning = false;

	 protected abstract void searchTag(String tagname);
	 protected abstract void performSearch(boolean showErrors);
	 protected abstract void replaceSelected();

	 /**
	  * Refreshes the state of the replace button.
	  */
	 protected void refreshResults()
	 {
	     // Passing null makes the subclass read the replacement name from its own field rather
	     // than from the caller.
	     updateReplaceButton(null);
	 }

	 /**
	  * Called when a property is changed.
	  * @param evt The PropertyChangeEvent.
	  */
	 @Override
	 public void propertyChange(PropertyChangeEvent evt)
	 {
		 // Only this property name triggers a refresh, and every other property change is ignored.
		 if(evt.getPropertyName().equals("SearchResultMark")) {
			 updateReplaceButton(null);
		 }
	 }	

	 /**
	  * In child classes: enables or disables the replace button.
	  * @param newName The replacement tag name, or null to read it from the replace field.
	  */    
	 protected void updateReplaceButton(String newName) {};    
	 /**
	  * These are no-op defaults, and subclasses override only the hooks they need.
	  */
	 public void triggerSearch() { };
	 @Override
	 public void viewChanged(ProjectEvents.StateEvent<?> event) { };
	 protected abstract void searchQuietly();     

	 /**
	  * Enable or disable the given component(s) with the tooltip text.  The tooltip
	  * must be the reason the component is disabled.
	  * @param enabled True or false.
	  * @param tip The reason for being disabled, or null if enabled.
	  * @param components The components to enable/disable.
	  */
	 protected void setEnabledWithTip(boolean enabled, String tip, JComponent... components) {
		 // A null tip clears the tooltip, so enabling with null also removes the earlier reason
		 // text.
		 for(JComponent component : components) {
			 component.setEnabled(enabled);
			 component.setToolTipText(tip);
		 }
	 }

	 /**
	  * Indicate that a search is about to be done */
	 protected void beginSearch() {
		 searchRunning = true;
	 }

	 /**
	  * Indicate that a search is finished */
	 protected void endSearch() {
		 searchRunning = false;
	 }       

	 /** Release panel resources */
	 protected abstract void releaseResources();

	 /**
	  * Action that runs a search or a replace. */
	 class ModeAction extends ActionBase implements Runnable {

		 /**
		  * The action to perform: 1 searches, 2 replaces. */
		 private int mode = MODE_SINGLE;

		 public ModeAction(int mode) {
			 this.mode = mode;
		 }
		 @Override
		 public void performAction(ActionEvent e) {
			 // Only 1 and 2 do anything; any other value, including the default MODE_SINGLE (0),
			 // leaves the action with nothing to do.
			 switch(mode) {
			 case 1:
				 performSearch(true);
				 break;
			 case 2:
				 replaceSelected();
				 break;
			 }
		 }
		 @Override
		 public void run() { 
			 super.execute();
		 }
	 }
}
