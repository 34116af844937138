/*
 * Collects what a data view saves as XML: named lists of entries and a separate list of legends.
 * names and entries are parallel vectors, so names[i] labels entries[i]. addEntries appends to
 * both at once, while the setters replace one alone. Legends are not tied to any name index.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.xml.CollectionWrapperAdapter;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "DataViewData")
public class DataViewData {
	
	private Vector<String> names = new Vector<String>();
	private Vector<Vector<DataViewEntry>> entries = new Vector<Vector<DataViewEntry>>();
	private Vector<DataViewLegend> legends = new Vector<DataViewLegend>();
	
	public void addEntries(String name, Vector<DataViewEntry> entries) {
		this.names.add(name);
		this.entries.add(entries);
	}
	
	/**
	 * Builds the legend from the tag, its color value and its offset, and appends it.
	 */
	public void addLegend(AdcAbstractTag tag, int rgb, int offset) {
		this.legends.add(new DataViewLegend(tag, rgb, offset));
	}
	
	@XmlElement
	public Vector<String> getNames() {
		return names;
	}
	
	/**
	 * JAXB cannot map a vector of vectors directly, so CollectionWrapperAdapter converts the
	 * nested lists for XML.
	 */
	@XmlElement
	@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
	public Vector<Vector<DataViewEntry>> getEntries() {
		return entries;
	}
	
	@XmlElement
	public Vector<DataViewLegend> getLegends() {
		return legends;
	}
	
	public void setNames(Vector<String> names) {
		this.names = names;
	}

	public void setEntries(Vector<Vector<DataViewEntry>> entries) {
		this.entries = entries;
	}

	public void setLegends(Vector<DataViewLegend> legends) {
		this.legends = legends;
	}
}
