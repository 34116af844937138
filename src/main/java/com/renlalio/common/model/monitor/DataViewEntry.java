/*
 * Places one tag at a row and column inside a grid bounded by maxRow and maxColumn, with a count
 * of copies, and serializes it to XML along with the tag's edit value. The edit value is not a
 * field here: it is read from and written to the tag itself.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.core.xml.TagAdapter.ObjectTagAdapter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Listing tag before editValue writes the tag first, so when such XML is read back the tag is
 * already set by the time setEditValue runs.
 */
@XmlType(propOrder = {
	"tag",
	"editValue",
	"row",
	"column",
	"maxRow",
	"maxColumn",
	"copies",
})
public class DataViewEntry implements Serializable {

	private AdcAbstractTag tag;	
	private int row;
	private int column;
	private int maxRow;
	private int maxColumn;
	private int copies;
	
	// Used by XML binding; copies stays 0 here, while the other constructor starts it at 1.
	public DataViewEntry() {
	}
	
	public DataViewEntry(AdcAbstractTag tag, int row, int column, int maxRow, int maxColumn) {
		this.setTag(tag);
		this.setRow(row);
		this.setColumn(column);
		this.setMaxRow(maxRow);
		this.setMaxColumn(maxColumn);
		this.setCopies(1);
	}
	
	@XmlElement
	public int getRow() {
		return row;
	}

	@XmlElement
	public int getColumn() {
		return column;
	}
	
	@XmlElement
	public int getMaxRow() {
		return maxRow;
	}

	@XmlElement
	public int getMaxColumn() {
		return maxColumn;
	}
	
	@XmlElement
	public int getCopies() {
		return copies;
	}
	
	@XmlElement
	@XmlJavaTypeAdapter(ObjectTagAdapter.class)
	public AdcAbstractTag getTag() {
		return tag;
	}

	@XmlElement
	public AdcDataType getEditValue() {
		// Returns null when there is no tag or the tag is an array of structures.
		if (tag != null && !tag.isArrayOfStructure()) {
			return tag.getEditValue();
		}
		// values of array-of-structure tags are not saved
		return null;
	}
	
	public void setRow(int row) {
		this.row = row;
	}
	
	public void setColumn(int column) {
		this.column  = column;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}
	
	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}
	
	public void setTag(AdcAbstractTag tag) {
		this.tag = tag;
	}

	public void setEditValue(AdcDataType value) {
		// With no tag set yet, the value is dropped.
		if (tag != null) {
			tag.setEditValue(value);
		}
	}
	
	public void incrCopies() {
		copies++;
	}
	
	// Same position, same bounds and the same tag count as a match, where tags match if compareTo
	// gives 0 or both are null; copies is not compared, so entries that differ only in copies
	// match.
	public boolean matches(DataViewEntry o) {
		return this.row == o.row &&
				this.column == o.column &&
				this.maxRow == o.maxRow &&
				this.maxColumn == o.maxColumn &&
				(this.tag == null ? o.tag == null : this.tag.compareTo(o.tag) == 0);
	}
	
}
