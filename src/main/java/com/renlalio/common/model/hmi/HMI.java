/*
 * Models an HMI: an ordered list of Editor pages, a layout orientation and size, and an inventory
 * of widget group ids kept in widgetGroups. getNextAvailableGroupId hands out a group id, filling
 * the first gap from 1 upward before going past the highest, and records it. validateAllGroupIds
 * first counts, across every editor, how many gadgets carry each group id into groupUsageCounts,
 * then dissolves any inventoried group used by fewer than two gadgets, resetting those gadgets in
 * the given editor. It clears the counts afterwards so the next run starts from zero.
 */
package com.renlalio.common.model.hmi;

import com.renlalio.common.model.ModelObject;
import com.renlalio.core.xml.CollectionWrapperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Container Object for tracking HMI data
 */
public class HMI implements ModelObject.IdentifiablePart {
	/**
	 * Filled by getGroupUsageCountForAllEditors and read by validateGroup; counts accumulate
	 * across calls until cleared.
	 */
	HashMap<Integer, Integer> groupUsageCounts = new HashMap<Integer, Integer>(); // number of gadgets using each group ID

	public static int ORIENTATION_HORIZONTAL = 0;
	public static int ORIENTATION_VERTICAL = 1;

	// identifier for this HMI object
	private UUID uuid = null;

	// Name of this specific HMI
	private String name = null;

	// All of the Editor data.
	private LinkedList<Editor> editors = null;

	// the orientation (horizontal or vertical) for the tab layout
	private int orientation = ORIENTATION_VERTICAL;

	private int hmiSize = 7;

	// stores the group ids that this hmi currently holds
	private LinkedList<Integer> widgetGroups = null;

	public HMI() {
		uuid = UUID.randomUUID();
		editors = new LinkedList<Editor>();
		widgetGroups = new LinkedList<Integer>();
	}

	public HMI(String name) {
		// super() calls Object's constructor, so the default constructor's field setup is repeated
		// here.
		super();
		this.name = name;
		uuid = UUID.randomUUID();
		editors = new LinkedList<Editor>();
		widgetGroups = new LinkedList<Integer>();
	}

	/**
	 * Returns the UUID identifier of this HMI object.
	 * 
	 * @return uuid
	 */
	@Override
	@XmlElement
	public UUID getUuid() {
		return uuid;
	}

	/**
	 * Sets the UUID identifier.
	 * 
	 * @param uuid
	 */
	@Override
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	/**
	 * Checks if the internal uuid for this object matches the one passed into
	 * this method as a parameter.
	 * @param anotherUUID UUID of another HMI
	 * @return true (match) or argument differs/null (no match)
	 */
	public boolean uuidsMatch(UUID anotherUUID) {
		return uuid != null && uuid.equals(anotherUUID);
	}

	/**
	 * use this to get a group id when assigning id to a new grouped widget pair
	 * @return the next available group id
	 */
	public Integer getNextAvailableGroupId() {

		Integer groupId = 1;
		if (widgetGroups.size() == 0) {
			widgetGroups.add(groupId);
			return groupId;
		}

		// Sorting reorders the stored list, which stays sorted afterwards, and makes getLast() the
		// highest id.
		Collections.sort(widgetGroups);
		int highest = widgetGroups.getLast();

		boolean foundNextId = false;
		// find the lowest available id
		for (int idIndex = 1; idIndex <= highest; idIndex++) {
			if (!widgetGroups.contains(idIndex)) {
				foundNextId = true;
				groupId = idIndex;
				break;
			}
		}

		// if no space in the current sequence,
		// go to next highest id in sequence
		if (!foundNextId) {
			groupId = highest + 1;
		}

		widgetGroups.add(groupId);

		return groupId;
	}

	/**
	 * Removes the given group ids from the HMI inventory.
	 * @param ids group ids that are no longer used
	 */
	public void clearUnusedIds(ArrayList<Integer> ids) {
		for (Integer id : ids) {
			// id is an Integer, so remove(Object) deletes the first equal value rather than the
			// element at that index.
			widgetGroups.remove(id);
		}
	}

	/**
	 * Use this to reference a group, should verify if group ID is still legit
	 * @param editor
	 * @param groupId
	 */
	public void validateGroupId(Editor editor, int groupId) {
		// Counts are built across all editors for this call and cleared afterwards, as in
		// validateAllGroupIds.
		getGroupUsageCountForAllEditors();
		validateGroup(editor.getGadgets(), groupId);
		groupUsageCounts.clear();
	}
		
	/** builds group ID inventory for all editors in HMI*/
	private void getGroupUsageCountForAllEditors() {
		for (Iterator<Editor> editor = editors.iterator(); editor.hasNext();){
			for (Iterator<GadgetData> gadget = editor.next().getGadgets().iterator(); gadget.hasNext();) {
				Integer groupId = gadget.next().getGadgetGroupId();
				// Each gadget adds one to its group's count, so a group id shared by gadgets on
				// different pages counts every one of them.
				if (groupUsageCounts.containsKey(groupId)) {
					int value = groupUsageCounts.get(groupId) + 1;
					groupUsageCounts.put(groupId, value);
				} else {
					groupUsageCounts.put(groupId, 1);
				}
			}
		}
	}
	
