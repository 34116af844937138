/*
 * Catalogue of tag data types. Each type has a code; the 1-D and 2-D array variants of a scalar
 * code end in 5 and 6 (23 -> 25, 26). Types fall into groups (boolean, integer, float, text,
 * structure), and a group at a rank is a category: types of one category are compatible.
 */
package com.renlalio.common.model.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import unnamed.ItemKind;
import unnamed.SramAddress;
import unnamed.TagUtils;

public class AdcTagDefine {

    /**
     * Kind of value a type holds.
     */
    public enum TagDataTypeGroup {
        BOOL(TagDataTypeOrder.bool), INT(TagDataTypeOrder.num), FLOAT(TagDataTypeOrder.num),
        TEXT(TagDataTypeOrder.string), STRUCT(TagDataTypeOrder.string);

        private final TagDataTypeOrder order;

        TagDataTypeGroup(TagDataTypeOrder order) {
            this.order = order;
        }

        /**
         * The kind of initial value the group is entered as. With arrays set, every group but
         * boolean is entered as text.
         */
        public TagDataTypeOrder getOrder(boolean arrays) {
            return arrays && this != BOOL ? TagDataTypeOrder.string : order;
        }
    }

    /**
     * The kinds of initial value entry: boolean, number or text.
     */
    public enum TagDataTypeOrder {
        bool, num, string
    }

    /**
     * A group at a rank; types of one category are compatible with each other.
     */
    public enum TagDataTypeCategory {
        UNKNOWN(null, 0, "Unknown"),
        BOOL(TagDataTypeGroup.BOOL, 0, "Boolean"), BOOL_1D(TagDataTypeGroup.BOOL, 1, "Boolean Array"), BOOL_2D(TagDataTypeGroup.BOOL, 2, "Boolean 2D Array"),
        INT(TagDataTypeGroup.INT, 0, "Integer"), INT_1D(TagDataTypeGroup.INT, 1, "Integer Array"), INT_2D(TagDataTypeGroup.INT, 2, "Integer 2D Array"),
        FLOAT(TagDataTypeGroup.FLOAT, 0, "Float"), FLOAT_1D(TagDataTypeGroup.FLOAT, 1, "Float Array"), FLOAT_2D(TagDataTypeGroup.FLOAT, 2, "Float 2D Array"),
        TEXT(TagDataTypeGroup.TEXT, 0, "String"), TEXT_1D(TagDataTypeGroup.TEXT, 1, "String Array"), TEXT_2D(TagDataTypeGroup.TEXT, 2, "String 2D Array"),
        STRUCT(TagDataTypeGroup.STRUCT, 0, "Structure"), STRUCT_1D(TagDataTypeGroup.STRUCT, 1, "Structure Array"), STRUCT_2D(TagDataTypeGroup.STRUCT, 2, "Structure 2D Array");

        private final TagDataTypeGroup group;
        private final int rank;
        private final String readableName;

        TagDataTypeCategory(TagDataTypeGroup group, int rank, String readableName) {
            this.group = group;
            this.rank = rank;
            this.readableName = readableName;
        }

        public int getRank() {
            return rank;
        }

        public TagDataTypeGroup getGroup() {
            return group;
        }

        public String getReadableName() {
            return readableName;
        }

        /**
         * Category of a type code, or null for a code the catalogue does not list.
         */
        public static TagDataTypeCategory getCategory(int type) {
            TagDataType t = TagDataType.getEnum(type);
            return t == TagDataType.UNKNOWN ? null : t.getCategory();
        }
    }

