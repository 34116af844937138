/*
 * A plain holder for a page group's id, name, page index, label, tag and a map from gadget
 * property to gadget. The constructor sets numbers to 0, strings to empty and the tag to null, and
 * the setters only overwrite fields.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.HashMap;

import unnamed.GadgetProperty;
import unnamed.HmiGadget;

public class PageGroup {
	/**
	 * Created empty in the constructor; nothing in this class adds to it or reads it.
	 */
	private HashMap<GadgetProperty, HmiGadget> gadgetMap;
	private int groupId;
	private String groupName;
	private int pageIndex;
	private String label;
	private AdcAbstractTag tag;
	
	/**
	 * Protected, so instances are created only from this package or from subclasses.
	 */
	protected PageGroup() {
		gadgetMap = new HashMap<GadgetProperty, HmiGadget>();
		groupId = 0;
		groupName = "";
		pageIndex = 0;
		label = "";
		tag = null;
	}
	
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public void setGroupName(String name) {
		this.groupName = name;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setTag(AdcAbstractTag tag) {
		this.tag = tag;
	}
}
