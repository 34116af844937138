/*
 * Ties a tag to a color value and an offset for a data view legend, with getters marked for XML
 * output. The tag is written through AbstractTagAdapter rather than as a plain bean.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.core.xml.TagAdapter.AbstractTagAdapter;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

public class DataViewLegend {
	
	private AdcAbstractTag tag;
	private int rgb;
	private int offset;
	
	/**
	 * Leaves tag null and rgb and offset at 0, for XML binding.
	 */
	public DataViewLegend() {
	}
	
	public DataViewLegend(AdcAbstractTag tag, int rgb, int offset) {
		this.tag = tag;
		this.rgb = rgb;
		this.offset = offset; 
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(AbstractTagAdapter.class)
	public AdcAbstractTag getTag() {
		return tag;
	}

	@XmlElement
	public int getRGB() {
		return rgb;
	}

	@XmlElement
	public int getOffset() {
		return offset;
	}

	public void setTag(AdcAbstractTag tag) {
		this.tag = tag;
	}

	public void setRGB(int rgb) {
		this.rgb = rgb;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
