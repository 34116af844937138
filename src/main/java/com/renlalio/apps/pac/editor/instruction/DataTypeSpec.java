/*
 * Defines OperandTypeOption, a fixed table of operand type rules. Each constant stores a default
 * data type, a list of allowed data types and a constants flag, and createOperandInfo builds a new
 * TagFilter from them on every call.
 */
package com.renlalio.apps.pac.editor.instruction;

import java.util.Arrays;
import java.util.List;

import unnamed.TagFilter;

/**
 * Operand type options used by instruction property dialogs.
 */
public interface DataTypeSpec {
	/**
	 * The allowed data types, the default data type and whether constants
	 * are allowed for an operand; {@link #createOperandInfo()} turns them
	 * into a {@link TagFilter}.
	 */
	enum OperandTypeOption {
		/**
		 * The arguments are the default type, the allowed types and the allow-constants flag. In
		 * every constant the default type is also the first entry of its allowed list.
		 */
		PKW_SRC_8_TO_X(173, Arrays.asList(173, 23, 33, 43), true),
		PKW_SRC_16_TO_32(23, Arrays.asList(23, 33, 43), true),
		PKW_DST_X_TO_32(43, Arrays.asList(43), false),
		PKW_DST_8_TO_16(23, Arrays.asList(23, 33), false),
		/**
		 * Every source constant of the PKW and UPKW groups allows constants. All their destination
		 * constants, and every PWA, UPWA and xPBA constant, disallow them.
		 */
		UPKW_SRC_32_TO_X(43, Arrays.asList(43), true),
		UPKW_SRC_16_TO_8(23, Arrays.asList(23, 33), true),
		UPKW_DST_X_TO_8(173, Arrays.asList(173), false),
		UPKW_DST_32_TO_16(23, Arrays.asList(23, 33), false),
		PWA_SRC_8_TO_X(175, Arrays.asList(175, 25, 35, 45), false),
		PWA_SRC_16_TO_32(25, Arrays.asList(25, 35, 45), false),
		PWA_DST_X_TO_32(45, Arrays.asList(45), false),
		PWA_DST_8_TO_16(25, Arrays.asList(25, 35), false),
		UPWA_SRC_32_TO_X(45, Arrays.asList(45), false),
		UPWA_SRC_16_TO_8(25, Arrays.asList(25, 35), false),
		UPWA_DST_X_TO_8(175, Arrays.asList(175), false),
		UPWA_DST_32_TO_16(25, Arrays.asList(25, 35), false),
		xPBA_ALL(175, Arrays.asList(175, 25, 35, 45), false);

		// the allowed data types
		private List<Integer> lstTypes;

		// the default data type
		private Integer typeDefault;

		// field for determining whether the operand is allowed to be a constant
		private boolean bAllowConstants;

		/**
		 * Creates a new enumerated parameter type specifier.
		 */
		OperandTypeOption(Integer defType, List<Integer> lstTypes, boolean allowConstant) {
			typeDefault = defType;
			// The list comes from Arrays.asList and is stored as given, so it is fixed-size.
			this.lstTypes = lstTypes;
			bAllowConstants = allowConstant;
		}

		/**
		 * Creates a {@link TagFilter} for the allowed data types, the default
		 * data type and whether constants are allowed.
		 *
		 * @return the constructed {@link TagFilter} object
		 */
		public TagFilter createOperandInfo() {
			// create a tag filter for the allowed data types
			final TagFilter pi = new TagFilter(lstTypes);

			// saves the default data type to the filter
			pi.setDefaultType(typeDefault);

			// sets a flag to control whether constant literal values are allowed
			pi.setAllowConstants(bAllowConstants);

			// returns the created filter
			return pi;
		}
	}
}
