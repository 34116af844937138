/*
 * Holds an instruction operand as an int dataType plus untyped data, which the code treats as a
 * tag, a tag-name string or a constant; the setters pair dataType 0 with tag names and 9 with
 * constants. The accessors check data's runtime type to give display names, tag names, nested
 * members or bit size. Cloning and Java serialization keep tag references tied to the tag name
 * dictionary. readObject swaps a deserialized AdcTag for the dictionary's instance while the
 * static flag allows it, clone prefers the local dictionary's tag, and writeReplace writes null in
 * place of an operand whose tag is deleted.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.xml.TagAdapter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import unnamed.ProjectManager;
import unnamed.TagNameDictionary;

/**
 * An instruction operand holding either a tag (or tag name) or constant data.
 */
public class AdcDataOperand implements ModelObject {

    // Fields
    private int dataType = 0; // Type of data contained in operand
    /**
     * Starting as an empty string means getTagName and getTagNameData return "" for a default
     * operand.
     */
    private Object data = new String(""); // Data; tag or number
    private boolean enabled = true;
    /**
     * A flag used to control if a tag contained in the data operand is resolved
     * against the current tag name dictionary on deserialization.
     */
    private static boolean resolvesDeserializedTag = true;

    /**
     * The flag is static and shared by every instance and thread. It returns the previous value so
     * a caller can switch resolution off around a load and then restore it.
     */
    public static boolean setResolvesDeserializedTag(final boolean resolves) {
	final boolean oldValue = resolvesDeserializedTag;
	resolvesDeserializedTag = resolves;
	return oldValue;
    }

    /**
     * Default constructor; sets field values to defaults.
     */
    public AdcDataOperand() {
	super();
    }

    /**
     * Constructor; sets field values to those passed in.
     */
    public AdcDataOperand(final String tagName) {
	// A plain name is stored as a String with type 0; it is not resolved to a tag here.
	super();
	this.setDataType(0);
	this.setData(tagName);
    }

    /**
     * Constructor; sets field values to those passed in.
     */
    public AdcDataOperand(final int dataType, final Object data) {
	super();
	this.setDataType(dataType);
	this.setData(data);
    }


    /**
     * Returns type of data in the operand
     */
    @XmlElement
    public int getDataType() {
	return this.dataType;
    }

    /**
     * Returns the data contained in the operand
     */
    @XmlElement
    @XmlJavaTypeAdapter(TagAdapter.OperandTagAdapter.class)
    public Object getData() {
	return this.data;
    }

    /**
     * This function describes the state of the data operand. A data operand
     * is enabled if <code>enabled</code> is set to true. A data operand
     * that refers to a structure or to a structure element is usable even if
     * <code>enabled</code> is set to false.
     */
    @XmlElement
    public boolean isEnabled() {
	return this.enabled;
    }

    /** Sets data type of the operand */
    public void setDataType(final int newDataType) {
	this.dataType = newDataType;
    }

    /** Sets data of the operand */
    public void setData(final Object newData) {
	this.data = newData;
    }

    /**
     * Enable or disable the operand.
     * @param newValue
     */
    public void setEnabled(final boolean newValue) {
	this.enabled = newValue;
    }

    /**
     * Returns whether or not an instruction's operand is usable.
     *
     * A data operand is usable if it is enabled or if it refers to a
     * structure or structure element (see <code>isEnabled()</code>)
     *
     * @return  true if the data operand is either enabled or if it refers
     *          to a structure or structure element.
     */
    public boolean isUsable() {
	AdcAbstractTag tag = null;
	// A disabled operand is still usable when its tag is a structure or structure element; the
	// inline assignment avoids calling getTag twice.
	return (this.isEnabled() || ((tag = this.getTag()) != null
		&& (tag.isStructureElement() || tag.isStructure())));
    }

    /**
     * The dynamic type of <code>data</code> may be unknown to the caller. This
     * method plugs this gap, by returning an appropriate display string for the
     * <code>data</code> field.
     *
     * @return A tag name display string if <code>data</code> is a tag; otherwise <code>data.toString()</code>,
     *         or an empty string for <code>null</code>
     */
    @XmlTransient
    public String getTagNameData() {
	final Object d = this.data;
		// A tag gives its display name, any other object gives toString (e.g. Integer 5 gives
		// "5"), and null gives "".
		return d instanceof AdcAbstractTag ? ((AdcAbstractTag) d).getDisplayTagName()
			: d != null ? d.toString()
				: "";
    }

