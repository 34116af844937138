/*
 * Holds the program-wide list of HMI groups, each with editors that carry GadgetData, and answers
 * questions by walking that three-level tree: whether a group or page UUID exists, which gadgets
 * use a background image, and the next free gadget id. A single shared instance is created lazily
 * by getInstance, and setInstance swaps it and adopts its group list. The groups list and
 * lastUsedGadgetId are the state that JAXB reads and writes through the annotated getters. Only
 * getNextObjectId synchronizes, on this manager; the other methods read and change the list
 * without a lock.
 */
package com.renlalio.common.model.hmi;

import com.renlalio.common.model.DataOperandSource;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "HMIDataManager")
public class HMIDataManager {

	/**
	 * Shared instance, created on the first getInstance call and replaced by setInstance.
	 */
	private static HMIDataManager instance = null;
	private LinkedList<HMI> groups = new LinkedList<HMI>();
	/**
	 * Highest gadget id recorded by the last allocation; it is serialized, and resetGadgetId sets
	 * it back to 0.
	 */
	private int lastUsedGadgetId = 0;

	public static HMIDataManager getInstance() {
		if (instance == null) {
			instance = new HMIDataManager();
		}
		return instance;
	}

	/**
	 * Replaces the shared instance and takes over its groups.
	 *
	 * @param newInstance the manager to use as the shared instance
	 */
	public void setInstance(HMIDataManager newInstance) {
		instance = newInstance;
		// Adopts the same list object, so later changes made through either manager show up in
		// both.
		groups = newInstance.getHMIs();
	}

	@XmlElement
	public int getLastUsedGadgetId() {
		return lastUsedGadgetId;
	}

	public void setLastUsedGadgetId(int newLastUsed) {
		lastUsedGadgetId = newLastUsed;
	}

	/**
	 * Ids do not come from a counter but are recomputed from every gadget now in the tree, so an
	 * id freed by deleting a gadget is handed out again.
	 */
	public int allocateGadgetId() {
		return getNextObjectId();
	}

	public void resetGadgetId() {
		lastUsedGadgetId = 0;
	}

	public boolean containsGroupUuid(UUID uuid) {
		boolean result = false;

		for (HMI group : groups) {
			if (group.uuidsMatch(uuid)) {
				result = true;
				break;
			}
		}

		return result;
	}

