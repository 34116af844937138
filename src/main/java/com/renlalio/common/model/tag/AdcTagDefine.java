/*
 * Catalogue of tag data types: type codes, groups, orders and compound kinds.
 */
package com.renlalio.common.model.tag;

import java.util.List;

public class AdcTagDefine {
    public static class CompoundType {
    }

    public static class TagDataType {
    }

    public static class TagDataTypeCategory {
    }

    public static class TagDataTypeGroup {
    }

    public static class TagDataTypeOrder {
    }

    public boolean GetCategory(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static List<Integer> GetDataTypesForCategory(int value) {
        throw new UnsupportedOperationException("gap");
    }
}
