/*
 * Bundles an HMIDataManager with the structures and tag list it relies on, so they are written and
 * read as one JAXB document in the order structures, tagList, manager. The manager constructor
 * fills structures and tags from getTagNameDictionary. The setters keep AdcSystem's dictionary in
 * step, clearing it when a manager is set and installing getDictionary() when a tag list is set.
 * Tag hosts are the gadgets that the manager's getDataModels gathers.
 */
package com.renlalio.common.model.hmi;

import com.renlalio.common.model.DataOperandSource;
import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import unnamed.Importable;
import unnamed.TagNameDictionary;

@XmlRootElement(name = "HMIImportData")
@XmlType(propOrder = { "structures", "tagList", "manager" })
public class HMIImportData
		implements
			Importable,
			InstructionHost<DataOperandSource> {
	private Set<Structure> structures = new HashSet<Structure>();
	private AdcTagList tagList = new AdcTagList();
	private HMIDataManager manager = null;
	private UUID projectKey = null;

	public HMIImportData() {

	}

	public HMIImportData(HMIDataManager hmiManager) {
		manager = hmiManager;
		TagNameDictionary dictionary = getTagNameDictionary();
		structures.addAll(dictionary.getUDSDefinitions().getDefinitionList());
		tagList = dictionary.getTagList();
	}

	/** The tag dictionary of the project open in the program, whose structures and tags the manager uses. */
	private TagNameDictionary getTagNameDictionary() {
		return AdcSystem.getCurrentProject().getTagnameDictionary();
	}

	public UUID getProjectKey() {
		return projectKey;
	}

	public void setProjectKey(String uuid) {
		// UUID.fromString throws IllegalArgumentException on a malformed string, and in that case
		// the key stays as it was.
		projectKey = UUID.fromString(uuid);
	}

	/**
	 * @return the manager
	 */
	@XmlElement
	public HMIDataManager getManager() {
		return manager;
	}

	/**
	 * @param manager the manager to set
	 */
	public void setManager(HMIDataManager manager) {
		this.manager = manager;
		AdcSystem.setTagnameDictionary(null);
	}

	/**
	 * @return the structures
	 */
	@Override
	@XmlElement
	public Set<Structure> getStructures() {
		return structures;
	}

	/**
	 * @param structures the structures to set
	 */
	public void setStructures(Set<Structure> structures) {
		// Merges into the existing set instead of replacing it, so structures added earlier are
		// kept and the set drops duplicates.
		this.structures.addAll(structures);
	}

	@Override
	public List<DataOperandSource> getTagHosts() {
		// Requires a manager; after the no-argument constructor it stays null until setManager is
		// called.
		return manager.getDataModels();
	}

	/**
	 * @return the tagList
	 */
	@Override
	@XmlElement
	public AdcTagList getTagList() {
		return tagList;
	}

	/**
	 * @param tagList the tagList to set
	 */
	public void setTagList(AdcTagList tagList) {
		this.tagList = tagList;
		AdcSystem.setTagnameDictionary(this.getDictionary());
	}

}
