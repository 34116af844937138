/*
 * Wraps one project tag as a row of a data-view table and keeps that row's view state: edited,
 * dirty, forced, expanded and display-format flags. The inner TagState holds the tag, its element
 * count, and lazily built element tags for array cells, structure members or word bits. Most
 * queries come in pairs: a plain form and an "At" form that takes an element index. Index -1
 * always means the row's own tag, and 0 or more means an element. Edits go through setEditValue,
 * which writes the tag and, when notification is enabled, fires "prop.row.edited" once per marked
 * edit. Child rows link back to their parent, and destruct tears the tree down from the leaves up.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.monitor.DataViewEntry;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcDataType.DisplayFormat;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.BasicTag;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import unnamed.ProjectManager;
import unnamed.GridSettings;
import unnamed.TagUtils;
import unnamed.TagNameDictionary;
import unnamed.TagFilter;
import unnamed.PropertyChangeRegistry;
import unnamed.Destructible;

public class DataViewRow implements Destructible, Serializable {

	/**
	 * Only read by getEditValueFromXml; setEditValueFromXml writes to the tag's edit value and
	 * never to this field.
	 */
	private AdcDataType editValueFromXml = null;
	private Boolean dirty = FALSE;
	private Boolean readOnlyRow = FALSE;
	private Boolean marked = FALSE;
	/**
	 * Records whether the last current-value read for each index (-1 for the whole tag) returned a
	 * value.
	 */
	private HashMap<Integer, Boolean> hasCurnValues = new HashMap<>();
	/**
	 * Edited flags keyed like hasCurnValues; a missing key reads as not edited.
	 */
	private HashMap<Integer, Boolean> editedFlags = new HashMap<>();
	private TagState tagData;
	private List<DataViewRow> childRows = new ArrayList<DataViewRow>();
	private DataViewRow parentRow;
	protected static final Color colorWhite = Color.WHITE;
	protected static final Color colorGreen = Color.GREEN;
	/**
	 * These grid colours are read once when the class loads, and because the fields are final they
	 * keep those values afterwards.
	 */
	protected static final Color colorPrimary = GridSettings.getPrimaryColor();
	protected static final Color colorSecondary = GridSettings.getSecondaryColor();
	protected static final Color colorTertiary = GridSettings.getTertiaryColor();
	protected static final Color colorQuaternary = GridSettings.getQuaternaryColor();
	protected static final Color colorBase = GridSettings.baseColor;
	protected static final Color colorLightGreen = new Color(204, 255, 230);
	protected static final Color colorLightGray = new Color(240, 240, 240);
	
	
	
	/**
	 * Empty row with no tag, so calls that dereference the tag will fail until setTagName or
	 * setProjTag assigns one.
	 */
	public DataViewRow() {
		tagData = new TagState(null);
	}
	
	public DataViewRow(DataViewEntry viewEntry) {
		AdcAbstractTag tag = viewEntry.getTag();
		// Re-resolves the entry's tag by name against the module context, filtered to the same
		// data type. If that lookup yields nothing, the row holds no tag.
		AdcDataOperand operand = tag != null ? TagUtils.parseOperand(tag.getTagName(), AdcSystem.getTagnameDictionary(), new TagFilter(Arrays.asList(tag.getDataType())), false) : null;
		tagData = new TagState(operand != null ? operand.getTag() : null);
	}
	
	protected DataViewRow(AdcAbstractTag tag) {
		tagData = new TagState(tag);
		// Only this constructor seeds the -1 edited flag, and isEdited treats a missing key as
		// false anyway.
		editedFlags.put(-1, FALSE);
	}
	
	protected DataViewRow createChild() {
		// The child wraps the same tag as its parent, but it gets its own TagState and therefore
		// its own flags and caches.
		DataViewRow child = new DataViewRow(tagData.getTag());
		childRows.add(child);
		child.parentRow = this;
		return child;
	}
	
	protected DataViewRow createChildAt(int index) {
		// The child wraps element `index` of this row's tag, creating and caching that element tag
		// if needed.
		DataViewRow child = new DataViewRow(tagData.getTag(index));
		childRows.add(child);
		child.parentRow = this;
		return child;
	}

	@Override
	public void destruct() {
		// Works on a copy because each child's destruct removes that child from this list, which
		// would break iteration over the live list.
		List<DataViewRow> children = new ArrayList<>(childRows);
		children.forEach(child -> child.destruct());
		if (parentRow != null) {
			parentRow.childRows.remove(this);
			parentRow = null;
		}
		hasCurnValues.clear();
		editedFlags.clear();
		// Only the tag and the element cache are dropped; formats, forced and expanded sets stay
		// in place.
		tagData.clear();
		childRows.clear();
	}
	
	/**
	 * Turns an index operand into a zero-based index. The value comes from a constant, or from a
	 * tag's current value when it has one. For example, 5 becomes 4, while 0, or a tag with no
	 * current value, stays 0.
	 */
	public int getArrayIndex(AdcDataOperand operand) {
		int index = 0;
		if (operand != null) {
			if (operand.getData() instanceof AdcConstTag)
				index = ((AdcConstTag)operand.getData()).getIntValue();
			else if (operand.getData() instanceof AdcTag) {
				if (((AdcTag)operand.getData()).getCurnValue() != null)
					index = ((AdcTag)operand.getData()).getCurnValue().intValue();
			}
			// Zero is not decremented, so both 0 and 1 map to index 0.
			if (index != 0) 
				index--;
		}
		return index;
	}
	
	public int getRow() {
		// Only array-element tags carry row and column references; every other tag reports 0.
		if(getTag() instanceof AdcArrayTag) { 
			AdcDataOperand row = ((AdcArrayTag)this.getTag()).getRowTagRef();
			if(row != null) 
				return getArrayIndex(row);
		}
		return 0;
	}
	 
	public int getColumn() {
		if(getTag() instanceof AdcArrayTag) { 
			AdcDataOperand col = ((AdcArrayTag)this.getTag()).getColTagRef();
			if(col != null) 
				return getArrayIndex(col);
		}
		return 0;
	}
	
  public int getTableRow() {
    // Flattens row and column using the column count from the first dimension. With getRow() 1,
    // getColumn() 2 and 4 columns, the result is 1*4 + 2 = 6.
    return getRow() * tagData.getCols() + getColumn();
  }
  
	public int getMaxRowFromXML() {
	  AdcAbstractTag tag = tagData.getTag();
	  // Reads the size from the root tag, so an element row reports its whole array's dimensions.
	  // The root must be an AdcTag or the cast fails.
	  return tag != null ? ((AdcTag)tag.getRootTag()).getNumRows() : 0;
	}
	
	public int getMaxColumnFromXML() {
    AdcAbstractTag tag = tagData.getTag();
    return tag != null ? ((AdcTag)tag.getRootTag()).getNumCols() : 0;
	}	
		
	public AdcAbstractTag getTag() {
		return tagData.getTag();
	}
	
	public Object getProjTag() {
		return tagData.getTag();
	}

	public void setProjTag(Object obj) {
		if (obj instanceof AdcAbstractTag) {
			AdcAbstractTag tag = (AdcAbstractTag)obj;
			TagNameDictionary context = AdcSystem.getTagnameDictionary();
			// Every AdcTag operand inside the tag is rebound to the tag of the same name in the
			// current module context. If one operand already held this exact tag, the row adopts
			// that operand's rebound tag instead.
			List<AdcDataOperand> members = tag.getMembers(AdcTag.class);
			AdcDataOperand operand = members.stream().filter(o -> o.getData() == tag).findFirst().orElse(null);
			members.forEach(m -> {
				m.setData(context.findTag(m.getTagName()));
			});
			tagData.setTag(operand != null ? operand.getTag() : tag);
		}
	}
	
	protected AdcTag getRootTag() {
	  // Returns null rather than failing when the root is not an AdcTag.
	  return (tagData.getTag().getRootTag() instanceof AdcTag) ? (AdcTag)tagData.getTag().getRootTag() : null;
	}
	
	protected String getComment() {
    return tagData.getTag().getElementComment(0);
	}

  protected String getCommentAt(int arrayIndex) {
    return tagData.getTag(arrayIndex).getElementComment(0);
  }
 
	protected boolean isValueEditable() {
	  return isValueEditableAt(-1);
	}
	
  protected boolean isValueEditableAt(int arrayIndex) {
    AdcAbstractTag  tag = (arrayIndex < 0) ?  tagData.getTag() : tagData.getTag(arrayIndex);
    // An element is editable only when its containing tags are not deleted, the row allows edits,
    // the row is not dirty, and the tag itself accepts values.
    return !isDeleted() && isRowEditable() && isDirty() == false && tag.isValueEditable();
  }
	
	protected boolean isExpandable(int... arrayIndex) {
	  // The varargs index is optional; with none given, the row's own tag (-1) is checked.
	  int index = arrayIndex.length > 0 ? arrayIndex[0] : -1;
		AdcAbstractTag  tag = (index >= 0) ?  tagData.getTag(arrayIndex[0]) : tagData.getTag();
		AdcProject proj = ProjectManager.getProject();
		// Compound tags are always expandable. Other tags count only when bit-of-word is enabled
		// for the project and the index is already marked expanded.
		return tag.isCompound()
				|| (proj != null && proj.isBitOfWordEnabled() && isExpandedAt(index));
	}
	
	public boolean isArray() {
		return tagData.getTag().isArrayTag();
	}

	public boolean isArray(int arrayIndex) {
		AdcAbstractTag tag = tagData.getTag(arrayIndex);
		return tag != null && tag.isArrayTag();
	}

  public boolean isStructure() {
    return isStructure(-1);
  }
	
  public boolean isStructure(int arrayIndex) {
		return ((arrayIndex < 0) ?  tagData.getTag() : tagData.getTag(arrayIndex)).isBasicStructure();
	}	
  
  public int getChildCount() {
    // The element count fixed when the TagState was built: array cells, structure members or bits.
    return tagData.size();
  }

	protected boolean isExpanded() {
	  return isExpandedAt(-1);
	}

  protected boolean isExpandedAt(int arrayIndex) {
    return tagData.isExpanded(arrayIndex);
  }
  
  protected void setExpanded(boolean value) {
    setExpandedAt(-1, value);
  }

  protected void setExpandedAt(int arrayIndex, boolean expanded) {
    tagData.setExpanded(arrayIndex, expanded);
  }
		
  protected boolean isBitOfWordTag() {
	  return tagData.getTag() instanceof AdcBitOfWordTag;
	}
  
  protected boolean isDeleted() {
    return tagData.isDeleted();
  }

	protected void setDirty() {
		dirty = TRUE;
	}

	protected void clearDirty() {
		dirty = FALSE;
	}

	protected boolean isDirty() {
		return dirty;
	}

	protected void markEdited() {
	  editedFlags.put(-1, TRUE);
	}
	
	protected void markEditedAt(int arrayIndex) {
    editedFlags.put(arrayIndex, TRUE);
	}

	protected boolean isEdited() {
	  Boolean edited = editedFlags.get(-1);
		return edited != null && edited.booleanValue();
	}
	
	protected boolean isEditedAt(int arrayIndex) {
    Boolean edited = editedFlags.get(arrayIndex);
    return edited != null && edited.booleanValue();	  
	}

	public AdcAbstractTag getTag(int arrayIndex) {
		// Indices at or beyond the element count give null. Negative indices are passed on to
		// TagState unchanged.
		return arrayIndex < tagData.size() ? tagData.getTag(arrayIndex) : null;
	}

	public AdcAbstractTag getTagAt(int arrayIndex) {
		// Unlike getTag, an element created here is not put in the cache, so each call on an
		// uncached index builds a new element tag.
		AdcAbstractTag tag = tagData.findTag(arrayIndex);	
		return tag != null ? tag : tagData.createTag(arrayIndex);
	}
	
	public String getTagName(int arrayIndex) {
	  return getTag(arrayIndex).getStructElementName();
	}

	protected void clearEdited() {
	  editedFlags.put(-1, FALSE);
	}
	
	protected void clearEditedAt(int arrayIndex) {
	  editedFlags.put(arrayIndex, FALSE);
	}
	
	protected void setHasCurnValue(Boolean flag) {
	  hasCurnValues.put(-1, flag);
	}
	
	protected void setHasCurnValueAt(int arrayIndex, Boolean flag) {
	  hasCurnValues.put(arrayIndex, flag);
	}

	protected boolean isRowEditable() {
		return true;
	}

	protected boolean isRowEditableAt(int index) {
		return true;
	}

	public String getTagName() {
		return tagData.getTag().getTagName();
	}

	public String getDisplayTagName() {
	  return tagData.getTag().getDisplayTagName();
	}

	public List<AdcAbstractTag> getStructElementTags() {
	  // Returns a copy, so callers can change the list without affecting the tag.
	  return new ArrayList<>(tagData.getTag().getStructElementTags());
	}

	public void setTagName(String tagName) {
		// A name containing "(" is parsed as an array-element path; any other name is looked up
		// directly in the module context. Either way all row state held in TagState starts over.
		tagData = new TagState(tagName.indexOf("(") >= 0 ? TagUtils.createArrayTagFromPath(tagName) : AdcSystem.getTagnameDictionary().findTag(tagName));
	}

	public void replaceTagName(String tagName) {
		AdcProject project = ProjectManager.getProject();
		// Looks names up in the current project: array paths through its tag-name dictionary,
		// plain names by a case-insensitive search of its tags.
		if (tagName.indexOf("(") != -1) {
			tagData = new TagState(TagUtils.createArrayTag(tagName, project.getTagnameDictionary()));
		}
		else {
			tagData = new TagState(TagUtils.findTagIgnoreCase(project.getTags(), tagName));
		}
	}

	public void setEditValueFromXml(AdcDataType type) {
		setEditValue(type);
	}

	public AdcDataType getEditValueFromXml() {
		return editValueFromXml;
	}
	
  public Integer getModbusStartAddr() {
	  return getModbusStartAddr(-1);
	}

  public Integer getModbusStartAddr(int index) {
	  int modbusStartAdd = ((index < 0) ? tagData.getTag() : tagData.getTag(index)).getModbusStartAddr();
	  // Zero or negative addresses are reported as null, meaning no Modbus address.
	  return modbusStartAdd > 0 ? modbusStartAdd : null;
	}
	
	protected AdcDataType getCurnValueAt(int arrayIndex) {
		AdcAbstractTag tag = tagData.getTag(arrayIndex);
		// Compound elements have no single value, and their hasCurnValue flag is left untouched.
		if (tag.isCompound())
			return null;
		
		AdcDataType curnValue = tag.getCurnValue();
		setHasCurnValueAt(arrayIndex, curnValue != null);
		
		return curnValue;
	}

	public AdcDataType getCurnValue() {
		AdcDataType curnValue = tagData.getTag().getCurnValue();
		setHasCurnValue(curnValue != null);
		
		return curnValue;
	}

	protected void resetEditValue() {
		resetEditValueAt(-1);
	}
	
	protected void resetEditValueAt(int arrayIndex) {
    AdcAbstractTag  tag = (arrayIndex < 0) ? getTag() : getTag(arrayIndex);
    AdcDataType dataType = tag.getEditValue();
		// Either replaces the edit value with a clone of the initial value, or zeroes the existing
		// edit value in place. Booleans become FALSE, strings become empty, and everything else
		// becomes "0".
		if (GridSettings.isResetToInitValue())
			tag.setEditValue((AdcDataType) tag.getInitValue().clone());
		else {
			if (dataType instanceof AdcBoolean)
				dataType.setValue(FALSE);
			else if (dataType instanceof AdcString) {
				dataType.setValue("");
				dataType.setRaw("");
			}
			else {
				dataType.setValue("0");
				dataType.setRaw("0");
			}
			tag.setEditValue(dataType);
		}
	}

	public void setEditValue(AdcDataType dataType, int arrayIndex) {
		AdcAbstractTag  tag = tagData.getTag(arrayIndex);
		tag.setEditValue(dataType);
		// The edited flag is cleared before firing, so one markEditedAt produces at most one event
		// even if more values are set afterwards.
		if (GridSettings.isEditNotificationEnabled() && isEditedAt(arrayIndex)) {
			clearEditedAt(arrayIndex);
			Boolean forceable = isForceableAt(arrayIndex);
			// The forced state goes in the event only for forceable elements and is null
			// otherwise, so listeners can tell "not forced" apart from "not applicable".
			Boolean isForced = forceable != null && forceable ? isForced(arrayIndex) : null;
			fireEvent("prop.row.edited", null, new Object[] { tag, dataType, isForced });
		}
	}

	public void setEditValue(AdcDataType dataType) {
	  AdcAbstractTag  tag = tagData.getTag();
		tag.setEditValue(dataType);
		if (GridSettings.isEditNotificationEnabled() && isEdited()) {
			clearEdited();
			Boolean forceable = getForceable();
			Boolean isForced = forceable != null && forceable ? isForced() : null;
			fireEvent("prop.row.edited", null, new Object[] { tag, dataType, isForced });
		}
	}
	
	protected void setForced(boolean isForced) {
		setForcedAt(-1, isForced);
	}

	protected void setForcedAt(int arrayIndex, boolean isForced) {
		tagData.setForced(arrayIndex, isForced);
	}

	public boolean isForced() {
		return isForced(-1);
	}
	
	public boolean isForced(int arrayIndex) {
	  return tagData.isForced(arrayIndex);
	}
	
	protected void clearForced() {
	  tagData.clearForced();
	}

	public void setReadOnlyRow(Boolean value) {
		readOnlyRow = value;
	}
	
	public Boolean getReadOnlyRow() {
		return readOnlyRow;
	}

	protected Boolean isBooleanElementAt(int arrayIndex) {
	  AdcDataType curnValue = null;
	  
	  // current value of the structure element
	  AdcAbstractTag tag = tagData.getTag();
	  // For a structure, the index selects a member and that member's current value is checked.
	  // Otherwise the element's own current value is checked.
	  if(tag instanceof BasicTag && ((BasicTag)tag).isBasicStructure())
	    curnValue = ((BasicTag)tag).getStructureElements().get(arrayIndex).getCurnValue();
	  else  
	    curnValue = getCurnValueAt(arrayIndex);
  
    // check if it's a boolean tag
    return curnValue != null && curnValue instanceof AdcBoolean;
	}

	protected Boolean isBoolean() {
		AdcDataType curnValue = getCurnValue();
		return curnValue != null && curnValue instanceof AdcBoolean;
	}

	public AdcDataType getEditValue() {
	  AdcAbstractTag tag = tagData.getTag();
		// Compound and bit-of-word tags expose no edit value of their own.
		return tag.isCompound() || tag instanceof AdcBitOfWordTag
		    ? null : tag.getEditValue();
	}

  protected AdcDataType getEditValueAt(int arrayIndex) {
    AdcAbstractTag tag = tagData.getTag(arrayIndex);
    return tag.isCompound() || tag instanceof AdcBitOfWordTag == true
        ? null : tag.getEditValue();
  }

	protected Boolean getForceable() {
		return tagData.getTag().isForceable();
	}

	protected Boolean isForceableAt(int arrayIndex) {
		return tagData.getTag(arrayIndex).isForceable();
	}

	public String getDisplayDataType() {
		return tagData.getTag().getDisplayDataType();
	}

	protected boolean hasMultipleDisplayFormats() {
		return hasMultipleDisplayFormatsAt(-1);
	}
	
	protected boolean hasMultipleDisplayFormatsAt(int arrayIndex) {
	  AdcAbstractTag tag = (arrayIndex < 0) ? tagData.getTag() : tagData.getTag(arrayIndex);
		// Uses the root tag's formats, so every element of an array or structure shares its root's
		// choices.
		return ((AdcTag)tag.getRootTag()).getAvailableDisplayFormats().length > 1;
	}
	
	public DisplayFormat getCurnDisplayFormat() {
		return getCurnDisplayFormat(-1);
	}
	
	public DisplayFormat getCurnDisplayFormat(int arrayIndex) {
	  return tagData.getDisplayFormat(arrayIndex);
	}

	protected void setDisplayFormat(DisplayFormat format) {
		setDisplayFormatAt(-1, format);
	}
	
	protected void setDisplayFormatAt(int arrayIndex, DisplayFormat format) {
	  tagData.setDisplayFormat(arrayIndex, format);
	}
	
	protected void fireEvent(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeRegistry.firePropertyChange(this, propertyName, oldValue, newValue);
	}

	public int compareTagNames(DataViewRow r2) {
		// Compares the argument against this row, so a sort using it puts names in descending
		// order.
		return r2.getTagName().compareTo(getTagName());
	}
	
	@Override
	public String toString() {
		return getTagName();
	}
	
	/**
	 * Per-row tag state. Being an inner class, it reaches the outer row's parentRow when it
	 * resolves array display formats.
	 */
	private class TagState implements Serializable {
	  private AdcAbstractTag tag;
	  private List<AdcTag> containingTags;
	  /**
	   * Element tags built on demand, keyed by flat index. A LinkedHashMap keeps them in creation
	   * order.
	   */
	  private LinkedHashMap<Integer, AdcAbstractTag> tagCache = new LinkedHashMap<>();
	  private int[] dimensions;
	  private int size;
	  private DisplayFormat defaultFormat;
	  private HashMap<Integer, DisplayFormat> formatCache = new HashMap<Integer, DisplayFormat>();
	  private Set<Integer> forcedIndices = new HashSet<>();
	  private Set<Integer> expandedIndices = new HashSet<>();
	  
	  private TagState(AdcAbstractTag value) {
	    setTag(value);
	    if (value != null) {
	      defaultFormat = value.getDefaultFormat();
	      if (value.isArrayTag()) {
	        dimensions = value.getDimensions();
          // For arrays the size is the product of all dimensions, so dimensions {3, 4} give 12.
          // For structures it is the member count, and for anything else it is the number of bits,
          // one per bit-of-word element.
          size = IntStream.of(dimensions).reduce(1, (t,u) -> t * u);
	      }
	      else if (value.isStructure())
	        size = value.getStructElementTags().size();
	      else
	        size = value.getBitSize();
	    }
	  }
	  
	  private void setTag(AdcAbstractTag value) {
	    tag =  value;
	    // The tags that contain this one, kept so isDeleted can check whether any of them has been
	    // deleted.
	    containingTags = value != null ? value.getContainingTags(AdcTag.class, AdcSystem.getTagnameDictionary()) : null;
	  }

	  private int getCols() {
	    // The first dimension is taken as the column count; non-arrays give 0.
	    return dimensions != null && dimensions.length > 0 ? dimensions[0] : 0;
	  }

	  private int size() {
	    return size;
	  }

    private AdcAbstractTag getTag() {
      return tag;
    }

	  private AdcAbstractTag findTag(int index) {
      // Array and non-structure elements come only from the cache. Structure members are read
      // directly from the tag, and an index outside 0..size-1 gives null.
      return (dimensions != null && dimensions.length > 0) || !tag.isStructure()
          ? tagCache.get(index)
              : index >= 0 && index < size
              ? tag.getStructElementTags().get(index) : null;    
	  }

	  private AdcAbstractTag getTag(int index) {
	    AdcAbstractTag tag = findTag(index);
      if (tag == null) {
        tag = createTag(index);
        tagCache.put(index, tag);
      }
	    return tag;
	  }
	  
    private AdcAbstractTag createTag(int index) {
      return dimensions != null && dimensions.length > 0
          ? new AdcArrayTag(tag, AdcArray.getIndexes(dimensions, index))
              : !tag.isStructure() ? new AdcBitOfWordTag(tag, index + 1) : null;
    }

	  private DisplayFormat getDisplayFormat(int arrayIndex) {
      // An index of -1 uses the row's own format. Cells of a non-empty array follow the parent
      // row's current format, or the row's own format when there is no parent row. Other
      // elements take their root tag's default, which is cached only
      // when it is not null.
      if (arrayIndex < 0)
        return defaultFormat;
      else if (dimensions != null && dimensions.length > 0 && dimensions[0] > 0)
        // array elements use the display format of the parent row
        return parentRow != null ? parentRow.getCurnDisplayFormat() : defaultFormat;
      else {
        DisplayFormat displayFormat = formatCache.get(arrayIndex);
        if (displayFormat == null) {
          displayFormat = ((arrayIndex < 0) ? tag : getTag(arrayIndex)).getRootTag().getDefaultFormat();
          if (displayFormat != null)
            formatCache.put(arrayIndex, displayFormat);
        }
        return displayFormat;
      }	    
	  }

	  private void setDisplayFormat(int arrayIndex, DisplayFormat format) {
	    if (arrayIndex < 0)
	      defaultFormat = format;
	    else
        formatCache.put(arrayIndex, format);
	  }

    private boolean isExpanded(int arrayIndex) {
      return expandedIndices.contains(arrayIndex);
    }
    
    private void setExpanded(int arrayIndex, boolean value) {
      if (value)
        expandedIndices.add(arrayIndex);
      else
        expandedIndices.remove(arrayIndex);
    }
    
    private boolean isDeleted() {
      return containingTags != null && containingTags.stream().anyMatch(t -> t.isDeleted());
    }

    private boolean isForced(int arrayIndex) {
      return forcedIndices.contains(arrayIndex);
    }

    private void setForced(int arrayIndex, boolean value) {
      if (value)
        forcedIndices.add(arrayIndex);
      else
        forcedIndices.remove(arrayIndex);
    }

    private void clearForced() {
      forcedIndices.clear();
    }
    
    private void clear() {
      // The cache is emptied along with the tag so that no element tags from the old tag outlive
      // it.
      tag = null;
      tagCache.clear();
    }
  }

}