    /**
     * The dynamic type of <code>data</code> may be unknown to the caller. This
     * method plugs this gap, by returning the tag name for the <code>data</code>
     * field.
     *
     * @return The string if <code>data</code> is a String, the tag name if it is a tag;
     *         otherwise an empty string
     */
    public String getTagName() {

	// Unlike getTagNameData, a constant such as an Integer gives "" here, because only String and
	// tag data count as names.
	Object data = this.getData();
	if (data instanceof String) {
	    return (String) data;
	}

	if (data instanceof AdcAbstractTag) {
	    return ((AdcAbstractTag) data).getTagName();
	}

	return "";
    }

    /**
     * Return members of <code>dataOperand</code> that conform to a type criterion given
     * by <code>memberType</code>.
     *
     * @param memberType
     *            Restricts the main and all nested members to elements of this type.
     *
     * @return The nested member dataOperand list includes <code>this</code> instance as well.
     */
    public List<AdcDataOperand> getMembers(final Class<? extends AdcAbstractTag> memberType) {
		// Streams the single data value, so a non-tag operand yields an empty list. Any member
		// whose data is the very same tag object is swapped for this operand, so the caller gets
		// this instance rather than another wrapper.
		return Stream.of(this.data).filter(t -> t instanceof AdcAbstractTag) //
			// Will filter out constant data operands
			.flatMap(t -> ((AdcAbstractTag) this.data).getMembers(memberType).stream()) //
			// iff data equals the element replace it with this data operand
			.map(s -> s.data == this.data ? this : s) //
			.collect(Collectors.toList());
    }

    /**
     * Return containing members of <code>dataOperand</code> that conform to a
     * type criterion given by <code>memberType</code>.
     *
     * @param memberType
     *           Restricts the main and all nested members to elements of this type.
     * @param dict
     *           The members tag name dictionary.
     *
     * @return The nested member dataOperand list includes <code>this</code> instance as well.
     *
     */
    public List<AdcDataOperand> getContainingMembers(final Class<? extends AdcAbstractTag> memberType, final TagNameDictionary dict) {
	// Same pattern as getMembers, but it delegates to the tag's getContainingMembers with the
	// given dictionary.
	return Stream.of(this.data).filter(t -> t instanceof AdcAbstractTag) //
		// Will filter out constant data operands
		.flatMap(t -> ((AdcAbstractTag) this.data).getContainingMembers(memberType, dict).stream()) //
		// iff data equals the element replace it with this data operand
		.map(s -> s.data == this.data ? this : s) //
		.collect(Collectors.toList());
    }

    /**
     * Returns the constant value of a constant data operand.
     *
     * @return the constant data or <code>0</code> when not of intended type.
     */
    public Integer getConstantData() {
	// For any dataType other than 9 the result is 0 without data being read; for type 9 an Integer
	// is returned as is, otherwise the data is cast to AdcConstTag.
	if (this.getDataType() != 9) {
	    return Integer.valueOf(0);
	}
	final Object d = this.getData();
	if (d instanceof Integer) {
	    return (Integer) d;
	}
	return ((AdcConstTag) d).getIntValue();
    }

    /**
     * Returns a value indicating whether or not the operand data
     * contains a reference to an <code>AdcAbstractTag</code> type.
     *
     * @return true if the operand data contains a tag reference.
     */
    public boolean containsTag() {
		return this.data instanceof AdcAbstractTag;
    }

    /**
     * This method retrieves a tag reference, if available, and returns <code>null</code>
     * if absent.
     *
     * @return The tag reference or <code>null</code>.
     */
    public AdcAbstractTag getTag() {
		return (this.data instanceof AdcAbstractTag) ? (AdcAbstractTag) this.data : null;
	}

    /**
     * Sets the <code>data</code> member to <code>tagName</code> and sets the
     * <code>dataType</code> to <code>0</code> (tag name).
     *
     * @param tagName
     *            The new tag (member) name.
     */
    public void setTagNameData(final String tagName) {
	this.setData(tagName);
	this.setDataType(0);
    }

    /**
     * Sets the <code>data</code> member and sets the <code>dataType</code>
     * to <code>9</code> (constant).
     * @param constantData
     */
    public void setConstantData(final Integer constantData) {
	this.setData(constantData);
	this.setDataType(9);
    }

