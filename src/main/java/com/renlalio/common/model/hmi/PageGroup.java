/*
 * Models a named group of editors plus the registry of widget-group ids that bind gadgets
 * together. getNextAvailableGroupId hands out the lowest free id and records it in widgetGroups.
 * Validation later dissolves groups that have one member or none, resetting those gadgets and
 * dropping the id. validateAllGroupIds first tallies group ids across all editors into
 * groupUsageCounts, checks every registered id against that tally, and clears it afterwards. Name,
 * size, orientation, editors and widgetGroups are exposed to JAXB, with widgetGroups wrapped by
 * CollectionWrapperAdapter.
 */
package com.renlalio.common.model.hmi;

import com.renlalio.core.xml.CollectionWrapperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

public class PageGroup {
	
	/**
	 * Tally of gadgets per group id across all editors; validateAllGroupIds fills it and then
	 * clears it.
	 */
	HashMap<Integer, Integer> groupUsageCounts = new HashMap<Integer, Integer>();

	public static int ORIENTATION_VERTICAL = 0;
	public static int ORIENTATION_HORIZONTAL = 1;

	private String name = "HMI 1";
	private LinkedList<Editor> editors = null;
	private int orientation = PageGroup.ORIENTATION_HORIZONTAL;
	private int hmiSize = 7;
	private LinkedList<Integer> widgetGroups = null;

	public PageGroup() {
		editors = new LinkedList<Editor>();
		widgetGroups = new LinkedList<Integer>();
	}

	public PageGroup(String groupName) {
		name = groupName;
		editors = new LinkedList<Editor>();
		widgetGroups = new LinkedList<Integer>();
	}

	public Integer getNextAvailableGroupId() {
		Integer result = 1;
		LinkedList<Integer> ids = widgetGroups;

		// the list is empty so return the first group id
		if (ids.size() == 0) {
			ids.add(result);
			return result;
		}

		// Sorts widgetGroups in place, then takes the lowest gap or one past the highest. Example:
		// 1,3 gives 2 and the list becomes 1,3,2; 1,2 gives 3.
		Collections.sort(ids);
		int end = ids.getLast();
		// Look to see if there is an open number somewhere in the list
		boolean found = false;
		for (int i = 1; i <= end; i++) {
			if (!ids.contains(i)) {
				result = i;
				found = true;
				break;
			}

		}
		// if there is not an open group id, use the next one after the highest
		if (!found) {
			result = end + 1;
		}

		ids.add(result);
		return result;
	}
	
	public void clearUnusedIds(ArrayList<Integer> deletedIds) {
		for(Integer id : deletedIds) {
			// id is an Integer, so remove(Object) is chosen and the value is removed, not the
			// element at that index.
			widgetGroups.remove(id);
		}
	}

	public void validateGroupId(Editor owner, int id) {

		LinkedList<GadgetData> gadgets = owner.getGadgets();
		getGroupUsageCountForAllEditors();
		validateGroup(gadgets, id);
		groupUsageCounts.clear();
		@SuppressWarnings("unused")
		Object garbage = null;

	}
	
	/**
	 * Adds to whatever counts the map already holds, so the map has to be cleared afterwards or
	 * the next pass counts twice.
	 */
	private void getGroupUsageCountForAllEditors() {
		for(Editor page : editors) {
			LinkedList<GadgetData> gadgets = page.getGadgets();
			for(GadgetData gad : gadgets) {
				Integer gid = gad.getGadgetGroupId();
				if(groupUsageCounts.containsKey(gid)) {
					int oldcount = groupUsageCounts.get(gid);
					int newcount = oldcount + 1;
					groupUsageCounts.put(gid, newcount);
				} else {
					groupUsageCounts.put(gid, 1);
				}
			}
		}
	}

	public void validateAllGroupIds(Editor owner) {

		getGroupUsageCountForAllEditors();
		
		@SuppressWarnings("unused")
		Object g = null;

		// Copied because validateGroup can remove ids from widgetGroups while this loop runs.
		LinkedList<Integer> wgs = new LinkedList<Integer>(widgetGroups);

		for (Integer integer : wgs) {
			int gid = integer;
			LinkedList<GadgetData> gadgets = owner.getGadgets();
			// Counts come from all editors, but only the owner's gadgets can be reset here.
			validateGroup(gadgets, gid);
		}
		g = null;
		g = null;
		// Clearing makes the next validation start from zero, because the tally only ever grows.
		groupUsageCounts.clear();

	}

	private void validateGroup(LinkedList<GadgetData> gadgets, int id) {

		// get gadgets that match id
		LinkedList<GadgetData> sameGroup = new LinkedList<GadgetData>();
		for (GadgetData gadgetData : gadgets) {
			if (id == gadgetData.getGadgetGroupId()) {
				sameGroup.add(gadgetData);
			}
		}

		// The member count comes from groupUsageCounts across all editors rather than from
		// sameGroup, and an id that is absent from the map counts as 0; a lone member on another
		// page keeps the group until its own page is validated.
		int size = 0;
		if(groupUsageCounts.containsKey(id)) {
				size = groupUsageCounts.get(id);
		} 
		
		if ((size == 0 || size == 1) && sameGroup.size() == size) {
			// a group with at most one member is dissolved
			for (GadgetData gad : sameGroup) {
				gad.resetGadgetGroupId();
			}
			// Integer.valueOf forces remove(Object), so the id value is removed and not the
			// element at that index.
			widgetGroups.remove(Integer.valueOf(id));
		}

		sameGroup = null;
	}
	
	/**
	 * Searches every editor in this group, not just one page.
	 */
	public ArrayList<GadgetData> getWidgetsByGroupId(int gid) {
		ArrayList<GadgetData> results = new ArrayList<GadgetData>();
		for(Editor page : editors) {
			LinkedList<GadgetData> gadgets = page.getGadgets();
			for(GadgetData gad : gadgets) {
				if(gad.getGadgetGroupId() == gid) {
					results.add(gad);
				}
			}
		}
		return results;
	}

	@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
	@XmlElement
	public LinkedList<Integer> getWidgetGroups() {
		return widgetGroups;
	}

	public void setWidgetGroups(LinkedList<Integer> widgetGroups) {
		this.widgetGroups = widgetGroups;
	}

	@XmlElement
	public int getHMISize() {
		return hmiSize;
	}

	public void setHMISize(int size) {
		hmiSize = size;
	}

	/**
	 * @return the name
	 */
	@XmlElement
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	@XmlElement
	public LinkedList<Editor> getEditors() {
		return editors;
	}

	public void clearData() {
		for (Editor editor : editors) {
			editor.clearData();
		}

		editors.clear();
	}

	public Editor getEditor(int selected) {
		// The index goes straight to LinkedList.get, which throws IndexOutOfBoundsException for
		// out-of-range values.
		return editors.get(selected);
	}

	public void addEditor(Editor editor) {
		editors.add(editor);
	}

	public void removeEditor(Editor page) {
		editors.remove(page);
	}

	public void removeEditor(int selected) {
		editors.remove(selected);
	}

	public void setEditors(LinkedList<Editor> editors) {
		this.editors = editors;
	}

	/**
	 * Returns the orientation constant
	 * 
	 * @return the orientation
	 */
	@XmlElement
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Set the orientation for this page group. Refer to the static constants
	 * defined in this class
	 * 
	 * @param orientation
	 *            the orientation to set
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {

		return getName();
	}
}