    /**
     * The tag data types with their codes, groups and value ranges.
     */
    public enum TagDataType {
        UNKNOWN(0, null, 0, 0, 0),
        C(14, TagDataTypeGroup.BOOL, 1, 0, 1),
        SBR(141, TagDataTypeGroup.BOOL, 1, 0, 1),
        SBRW(142, TagDataTypeGroup.BOOL, 1, 0, 1),
        S16(23, TagDataTypeGroup.INT, 2, Short.MIN_VALUE, Short.MAX_VALUE),
        SWR(151, TagDataTypeGroup.INT, 2, Short.MIN_VALUE, Short.MAX_VALUE),
        SWRW(152, TagDataTypeGroup.INT, 2, Short.MIN_VALUE, Short.MAX_VALUE),
        US16(33, TagDataTypeGroup.INT, 2, 0, 0xFFFF),
        S32(43, TagDataTypeGroup.INT, 4, Integer.MIN_VALUE, Integer.MAX_VALUE),
        US32(53, TagDataTypeGroup.INT, 4, 0, 0xFFFFFFFFL),
        F32(63, TagDataTypeGroup.FLOAT, 4, -Float.MAX_VALUE, Float.MAX_VALUE),
        BCD16(93, TagDataTypeGroup.INT, 2, 0, 9999),
        BCD32(103, TagDataTypeGroup.INT, 4, 0, 99999999),
        STR(113, TagDataTypeGroup.TEXT, 1, 0, 128),
        SSTR(160, TagDataTypeGroup.TEXT, 1, 0, 128),
        US8(173, TagDataTypeGroup.INT, 1, 0, 0xFF),
        // I/O points and module status bits (TagUtils.isSingleValueType), named as ItemKind names
        // their codes; ItemKind names no 62, called ANALOGF32_OUT here after ANALOGF32_IN. They
        // hold the values of C, S32 and F32 (TagUtils.createDefaultDataType, getBaseTypeCode).
        DISCRETE_IN(11, TagDataTypeGroup.BOOL, 1, 0, 1),
        DISCRETE_OUT(12, TagDataTypeGroup.BOOL, 1, 0, 1),
        ANALOG32_IN(41, TagDataTypeGroup.INT, 4, Integer.MIN_VALUE, Integer.MAX_VALUE),
        ANALOG32_OUT(42, TagDataTypeGroup.INT, 4, Integer.MIN_VALUE, Integer.MAX_VALUE),
        ANALOGF32_IN(61, TagDataTypeGroup.FLOAT, 4, -Float.MAX_VALUE, Float.MAX_VALUE),
        ANALOGF32_OUT(62, TagDataTypeGroup.FLOAT, 4, -Float.MAX_VALUE, Float.MAX_VALUE),
        STATUS_BITS(180, TagDataTypeGroup.BOOL, 1, 0, 1),
        USTRUC(200, TagDataTypeGroup.STRUCT, 0, 0, 0),
        SSTRUC(300, TagDataTypeGroup.STRUCT, 0, 0, 0),
        AR1C(15, C), AR2C(16, C),
        AR1S16(25, S16), AR2S16(26, S16),
        AR1US16(35, US16), AR2US16(36, US16),
        AR1S32(45, S32), AR2S32(46, S32),
        AR1US32(55, US32), AR2US32(56, US32),
        AR1F32(65, F32), AR2F32(66, F32),
        AR1BCD16(95, BCD16), AR2BCD16(96, BCD16),
        AR1BCD32(105, BCD32), AR2BCD32(106, BCD32),
        AR1STR(115, STR), AR2STR(116, STR),
        AR1US8(175, US8), AR2US8(176, US8),
        AR1USTRUC(205, USTRUC), AR2USTRUC(206, USTRUC),
        AR1SSTRUC(305, SSTRUC), AR2SSTRUC(306, SSTRUC);

        private final int typeNumber;
        private final TagDataTypeGroup group;
        private final int unitBytes;
        private final Number minValue;
        private final Number maxValue;
        private final TagDataType unitType;

        TagDataType(int typeNumber, TagDataTypeGroup group, int unitBytes, double minValue, double maxValue) {
            this.typeNumber = typeNumber;
            this.group = group;
            this.unitBytes = unitBytes;
            this.minValue = group == TagDataTypeGroup.FLOAT ? (Number) minValue : (Number) (long) minValue;
            this.maxValue = group == TagDataTypeGroup.FLOAT ? (Number) maxValue : (Number) (long) maxValue;
            this.unitType = null;
        }

        TagDataType(int typeNumber, TagDataType unitType) {
            this.typeNumber = typeNumber;
            this.group = unitType.group;
            this.unitBytes = unitType.unitBytes;
            this.minValue = unitType.minValue;
            this.maxValue = unitType.maxValue;
            this.unitType = unitType;
        }

        public Integer getTypeNumber() {
            return typeNumber;
        }

        public TagDataTypeGroup getGroup() {
            return group;
        }

        public Number getMinValue() {
            return minValue;
        }

        public Number getMaxValue() {
            return maxValue;
        }

        /**
         * 0 for a scalar, 1 or 2 for the array variants.
         */
        public int getRank() {
            return unitType == null ? 0 : typeNumber % 10 == 5 ? 1 : 2;
        }

        /**
         * The scalar type of an array's elements; a scalar type is its own unit type.
         */
        public TagDataType getDeepestUnitType() {
            return unitType != null ? unitType : this;
        }

        public TagDataTypeCategory getCategory() {
            if (group == null) {
                return TagDataTypeCategory.UNKNOWN;
            }
            return TagDataTypeCategory.valueOf(group.name() + (getRank() == 0 ? "" : "_" + getRank() + "D"));
        }