    /**
     * Sets the <code>data</code> member an <code>Integer</code> created from
     * <code>constantData</code> and sets the <code>dataType</code>
     * to <code>9</code> (constant).
     * @param constantData
     */
    public void setConstantData(final int constantData) {
	// The int is autoboxed to an Integer before storing.
	this.setData(constantData);
	this.setDataType(9);
    }

    /**
     * Returns the bit size of the operand's tag.
     *
     * @return this.getTag().getBitSize() if the operand contains a tag,
     * 0 otherwise
     */
    public int getBitSize() {
		// Operands with no tag, such as constants or names, report 0 bits.
		return this.containsTag() ? this.getTag().getBitSize() : 0;
    }

    @Override
    public Object clone() {
	try {
	    // super.clone copies dataType, enabled and the data reference, so only tag data is
	    // replaced below. Strings and Integers stay shared.
	    AdcDataOperand clone = (AdcDataOperand) super.clone();
	    if (this.data instanceof AdcAbstractTag) {
		final TagNameDictionary dict = AdcSystem.getTagnameDictionary();
		// The tag is looked up by name in the local dictionary; if there is no dictionary, or no
		// tag of that name, the tag is cloned instead.
		AdcAbstractTag tag = dict == null ? null : dict.findTag(((AdcAbstractTag) this.data).getTagName());
		clone.data = tag != null ? tag : ((AdcAbstractTag) this.data).clone();
	    }
	    return clone;
	}
	catch (CloneNotSupportedException e) {
	    // Should never get here
	    throw new RuntimeException(e);
	}
    }

    /**
     * Readobject using custom deserialization.
     *
     * Does default deserialization then resolves tag references against the tag name dictionary.
     */
    private void readObject(final ObjectInputStream input) throws IOException, ClassNotFoundException {

	// The default read must run first so data is filled in before resolution. Only AdcTag data is
	// resolved, and the swap happens only when the dictionary returns an AdcTag; otherwise the
	// deserialized copy is kept.
	input.defaultReadObject();

	// Resolve the tag against the dictionary
	if (resolvesDeserializedTag && this.data instanceof AdcTag) {
	    final AdcTag tag = (AdcTag) this.data;
	    final AdcAbstractTag resolvedTag = ProjectManager.getTagnameDictionary().findTag(tag.getTagName());
	    if (resolvedTag instanceof AdcTag) {
		this.data = resolvedTag;
	    }
	}
    }

    /**
     * Do custom Java Serialization; operands of deleted tags are not serialized.
     */
    private Object writeReplace() {
	// Returning null makes the stream write null wherever this operand was referenced, so a
	// deleted tag's operand reads back as null.
	if (this.data instanceof AdcAbstractTag) {
	    // Tag has been deleted
	    if (((AdcAbstractTag) this.data).isDeleted()) {
		return null;
	    }
	}
	return this;
    }

    @Override
    public boolean equals(final Object object) {

	if (!(object instanceof AdcDataOperand)) {
	    return false;
	}

	// Cast
	final AdcDataOperand that = (AdcDataOperand) object;

	// Type has changed?!
	if (that.getDataType() != this.getDataType()) {
	    return false;
	}

	// Enabled status changed?!
	if (that.isEnabled() != this.isEnabled()) {
	    return false;
	}

	final Object thatObject = that.getData();
	final Object thisObject = this.getData();

	// Two tags count as equal when compareTo returns 0, even if they are different instances.
	if (thatObject instanceof AdcAbstractTag && thisObject instanceof AdcAbstractTag) {
	    // Delegate comparison to abstract tag compareTo(...)
	    return ((AdcAbstractTag) thatObject).compareTo(thisObject) == 0;
	}
	// The identity check covers the case where both are null before equals is called on a non-null
	// value.
	return thatObject == thisObject // thisObject may be null, otherwise!
		|| (thatObject != null && thatObject.equals(thisObject));
    }

    @Override
    public int hashCode() {
	// Combines the data hash, the type and the enabled bit by XOR; null data counts as 0.
	return (this.data != null ? this.data.hashCode() : 0) ^ this.dataType ^ (this.enabled ? 1 : 0);
    }

    @Override
    public String toString() {
	final StringBuffer buf = new StringBuffer();
	buf.append("\nAdcDataOperand::");
	buf.append(" enabled=");
	buf.append(this.isEnabled());
	buf.append(", dataType=");
	buf.append(this.getDataType());
	buf.append(", data=");
	buf.append(this.getData());
	return buf.toString();
    }
}
