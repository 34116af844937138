/*
 * Operand categories of the ladder compiler: for each operand slot of a compiled instruction,
 * which kinds of tag it accepts (boolean, integer, float, string, array, structure, constant) and
 * whether it is read or written. Tag kinds are small int codes; categoryOf gives the code of a
 * tag.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

public enum OperandCategory {
	CAT_BOOLEAN_IN(true, OperandCategory.BOOLEAN, OperandCategory.CONSTANT),
	CAT_BOOLEAN_OUT(true, OperandCategory.BOOLEAN),
	CAT_INTEGER_OUT(false, OperandCategory.INTEGER),
	CAT_NUMBER_IN(false, OperandCategory.INTEGER, OperandCategory.FLOAT, OperandCategory.CONSTANT),
	CAT_NUMBER_OUT(false, OperandCategory.INTEGER, OperandCategory.FLOAT),
	CAT_NUMBER_1D(false, OperandCategory.ARRAY),
	CAT_STRING_IN(false, OperandCategory.STRING, OperandCategory.CONSTANT),
	CAT_STRING_OUT(false, OperandCategory.STRING),
	CAT_BASE_IN(false, OperandCategory.BOOLEAN, OperandCategory.INTEGER, OperandCategory.FLOAT,
			OperandCategory.CONSTANT),
	CAT_BASE_OUT(false, OperandCategory.BOOLEAN, OperandCategory.INTEGER, OperandCategory.FLOAT),
	CAT_ANY_IN(false, OperandCategory.BOOLEAN, OperandCategory.INTEGER, OperandCategory.FLOAT,
			OperandCategory.STRING, OperandCategory.ARRAY, OperandCategory.STRUCTURE, OperandCategory.CONSTANT),
	CAT_ANY_OUT(false, OperandCategory.BOOLEAN, OperandCategory.INTEGER, OperandCategory.FLOAT,
			OperandCategory.STRING, OperandCategory.ARRAY, OperandCategory.STRUCTURE),
	CAT_ANY_AR(false, OperandCategory.ARRAY);

	/** Tag kind codes. */
	public static final int NONE = 0;
	public static final int BOOLEAN = 1;
	public static final int INTEGER = 2;
	public static final int FLOAT = 3;
	public static final int STRING = 4;
	public static final int ARRAY = 5;
	public static final int STRUCTURE = 6;
	public static final int CONSTANT = 7;

	private static final String[] NAMES = { "None", "Boolean", "Integer", "Float", "String", "Array",
			"Structure", "Constant" };

	private final boolean booleanCategory;
	private final int[] categories;

	private OperandCategory(boolean booleanCategory, int... categories) {
		this.booleanCategory = booleanCategory;
		this.categories = categories;
	}

	/** Whether the slot holds a boolean (bit) value. */
	public boolean isBoolean() {
		return booleanCategory;
	}

	/** The index-th tag kind this category accepts; the first one is its main kind. */
	public int categoryAt(int index) {
		return categories[index];
	}

	/** Whether a tag of the given kind may go into this slot. */
	public boolean accepts(int category) {
		for (int c : categories) {
			if (c == category) {
				return true;
			}
		}
		return false;
	}

	/** The kind code of a tag; NONE for null. */
	public static int categoryOf(AdcAbstractTag tag) {
		if (tag == null) {
			return NONE;
		} else if (tag instanceof AdcConstTag) {
			return CONSTANT;
		} else if (tag.isArrayTag()) {
			return ARRAY;
		} else if (tag.isStructure()) {
			return STRUCTURE;
		} else if (tag.isBooleanTag()) {
			return BOOLEAN;
		} else if (tag.isStringTag()) {
			return STRING;
		} else if (tag.isIntegerTag()) {
			return INTEGER;
		}
		return FLOAT;
	}

	/** The display name of a tag's kind, e.g. "Boolean". */
	public static String categoryName(AdcAbstractTag tag) {
		return NAMES[categoryOf(tag)];
	}
}
