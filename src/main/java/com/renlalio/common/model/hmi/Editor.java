/*
 * Models one HMI page: an ordered LinkedList of GadgetData plus a UUID, name, page number and
 * background color, with getters marked for JAXB XML output. Tag removal works in two steps:
 * removeTagReferences first snapshots every gadget into gadgetsCopy and then strips references
 * from the live list, and restoreTagreferences later swaps that snapshot in as the live list.
 * Restoring has an effect only after removeTagReferences has run at least once.
 */
package com.renlalio.common.model.hmi;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.util.LinkedList;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;

/**
 * Container for all the data tied to one PLC HMI routine gadget component data
 */
public class Editor implements ModelObject.IdentifiablePart {

	// unique identifier for the Routine Gadget component
	private UUID uuid = null;

	// page number of the Routine Gadget component
	private int pageNumber = 0;

	// name of this specific Editor
	private String name = "Page";

	// collection of gadget components assigned to this Editor
	private LinkedList<GadgetData> gadgets = null;

	// deep copy for the gadget components
	private LinkedList<GadgetData> gadgetsCopy = null;

	/**
	 * Color.getRGB packs the value with its alpha byte, which intColorToHex later masks off.
	 */
	private Integer backgroundColor = new Color(241, 241, 241).getRGB();// default to light gray

	public Editor() {
		uuid = UUID.randomUUID();
		gadgets = new LinkedList<GadgetData>();
	}

	public Editor(int pageNumber, String name) {
		// super() here is Object's constructor, so this constructor repeats the default one's
		// field setup itself rather than calling it.
		super();
		this.pageNumber = pageNumber;
		this.name = name;
		uuid = UUID.randomUUID();
		gadgets = new LinkedList<GadgetData>();
	}

	/**
	 * Returns the name of the Editor.
	 * 
	 * @return name
	 */
	@Override
	@XmlElement
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the Editor.
	 * 
	 * @param name
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Add a new GadgetData to the Editor.
	 * 
	 * @param data
	 */
	public void addGadgetData(GadgetData data) {
		gadgets.add(data);
	}

	/**
	 * Add a new GadgetData to the Editor at the specified index.
	 * 0 is the first and list.size() is the last.
	 * 
	 * @param data
	 */
	public void addGadgetData(int index, GadgetData data) {
		// An index equal to size() appends; any index outside 0 to size() is silently ignored,
		// with no exception.
		if (index >= 0 && index <= gadgets.size()) {
			gadgets.add(index,data);
		}
	}

	/**
	 * Removes the GadgetData from the Editor.
	 * 
	 * @param data
	 *            - gadget that needs to be removed.
	 */
	public void removeGadgetData(GadgetData data) {
		gadgets.remove(data);
	}

	/**
	 * Removes all data in the Editor.
	 */
	public void clearData() {
		gadgets.clear();
	}

	/**
	 * Removes the tag from the all the Gadgets that are currently in memory.
	 */
	public void removeTagReferences(AdcTag tag) {
		// The snapshot must be taken before any reference is removed, otherwise
		// restoreTagreferences would bring back the stripped gadgets.
		makeDeepCopy();
		for (GadgetData gadgetData : gadgets) {
			// Gadgets are matched by tag name, so a different AdcTag object with the same name
			// also counts.
			if (gadgetData.hasTagReference(tag.getTagName())) {
				gadgetData.removeTagReference(tag);
			}
		}
	}

	/**
	 * Checks for a references of the tag in the gadget components of the
	 * Editor.
	 * 
	 * @param tag
	 * @return true if any gadget references the tag
	 */
	public boolean hasTagReference(AdcTag tag) {

		for (GadgetData gadgetData : gadgets) {
			if (gadgetData.hasTagReference(tag.getTagName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create a deep copy of the gadget components before tag references are
	 * removed.
	 */
	private void makeDeepCopy() {
		LinkedList<GadgetData> gadgetsCopy = new LinkedList<GadgetData>();

		for (GadgetData gadget : gadgets) {
			// Each gadget is rebuilt through the GadgetData copy constructor, so gadgetsCopy holds
			// new entries rather than the live ones.
			gadgetsCopy.add(new GadgetData(gadget));
		}
		this.gadgetsCopy = gadgetsCopy;
	}

	/**
	 * Restores the tag references in the gadget components.
	 */
	public void restoreTagreferences() {
		if (gadgetsCopy != null) {
			// After the swap both fields refer to the same list, so later edits to gadgets also
			// change gadgetsCopy and a second restore has no further effect.
			gadgets = gadgetsCopy;
		}
	}

	/**
	 * Returns the active collection of GadgetData objects for this editor.
	 * 
	 * @return gadgets
	 */
	@XmlElement
	public LinkedList<GadgetData> getGadgets() {
		return gadgets;
	}

	/**
	 * Sets the new collection of GadgetData objects for this editor.
	 * 
	 * @param gadgets
	 */
	public void setGadgets(LinkedList<GadgetData> gadgets) {
		this.gadgets = gadgets;
	}

	/**
	 * Returns the UUID identifier of this Editor.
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
	 * Generate the Title that will be used on a Tab.
	 * 
	 * @return the tab title
	 */
	public String getTabTitle() {
		return getName();
	}

	/**
	 * Generate the Tooltip that will be used on a Tab.
	 * 
	 * @return the tab tooltip
	 */
	public String getTabTitleTooltip() {
		// For page 3 this gives "Page Number: 3"; the name appears only in the tab title.
		return "Page Number: " + pageNumber;
	}

	/**
	 * Returns the page number for the Editor.
	 * 
	 * @return pageNumber
	 */
	@XmlElement
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Sets the page number for the Editor.
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Checks if the internal uuid for this object matches the one passed into
	 * this method as a parameter.
	 * 
	 * @param anotherUUID
	 *            UUID 
	 * @return true (match) or argument differs/null (no match)
	 */
	public boolean uuidsMatch(UUID anotherUUID) {
		// A null argument or a null own uuid both give false.
		return uuid != null && uuid.equals(anotherUUID);
	}

	/**
	 * Convert color from int to hex
	 * @param color The color to convert
	 * @return the converted color
	 */
	private String intColorToHex(Integer color) {
		// Example: the default Color(241, 241, 241) gives red, green and blue of 241 each,
		// formatted as two-digit lowercase hex to "#f1f1f1"; bits above the low 24 are dropped.
		int red = (color >> 16) & 0xFF;
		int green = (color >> 8) & 0xFF;
		int blue = (color) & 0xFF;
		return String.format("#%02x%02x%02x", red, green, blue);
	}

	/**
	 * Get the background color for this page
	 * @return the background color
	 */
	public String getBackGroundColorInHex() {
		return intColorToHex(backgroundColor);
	}

	/**
	 * Set the background color for this page
	 */
	public void setBackgroundColor(Integer backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@XmlElement
	public Integer getBackgroundColor() {
		return backgroundColor;
	}


	@Override
	public String toString() {
		return getName();
	}
}