	public boolean containsPageUuid(UUID uuid) {
		boolean result = false;

		for (HMI group : groups) {
			LinkedList<Editor> pages = group.getEditors();

			for (Editor page : pages) {
				if (page.uuidsMatch(uuid)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * The given gadget is excluded by identity, so true means some other gadget still renders the
	 * same background image path.
	 */
	public boolean checkForOtherReferences(GadgetData gadget, String imageFilePath) {
		boolean result = false;

		for (HMI group : groups) {
			LinkedList<Editor> pages = group.getEditors();

			for (Editor page : pages) {
				LinkedList<GadgetData> gadgets = page.getGadgets();

				for (GadgetData gadgetData : gadgets) {
					if (gadgetData != gadget) {
						if (gadgetData.getRenderedBackgroundImageName() != null
								&& gadgetData.getRenderedBackgroundImageName().equals(imageFilePath)) {
							result = true;
							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the size of the gadget with the largest area that uses the image, or null when none
	 * does; on equal areas the first one found is kept. Example: 100x50 and then 60x90 give 5000
	 * against 5400, so 60x90 wins.
	 */
	public Dimension getImageUsageInfo(String imageFileName) {
		Dimension results = null;

		for (HMI group : groups) {
			LinkedList<Editor> pages = group.getEditors();

			for (Editor page : pages) {
				LinkedList<GadgetData> gadgets = page.getGadgets();

				for (GadgetData gadgetData : gadgets) {
					if (gadgetData.getRenderedBackgroundImageName() != null
							&& gadgetData.getRenderedBackgroundImageName().equals(imageFileName)) {
						int w = gadgetData.getWidth();
						int h = gadgetData.getHeight();
						int currentArea = w * h;

						if (results == null) {
							results = new Dimension(w, h);
						} else {
							int largest = results.width * results.height;

							if (currentArea > largest) {
								results = new Dimension(w, h);
							}
						}

					}
				}
			}
		}

		return results;
	}

	private int getNextObjectId() {
		// Locking on this manager makes concurrent allocations through it run one at a time.
		synchronized (this) {
			LinkedList<Integer> ids = new LinkedList<Integer>();

			for (HMI group : groups) {
				LinkedList<Editor> pages = group.getEditors();

				for (Editor page : pages) {
					LinkedList<GadgetData> gadgets = page.getGadgets();

					for (GadgetData gadget : gadgets) {
						ids.add(gadget.getGadgetId());
					}
				}
			}

			// Picks the lowest positive id missing from the sorted list, or else one past the
			// highest. Example: ids 1,2,4 give end 4, and 3 is absent, so 3 is returned and
			// lastUsedGadgetId becomes 4; ids 1,2,3 give 4; no gadgets give end 0 and result 1.
			int result = 0;
			Collections.sort(ids);
			int end = 0;

			if (!ids.isEmpty()) {
				end = ids.getLast();
			}

			boolean found = false;

			for (int i = 1; i <= end; i++) {
				if (!ids.contains(i)) {
					result = i;
					found = true;
					break;
				}
			}

			if (!found) {
				result = end + 1;
				lastUsedGadgetId = result;
			} else {
				lastUsedGadgetId = ids.getLast();
			}

			return result;
		}
	}

	@XmlElement
	public LinkedList<HMI> getHMIs() {
		return groups;
	}

	public HMI getGroupByName(String name) {
		HMI result = null;

		for (HMI group : groups) {
			// The argument is the receiver of equals, so a group with a null name is skipped,
			// while a null argument throws NullPointerException.
			if (name.equals(group.getName())) {
				result = group;
				break;
			}

		}

		return result;
	}

	public boolean hasGroups() {
		return groups.size() > 0;
	}

	/**
	 * True only when at least one group has a page; groups that have no pages do not count as
	 * data.
	 */
	public boolean containsData() {
		boolean result = false;

		for (HMI group : groups) {
			if (!group.getEditors().isEmpty()) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Each group clears its own editors first, and then the list itself is emptied.
	 */
	public void clearData() {

		for (HMI group : groups) {
			group.clearData();
		}

		groups.clear();
	}

	public HMI getGroup(int selected) {
		// -1 means no selection and yields null; any other out-of-range index makes LinkedList.get
		// throw IndexOutOfBoundsException.
		return selected != -1 ? groups.get(selected) : null;
	}

	private void defaultName(HMI group) {
		// The number comes from the size before the add, so with two groups the new one is named
		// Group 3.
		String name = "Group " + (groups.size() + 1);
		group.setName(name);
	}

	public boolean groupNameExists(String name) {
		return getGroupByName(name) != null;
	}

	public String getAvailablePageName(int selectedGroup, String name) {
		int count = 1;
		String tempName = name;
		// Each suffix is built from the original name, not from the previous try: Main, then
		// Main_COPY1, then Main_COPY2, until the name is unused in that group.
		while (pageNameExists(groups.get(selectedGroup), name)) {
			name = tempName + "_COPY" + count;
			count++;
		}

		return name;
	}

	private boolean pageNameExists(HMI group, String name) {
		boolean result = false;

		for (Editor page : group.getEditors()) {
			if (page.getName().equals(name)) {
				result = true;
				break;
			}

		}

		return result;
	}

	public void setHMIs(LinkedList<HMI> newGroups) {
		groups = newGroups;
	}

	public void addGroup(HMI group) {

		// Only unnamed groups get a default name; the index overload below never sets one.
		if (group.getName() == null) {
			defaultName(group);
		}

		groups.add(group);
	}

	public void addGroup(int index, HMI group) {
		groups.add(index, group);
	}

	public void removeGroupByUuid(UUID uuid) {
		// Iterates over a copy so that removing from groups does not disturb the loop.
		List<HMI> removeMe = new LinkedList<HMI>(groups);

		for (HMI group : removeMe) {
			if (Objects.equals(group.getUuid(), uuid)) {
				groups.remove(group);
			}
		}
	}

	public void removePageByUuid(UUID uuid) {

		for (HMI group : groups) {
			LinkedList<Editor> editors = group.getEditors();
			// A copy is iterated because removeEditor changes the group's editor list during the
			// loop.
			List<Editor> removeMe = new LinkedList<Editor>(editors);

			for (Editor editor : removeMe) {
				if (Objects.equals(editor.getUuid(), uuid)) {
					group.removeEditor(editor);
				}
			}
		}
	}

	public void removeGroup(int index) {
		groups.remove(index);
	}

	public void removeGroup(HMI group) {
		groups.remove(group);
	}

	/**
	 * Flattens every gadget of every editor of every group into one list, which HMIImportData
	 * returns as its tag hosts.
	 */
	protected List<DataOperandSource> getDataModels() {
		List<DataOperandSource> results = new ArrayList<>();

		for (HMI group : groups) {
			LinkedList<Editor> editors = group.getEditors();

			for (Editor editor : editors) {
				LinkedList<GadgetData> gadgets = editor.getGadgets();
				
				for (GadgetData gadget : gadgets) {
					results.add(gadget);
				}
			}
		}

		return results;
	}
}