	/**
	 * Use this to verify all gadget groups still have matching pairs.
	 * no return value, all missing group IDs are reset for the widget and the ID is taken off the HMI inventory
	 */
	public void validateAllGroupIds(Editor editor){

		// Counts must be built before validateGroup reads them; they cover all editors even though
		// only the given editor's gadgets are reset.
		getGroupUsageCountForAllEditors();
		// run through all the group IDs to verify they exist
		LinkedList<Integer> cloneList = new LinkedList<Integer>(widgetGroups);
		for (Iterator<Integer> iterator = cloneList.iterator(); iterator.hasNext();) {
			int groupId = iterator.next();
			validateGroup(editor.getGadgets(), groupId);
		}
		
		 // Clearing stops the next call from adding to stale counts.
		 groupUsageCounts.clear();
	}
	
	/** validate group IDs for an individual editor */
	private void validateGroup(LinkedList<GadgetData> gadgets, int groupId) {

		LinkedList<GadgetData> widgets = new LinkedList<GadgetData>();

		for (Iterator<GadgetData> iterator = gadgets.iterator(); iterator.hasNext();) {
			GadgetData gadget = iterator.next();
			int gadgetGroupId = gadget.getGadgetGroupId();
			if (groupId == gadgetGroupId) {
				widgets.add(gadget);
			}
		}

		int groupCount = groupUsageCounts.containsKey(groupId) ? groupUsageCounts.get(groupId) : 0;
		// A group used by none or one gadget is not a pair: a count of 1 resets that gadget's
		// group id and drops the id from the inventory when the gadget is in this editor, while a
		// count of 2 leaves both untouched.
		if ((groupCount == 0 || groupCount == 1) && widgets.size() == groupCount) {
			for (GadgetData gadget : widgets) {
				gadget.resetGadgetGroupId();
			}
			// Integer.valueOf forces remove(Object); passing the int directly would remove by
			// position.
			widgetGroups.remove(Integer.valueOf(groupId));
		}
	}

	/**
	 * use this for finding all widgets that are in a given group ID
	 * @param groupId
	 * @return all widgets that are in the provided group ID
	 */
	public ArrayList<GadgetData> getWidgetsByGroupId(int groupId){

		// Searches every editor, not just one, returning matches in page order and then gadget
		// order.
		ArrayList<GadgetData> groups = new ArrayList<GadgetData>();

		Iterator<Editor> iterator = editors.iterator();
		while(iterator.hasNext()) {
			Editor editor = iterator.next();
			for (Iterator<GadgetData> iterator2 = editor.getGadgets().iterator(); iterator2.hasNext();) {
				GadgetData gadget = iterator2.next();
				if (gadget.getGadgetGroupId() == groupId) {
					groups.add(gadget);
				}
			}
		}
		return groups;
	}

	/**
	 * @return a List of all the group Ids the HMI has used already
	 */
	@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
	@XmlElement
	public LinkedList<Integer> getWidgetGroups() {
		return widgetGroups;
	}

	/**
	 * Sets the widget group ids
	 * @param widgetGroups
	 */
	public void setWidgetGroups(LinkedList<Integer> widgetGroups) {
		this.widgetGroups = widgetGroups;
	}

	/**
	 * Size of the HMI
	 * @return hmiSize
	 */
	@XmlElement
	public int getHMISize() {
		return hmiSize;
	}

	/**
	 * Sets the size of the HMI
	 * @param hmiSize
	 */
	public void setHMISize(int hmiSize) {
		this.hmiSize = hmiSize;
	}

	/**
	 * Returns the name of the HMI.
	 * 
	 * @return name
	 */
	@Override
	@XmlElement
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the HMI.
	 * 
	 * @param name
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the editor objects for the HMI.
	 * 
	 * @return editors
	 */
	@XmlElement
	public LinkedList<Editor> getEditors() {
		return editors;
	}

	/**
	 * Removes all the editors from memory.
	 */
	public void clearData() {

		// Each editor's gadget list is emptied before the editors list itself is cleared.
		for (Editor editor : editors) {
			editor.clearData();

		}

		editors.clear();
	}

	/**
	 * Returns the Editor located at the given index.
	 * 
	 * @param index
	 * @return Editor
	 */
	public Editor getEditor(int index) {
		// LinkedList.get throws IndexOutOfBoundsException for an index outside 0 to size()-1.
		return editors.get(index);
	}

	/**
	 * Adds the Editor to the end of the list.
	 * 
	 * @param ed
	 */
	public void addEditor(Editor ed) {
		editors.add(ed);
	}

	/**
	 * Adds the Editor at the given index.
	 * 
	 * @param index
	 * @param ed
	 */
	public void addEditor(int index, Editor ed) {
		editors.add(index, ed);
	}

	/**
	 * Removes the given Editor from the list.
	 * 
	 * @param ed
	 */
	public void removeEditor(Editor ed) {
		editors.remove(ed);
	}

	/**
	 * Removes the Editor at the given index from memory.
	 * 
	 * @param index
	 */
	public void removeEditor(int index) {
		// An int argument selects remove(int), removing by position; the Editor overload removes
		// by equality.
		editors.remove(index);
	}

	/**
	 * Returns the number of editors that are assigned to the HMI.
	 * 
	 * @return editor count
	 */
	public int getEditorCount() {
		return editors.size();
	}

	/**
	 * Sets the editor objects for the HMI.
	 * 
	 * @param editors
	 */
	public void setEditors(LinkedList<Editor> editors) {
		this.editors = editors;
	}

	/**
	 * Returns the layout orientation.
	 */
	@XmlElement
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Sets the orientation for the layout.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return getName();
	}
}
