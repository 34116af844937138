/*
 * Holder of instructions or gadgets together with the tags they use: a task, a clipboard transfer
 * of rungs or instructions, an instruction dialog, or imported HMI data. It gives the hosted
 * objects, their tag list and dictionary, and the user-defined structures and structure tags they
 * need. A host travels through the clipboard in serialized form.
 */
package com.renlalio.common.model;

import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.TagNameDictionary;

public interface InstructionHost<T> extends Serializable {

	/**
	 * The hosted objects whose operands name tags. Every host but the instruction dialog
	 * (which reaches its tags through its own tag source) overrides this; a host without a list
	 * of its own hosts none.
	 */
	default List<T> getTagHosts() {
		return new ArrayList<T>();
	}

	/** The tags the hosted objects use: those of the host's dictionary. */
	default AdcTagList getTagList() {
		return getDictionary().getTagList();
	}

	/** The user-defined structures the hosted objects use: those the dictionary defines. */
	default Collection<? extends Structure> getStructures() {
		return getDictionary().getUDSDefinitions().getDefinitions().values();
	}

	/** The dictionary that resolves the hosted objects' tag names: built for the host's own tags. */
	default TagNameDictionary getDictionary() {
		return createDictionary();
	}

	/** All tags of the structures the hosted objects use, each once. */
	default Set<AdcTag> getStructureTags() {
		Set<AdcTag> result = new HashSet<AdcTag>();
		getDictionary().values().stream().filter(tag -> tag.isStructure()).forEach(tag -> result.add((AdcTag) tag));
		return result;
	}

	/** Builds a dictionary for the host's own tags, when it has none yet. */
	default TagNameDictionary createDictionary() {
		return createDictionary(new HashMap<Structure, Set<AdcTag>>());
	}

	/**
	 * Builds a dictionary holding the given structures and their tags, for hosts that carry
	 * their tags grouped by structure.
	 */
	default TagNameDictionary createDictionary(Map<Structure, Set<AdcTag>> structureTags) {
		TagNameDictionary dictionary = new TagNameDictionary(true);
		Map<String, UDS> definitions = new HashMap<String, UDS>();
		for (Structure structure : structureTags.keySet()) {
			if (structure instanceof UDS) {
				definitions.put(structure.getName(), (UDS) structure);
			}
		}
		UDSDefinitions structures = new UDSDefinitions();
		structures.setDefinitions(definitions);
		dictionary.setUDSDefinitions(structures);
		dictionary.addTags(collectStructureTags(structureTags));
		return dictionary;
	}

	/** Merges the tag sets of all structures into one set, so a shared tag appears once. */
	default Set<AdcTag> collectStructureTags(Map<Structure, Set<AdcTag>> structureTags) {
		Set<AdcTag> result = new HashSet<AdcTag>();
		for (Set<AdcTag> tags : structureTags.values()) {
			if (tags != null) {
				result.addAll(tags);
			}
		}
		return result;
	}
}
