/*
 * Terminal of a Protos X group. Its form (stack) type comes from its model definition; its extent
 * is the number of module positions it reports on the bus. Terminals that carry I/O create the
 * tags of their points.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcIoComponent;
import com.renlalio.common.model.plc.AdcIoPoint;
import com.renlalio.common.model.plc.StackableModule;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;
import unnamed.TagUtils;

public abstract class PxModule extends StackableModule {

	/** Base number of the chassis of a Protos X group, which the tags' system ids name. */
	static final int BASE_NUMBER = 1;

	/** The tags createTags made, in point order, while they are at hand. */
	private transient List<AdcTag> tags;
	/** System ids of the tags, as saved and read back. */
	private List<String> tagRefs = new ArrayList<String>();

	public PxModule() {
		super();
	}

	protected PxModule(final boolean abbrUse) {
		super(abbrUse);
	}

	/**
	 * How many module positions the terminal takes on the bus.
	 */
	public int getExtent() {
		return 1;
	}

	/**
	 * Whether the terminal carries I/O points.
	 */
	public boolean handlesIo() {
		return false;
	}

	/**
	 * Creates the tags of the terminal's points at the given group and position; with allIoTags
	 * false only the tags that are needed.
	 */
	public List<AdcTag> createTags(final int group, final int index, final boolean allIoTags) {
		tags = new ArrayList<AdcTag>();
		int channel = 1;
		if (this instanceof PxInputModule) {
			for (int i = 0; i < ((PxInputModule) this).getInputTagCount(); i++) {
				createTag((this instanceof PxAnalogModule) ? 41 : 11, group, index, channel++);
			}
		}
		if (this instanceof PxOutputModule) {
			for (int i = 0; i < ((PxOutputModule) this).getOutputTagCount(); i++) {
				createTag((this instanceof PxAnalogModule) ? 42 : 12, group, index, channel++);
			}
		}
		return new ArrayList<AdcTag>(tags);
	}

	/**
	 * A tag of the terminal's point at the given channel, named and addressed by the point's
	 * location; the terminal keeps it, and the edit that adds it hands out its system id.
	 */
	protected AdcTag createTag(final int dataType, final int group, final int index, final int channel) {
		final AdcTag tag = TagUtils.createUniqueTag("", dataType, group, BASE_NUMBER, index, channel, null,
				TagUtils.createDefaultDataType(dataType));
		tag.basicSetIOAddress(new AdcTagSystemId(dataType, group, BASE_NUMBER, index, channel).getSysId());
		tag.setIOPlaceholder(true);
		tags.add(tag);
		return tag;
	}

	/** The system ids the terminal's tags have now, or those read back. */
	@XmlElement(name = "tagRef")
	public List<String> getTagRefs() {
		if (tags != null) {
			tagRefs.clear();
			tags.forEach(tag -> tagRefs.add(tag.getTagSystemId().getSysId()));
		}
		return tagRefs;
	}

	public void setTagRefs(final List<String> tagRefs) {
		this.tagRefs = tagRefs;
	}

	/**
	 * The terminal's I/O points, one an input or output tag in point order, each with its tag's
	 * data type as createTags gives it.
	 */
	public Vector<AdcIoPoint> getPoints() {
		final Vector<AdcIoPoint> points = new Vector<AdcIoPoint>();
		final List<String> refs = getTagRefs();
		final int inputs = (this instanceof PxInputModule) ? ((PxInputModule) this).getInputTagCount() : 0;
		final int outputs = (this instanceof PxOutputModule) ? ((PxOutputModule) this).getOutputTagCount() : 0;
		for (int i = 0; i < Math.min(inputs + outputs, refs.size()); i++) {
			points.add(new AdcIoPoint(i + 1, ((this instanceof PxAnalogModule) ? 41 : 11) + ((i < inputs) ? 0 : 1), refs.get(i)));
		}
		return points;
	}

	/** The points come first, then the status items, as an I/O module gives them. */
	@Override
	public Vector<AdcIoComponent> getIoComponents() {
		final Vector<AdcIoComponent> components = super.getIoComponents();
		components.addAll(0, getPoints());
		return components;
	}

	/**
	 * The terminal's tags in the dictionary, in point order; inputs come before outputs.
	 */
	@Override
	public List<AdcTag> getTags(final TagNameDictionary dictionary) {
		return getTags(dictionary, 0, getTagRefs().size());
	}

	/** count of the terminal's tags in the dictionary from the given point on. */
	protected List<AdcTag> getTags(final TagNameDictionary dictionary, final int from, final int count) {
		final List<AdcTag> found = new ArrayList<AdcTag>();
		final List<String> refs = getTagRefs();
		for (int i = from; i < Math.min(from + count, refs.size()); i++) {
			final Object tag = dictionary.findTagBySysId(refs.get(i));
			if (tag instanceof AdcTag) {
				found.add((AdcTag) tag);
			}
		}
		return found;
	}
}
