/*
 * Hosts the tag cross-reference table in a border layout and keeps the toolbar controller in step
 * with it. The constructor does all the wiring: it binds a help key, adds the TagCrossRefPanel
 * table, registers for document view events and adds a listener on the "usecount" property of
 * every AdcTag. That listener adds tags to or removes them from the toolbar as their use counts
 * change. The fill methods refill the toolbar's combo box from the tag registry, the project's
 * ordered tasks or the instructions in each task's ladder program, each only when the toolbar is
 * in the matching mode. Most other public methods forward to the table.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.StateEvent;

@SuppressWarnings("serial")
public class CrossRefPanel extends JPanel implements ViewListener {

	//--------------------------------------------------------------------------
	//  PRIVATE
	
	private Action crossRefAction = HelpBrowser.createHelpAction("CROSS_REF");

	/**
	 * Table component that every forwarding method below relies on; it is set once in the
	 * constructor.
	 */
	private TagCrossRefPanel refTable;
	
	/**
	 * Toolbar that receives tag additions, removals and combo contents; the use-count listener
	 * dereferences it directly, so it must be set before any use-count event arrives.
	 */
	private TagCrossRefToolbar controller = null;


	//--------------------------------------------------------------------------
	//  PROTECTED
	
	PropertyChangeListener tagUsageListener = new PropertyChangeListener() {
		// A new value of 0 removes the tag name from the toolbar, and a rise such as 1 to 2 or 0
		// to 1 adds it. A drop that stays above zero, such as 3 to 2, changes nothing.
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// get change values from property change event
			Integer newValue = (Integer)evt.getNewValue();
			// The old value is read only when the new value is nonzero, to tell a rise from a
			// fall.
			Integer oldValue = (Integer)evt.getOldValue();
			// get tag name from property change event
			AdcTag tag = (AdcTag)evt.getSource();
			String tagName = tag.getTagName();

			// tag's use count has dropped to zero
			if (newValue.intValue() == 0) {
				controller.removeTag(tagName);
			}
			// tag's use count is being incremented
			else if (newValue.intValue() > oldValue.intValue()) {
				controller.addTag(tagName);
			}
		}
	};
	
	/**
	 * CrossRefPanel constructor.
	 * 
	 * @param controller
	 */

	protected CrossRefPanel (TagCrossRefToolbar controller) {
		// Assigned before the use-count listener is registered below, so events delivered after
		// registration find the controller set.
		this.controller = controller;
		// apply help action
		HelpBrowser.bindHelpKey(this, crossRefAction);
		
		// establish minimum size
		setMinimumSize(new Dimension (10, 10));
		//establish the layout
		setLayout(new BorderLayout());
		//create the pane to hold the cross reference information table 
		refTable = new TagCrossRefPanel();
		// Added without a constraint, the table lands in the BorderLayout center and fills the
		// panel.
		add(refTable);
		//create listener for view events
		EventBus.addListener(DocumentEvent2.class, this);
		//create listener for tag use counts
		AdcTag.classAddPropertyChangeListener("usecount", tagUsageListener);
	}

	/**
	 * Steps through the tag database and returns all
	 * the tag names.
	 * 
	 * @return List
	 */
	
	private List<String> getTagNames() {
		// Names come out in registry order, with each raw element cast to AdcAbstractTag; an empty
		// registry gives an empty list.
		Vector tags = TagRegistry.getInstance().getAllTags();
		List tagNames = new ArrayList<String>();
		for (Iterator iter = tags.iterator(); iter.hasNext();) {
			AdcAbstractTag tag = (AdcAbstractTag)iter.next();
			tagNames.add(tag.getTagName());
		}
		return tagNames;
	}
	
	/*
	** PUBLIC INTERIOR CALLS
	*/
	
	/**
	 * Returns the cross reference entries.
	 * 
	 * @return Vector
	 */
	
	protected Vector<CrossRefEntry> getEntries() {
		// The table builds the rows on each call; nothing is cached here.
		return refTable.createRows();
	}

	/**
	 * Cancels the table's pending work, resets the toolbar to tag mode
	 * and collapses the table rows.
	 * 
	 */
	protected void reload() {
		refTable.cancel();
        controller.resetToTagMode();
		refTable.collapseRows();
	}

	/**
	 * Apply the passed filter to the "apply to" viewing context.
	 * 
	 * @param filterType
	 * @param filters
	 */

	public void setFilter(String filterType, List<String> filters) {
		// The same list drives both the table items and the toolbar's shown list, so the two stay
		// in step.
		refTable.setItems(filters);
		controller.showTagList(filterType, filters);
	}
	
	/**
	 * Commands TagCrossRefPanel to refresh the tag name list and the
	 * list in the table.
	 * 
	 */
	
	protected void refreshTagNames() {
		// Replaces the table items with every registered tag name, which drops any list set
		// earlier through setFilter.
		refTable.setItems(getTagNames());
	}
	
	/**
	 * Refills the combo box with tag names if the panel is displaying
	 * tag filtering.
	 * 
	 */

	protected void fillTagNames() {
        // The mode check keeps the combo from being overwritten with tag names while it shows
        // tasks or instructions; the task and instruction fills below use the same guard.
        if (controller.isTagMode()) {
            List<String> filterValues = getTagNames();
            controller.fillCombo(filterValues);
        }
	}
	
	/**
	 * Refills the combo box with task names if the panel is displaying
	 * task filtering.
	 * 
	 */

	protected void fillTaskNames() {
        if (controller.isTaskMode()) {
            List<String> taskNames = new ArrayList<>();
            // One name per task, in the project's task order, with duplicates kept.
            Vector<AdcTask> tasks = ProjectManager.getProject().getAllTasksOrdered();
            for (AdcTask task : tasks) {
                taskNames.add(task.getTaskName());
            }
            controller.fillCombo(taskNames);
        }
    }
	
	/**
	 * Refills the combo box with instruction names if the panel is displaying
	 * the instruction filtering.
	 * 
	 */

	protected void fillInstructionNames() {
        if (controller.isInstMode()) {
            List<String> instNames = new ArrayList<>();
            Vector<AdcTask> tasks = ProjectManager.getProject().getAllTasksOrdered();
            
            for (AdcTask t : tasks ) {
                // The cast requires every task's program to be a ladder program.
                AdcRllLadderProgram program = (AdcRllLadderProgram) t.getProgram();
                for (AdcInstruction cur : program.getInstructions()) {
                    // Looks up the catalog entry by the instruction's runtime class; classes with
                    // no entry give null and are skipped.
                    InstructionCatalog.Instruction newCurInst = InstructionCatalog.Instruction.getInstruction(cur.getClass());
                    if (newCurInst != null ) {
                        String newName = newCurInst.getName();
                        // Keeps each name once in first-seen order across all tasks, and leaves
                        // out empty names and the "Program End" and "No Operation" entries. For
                        // example, two tasks using the same instruction add its name only once.
                        if (!"".equals(newName) && !instNames.contains(newName) && !"Program End".equals(newName) && !"No Operation".equals(newName)) {
                            instNames.add(newName);
                        }
                    }
                }
            }
            // Runs even when nothing was found, giving the combo an empty list.
            controller.fillCombo(instNames);
        }
    }

	@Override
	public void viewChanged(StateEvent<?> event) {
        final Enum<?> state = (Enum<?>) event.getState();
        // Only CLOSED does work, running cleanUp and then onViewClosed; OPENED and any other state
        // are ignored.
        if (state == DocumentAction.OPENED) {
        } else if (state == DocumentAction.CLOSED) {
            cleanUp();
            // prepare this object for state changes due to view closing
            onViewClosed();
        }
    }

	/**
	 * Empty hook that runs after cleanUp when the document view closes; a subclass can override
	 * it.
	 */
	protected void onViewClosed() {
		
	}
	
	public void resetView() {
		refTable.showWaiting();
	}

	/**
	 * Passes the task name, sub entries and count unchanged to the table's applyFilter.
	 */
	public void addFilter(String taskName, List<String> subEntries, int bks) {
		refTable.applyFilter(taskName, subEntries, bks);
	}

	/**
	 * Adds the given string as a table item.
	 */
	public void setTaskFilter(String type) {
		refTable.addItem(type);
	}
	
	public void setLocationFilter(String type) {
		// Removes the given string from the table items.
		refTable.removeItem(type);
	}
	
	public String getTagFilter() {
		return refTable.getTagFilter();
	}

	public String getTaskFilter() {
		return refTable.getTaskFilter();
	}
	
	public String getInstructionFilter() {
		return refTable.getInstructionFilter();
	}

	public void applyTaskFilter() {
		// Clears the table's task filter; nothing is applied here.
		refTable.clearTaskFilter();
	}

	public void applyLocationFilter() {
		// Clears the table's instruction filter.
		refTable.clearInstructionFilter();
	}

	public Vector<TagTreeEntry<?>> getEntriesFor(String tagName) {
		// Gets the entries for one tag name by searching the table.
		return refTable.searchTable(tagName);
	}
	
	/**
	 * cleans up any allocated resources that's not involved
	 * in JVM memory releasing -> object.finalize
	 */

	private void cleanUp() {

	}

}
