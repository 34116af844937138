/*
 * A structure type of the project: a user-defined structure (UDS) or a system structure. It has
 * a name, an element definition, the tag data type its tags take, and it can tell how deep its
 * nested structures go and whether it contains a given structure.
 */
package com.renlalio.common.model.structures;

import java.util.function.Predicate;

import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;


public interface Structure {

    String getName();

    /** The definition of the structure's elements. */
    StructElementDef getDefinition();

    /** The data type of tags of this structure. */
    TagDataType getTagDataType();

    /** The number of structure levels: 1 for a structure without nested structures. */
    int getDepth();

    /** Whether the structure contains structure, directly or through nested structures. */
    boolean isRecursive(UDS structure);

    /** Whether any part of type, here or in nested structures, passes test. */
    <T> boolean testAny(Predicate<? super T> test, Class<T> type);
}
