/*
 * Maps each kind of item to an ordered list of integer data-type codes and a flag saying whether a
 * constant is accepted. Leaf constants list their codes directly. Composite constants build their
 * list by joining the lists of constants declared above them, so a constant may only name earlier
 * ones. The lists are built once, when the enum initializes, and are then shared through
 * getDataTypes.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public enum ItemKind {
	BOOLEAN_OUT(14, 12, 142),
	/**
	 * Parent plus codes: the parent's list goes first, so this becomes 14, 12, 142, 11, 141, 180
	 * and firstDataType returns 14.
	 */
	BOOLEAN_IN(BOOLEAN_OUT, 11, 141, 180),
	BOOLEAN_1D(15),
	BOOLEAN_2D(16),
	/**
	 * Parents only: the lists are joined in argument order, giving 15, 16, and codes that several
	 * parents share are kept twice.
	 */
	BOOLEAN_AR(BOOLEAN_1D, BOOLEAN_2D),
	NUMBER_OUT(43, 42, 23, 33, 173, 63, 103, 93, 152),
	NUMBER_IN(NUMBER_OUT, 41, 61, 151),
	NUMBER_1D(45, 25, 35, 175, 65, 105, 95),
	NUMBER_2D(46, 26, 36, 176, 66, 106, 96),
	NUMBER_AR(NUMBER_1D, NUMBER_2D),
	INTEGER_OUT(43, 42, 23, 33, 173, 103, 93, 152),
	INTEGER_IN(INTEGER_OUT, 41, 151),
	INTEGER_1D(45, 25, 35, 175, 105, 95),
	INTEGER_2D(46, 26, 36, 176, 106, 96),
	INTEGER_AR(INTEGER_1D, INTEGER_2D),
	HEX_INTEGER_OUT(43, 42, 23, 33, 173, 152),
	HEX_INTEGER_IN(HEX_INTEGER_OUT, 41, 151),
	HEX_INTEGER_1D(45, 25, 35, 175),
	HEX_INTEGER_2D(46, 26, 36, 176),
	HEX_INTEGER_AR(HEX_INTEGER_1D, HEX_INTEGER_2D),
	SIGNED_INTEGER_OUT(43, 42, 23, 152),
	SIGNED_INTEGER_IN(SIGNED_INTEGER_OUT, 41, 151),
	SIGNED_INTEGER_1D(45, 25),
	SIGNED_INTEGER_2D(46, 26),
	SIGNED_INTEGER_AR(SIGNED_INTEGER_1D, SIGNED_INTEGER_2D),
	CHARACTER_OUT(173, 43, 42, 23, 33, 152),
	CHARACTER_IN(CHARACTER_OUT, 41, 151),
	CHARACTER_1D(175, 45, 25, 35),
	CHARACTER_2D(176, 46, 26, 36),
	CHARACTER_AR(CHARACTER_1D, CHARACTER_2D),
	FLOAT_OUT(63),
	FLOAT_IN(FLOAT_OUT, 61),
	FLOAT_1D(65),
	FLOAT_2D(66),
	FLOAT_AR(FLOAT_1D, FLOAT_2D),
	STRING_OUT(113),
	STRING_IN(STRING_OUT, 160),
	STRING_1D(115),
	STRING_2D(116),
	STRING_AR(STRING_1D, STRING_2D),
	PRIMITIVE_OUT(NUMBER_OUT, BOOLEAN_OUT),
	/**
	 * The boolean form sets the flag explicitly; parents-only constants such as PRIMITIVE_OUT keep
	 * the default false.
	 */
	PRIMITIVE_IN(true, NUMBER_IN, BOOLEAN_IN),
	PRIMITIVE_1D(NUMBER_1D, BOOLEAN_1D),
	PRIMITIVE_2D(NUMBER_2D, BOOLEAN_2D),
	PRIMITIVE_AR(NUMBER_AR, BOOLEAN_AR),
	ANY_OUT(NUMBER_OUT, BOOLEAN_OUT, STRING_OUT),
	ANY_IN(true, NUMBER_IN, BOOLEAN_IN, STRING_IN),
	ANY_1D(NUMBER_1D, BOOLEAN_1D, STRING_1D),
	ANY_2D(NUMBER_2D, BOOLEAN_2D, STRING_2D),
	ANY_AR(NUMBER_AR, BOOLEAN_AR, STRING_AR),
	ANY(ANY_IN, ANY_AR),
	INTERNAL(43, 23, 33, 173, 63, 103, 93, 14, 113),
	/**
	 * A null parent skips the merge but still marks the constant as const-allowed, so the list is
	 * just 173.
	 */
	NUMBER_8BIT_IN(null, 173),
	NUMBER_8BIT_1D(175),
	NUMBER_8BIT_2D(176),
	NUMBER_16BIT_OUT(23, 33, 93, 152),
	NUMBER_16BIT_IN(NUMBER_16BIT_OUT, 151),
	NUMBER_16BIT_1D(25, 35, 95),
	NUMBER_16BIT_2D(26, 36, 96),
	NUMBER_32BIT_OUT(43, 42, 63, 103),
	NUMBER_32BIT_IN(NUMBER_32BIT_OUT, 41, 61),
	NUMBER_32BIT_1D(45, 65, 105),
	NUMBER_32BIT_2D(46, 66, 106),
	NUMBER_32AND16BIT_OUT(43, 42, 23, 33, 63, 103, 93, 152),
	NUMBER_32AND16BIT_IN(NUMBER_32AND16BIT_OUT, 41, 61, 151),
	STRUCTURE(200, 300),
	STRUCTURE_1D(205, 305),
	STRUCTURE_2D(206, 306),
	COMBO_IN(true, ANY_IN, STRUCTURE),
	COMBO_OUT(ANY_OUT, STRUCTURE),
	COMBO_ANY_AR(ANY_AR, STRUCTURE_1D, STRUCTURE_2D),
	DISCRETE_IN(11),
	DISCRETE_OUT(12),
	ANALOG16_IN(21),
	ANALOG16_OUT(22),
	ANALOG32_IN(41),
	ANALOG32_OUT(42),
	ANALOGF32_IN(61),
	STATUS_BITS(180);

	private List<Integer> dataTypes;
	private boolean constAllowed;

	private ItemKind(int... dataTypes) {
		this.dataTypes = IntStream.of(dataTypes).boxed().collect(Collectors.toList());
	}

	private ItemKind(ItemKind parent, int... dataTypes) {
		this(dataTypes);
		// The short-circuit order matters: with a null parent or no own codes, addAll never runs
		// and the parent's codes are not merged. Otherwise the flag takes addAll's result, which
		// is true whenever the parent's list is non-empty.
		this.constAllowed = parent == null ||
				dataTypes.length == 0 ||
				this.dataTypes.addAll(0, parent.dataTypes); // add parent's to beginning
	}

	private ItemKind(ItemKind... parents) {
		this.dataTypes = Stream.of(parents)
				.flatMap(parent -> parent.dataTypes.stream())
				.collect(Collectors.toList());
	}

	private ItemKind(boolean constAllowed, ItemKind... parents) {
		this(parents);
		this.constAllowed = constAllowed;
	}

	/**
	 * Returns the constant's own list, not a copy, so every caller shares it.
	 */
	public List<Integer> getDataTypes() {
		return dataTypes;
	}

	/**
	 * Every constant has at least one code. For a composite this is the first parent's first code,
	 * so ANY gives 43.
	 */
	public Integer firstDataType() {
		return dataTypes.get(0);
	}

	public boolean isConstAllowed() {
		return constAllowed;
	}
}