        /**
         * The variant of this type's unit type at the given rank, or UNKNOWN when the catalogue has
         * none.
         */
        public TagDataType getTypeByRank(int rank) {
            TagDataType unit = getDeepestUnitType();
            if (rank == 0) {
                return unit;
            }
            for (TagDataType t : values()) {
                if (t.unitType == unit && t.getRank() == rank) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        /**
         * The type with the unit type of target at this type's rank.
         */
        public TagDataType getCastType(TagDataType target) {
            return target.getTypeByRank(getRank());
        }

        /**
         * Size in bytes of count units. Booleans take a whole byte each when wholeBytes is set,
         * else one bit each, rounded up to whole bytes.
         */
        public int getSizeInBytes(boolean wholeBytes, int count) {
            if (group == TagDataTypeGroup.BOOL && !wholeBytes) {
                return (count + 7) / 8;
            }
            return unitBytes * count;
        }

        public TagDataTypeOrder getOrder(boolean arrays) {
            return group != null ? group.getOrder(arrays || getRank() > 0) : TagDataTypeOrder.string;
        }

        public String getReadableName() {
            return name();
        }

        /**
         * Numeric value of a system id string of this type; an array element's id ends in its
         * indexes, row before column ("AR2S16-000001(3),(2)"), as SramAddress.elementId numbers it.
         */
        public long getSysId(String systemId) {
            String[] parts = systemId.split("\\(");
            int[] index = new int[parts.length - 1];
            for (int i = 1; i < parts.length; i++) {
                index[parts.length - 1 - i] = Integer.parseInt(parts[i].replaceAll("\\D", ""));
            }
            long id = new AdcTagSystemId(parts[0]).getLongValue();
            return index.length > 0 ? SramAddress.elementId(id, index) : id;
        }

        public static TagDataType getEnum(int typeNumber) {
            for (TagDataType t : values()) {
                if (t.typeNumber == typeNumber) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        /**
         * The type whose name starts the given system id or type name, the longest name winning;
         * UNKNOWN when none does.
         */
        public static TagDataType getEnum(String systemId) {
            TagDataType best = UNKNOWN;
            if (systemId != null) {
                String upper = systemId.trim().toUpperCase();
                for (TagDataType t : values()) {
                    if (t != UNKNOWN && upper.startsWith(t.name()) && (best == UNKNOWN || t.name().length() > best.name().length())) {
                        best = t;
                    }
                }
            }
            return best;
        }

        /** The type of a system id: the type code in its upper half. */
        public static TagDataType getEnumBySysId(long sysId) {
            return getEnum((int) (sysId >>> 32));
        }

        /**
         * Types that belong to a category (all but UNKNOWN).
         */
        public boolean isCategorized() {
            return group != null;
        }

        /**
         * Types of internal (non-I/O) tags the user creates (ItemKind.INTERNAL and its arrays).
         */
        public boolean isInternal() {
            return ItemKind.INTERNAL.getDataTypes().contains(getDeepestUnitType().typeNumber);
        }

        /**
         * Types of I/O point and status bit tags.
         */
        public boolean isIo() {
            return TagUtils.isSingleValueType(typeNumber);
        }

        public static boolean isValidTypeNumber(int typeNumber) {
            return getEnum(typeNumber) != UNKNOWN;
        }

        public static boolean isValidTypeString(String typeName) {
            return Arrays.stream(values()).anyMatch(t -> t != UNKNOWN && t.name().equalsIgnoreCase(typeName));
        }
    }

    /**
     * Type of a structure element as chosen in the structure table: a data type and, for
     * structures, the structure type name.
     */
    public static class CompoundType {
        private final TagDataType type;
        private final String structureName;

        public CompoundType(TagDataType type, String structureName) {
            this.type = type;
            this.structureName = structureName;
        }

        public TagDataType getType() {
            return type;
        }

        public String getStructureName() {
            return structureName;
        }

        @Override
        public String toString() {
            return structureName != null ? structureName : type.getReadableName();
        }
    }

    /**
     * Category number of a type code (the ordinal of its TagDataTypeCategory), 0 when unknown.
     */
    public static int GetCategory(int type) {
        return TagDataType.getEnum(type).getCategory().ordinal();
    }

    /**
     * The type codes of a category number.
     */
    public static List<Integer> GetDataTypesForCategory(int category) {
        List<Integer> types = new ArrayList<>();
        for (TagDataType t : TagDataType.values()) {
            if (t != TagDataType.UNKNOWN && t.getCategory().ordinal() == category) {
                types.add(t.getTypeNumber());
            }
        }
        return types;
    }
}
