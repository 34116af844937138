/*
 * A structure type of the project: a user-defined structure (UDS) or a system structure. It has
 * a name, an element definition, the tag data type its tags take, and it can tell how deep its
 * nested structures go and whether it contains a given structure.
 */
package com.renlalio.common.model.structures;

import java.util.function.Predicate;

import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;


public abstract class Structure {

    public abstract String getName();

    /** The definition of the structure's elements. */
    public abstract StructElementDef getDefinition();

    /** The data type of tags of this structure. */
    public abstract TagDataType getTagDataType();

    /** The number of structure levels: 1 for a structure without nested structures. */
    public abstract int getDepth();

    /** Whether the structure contains structure, directly or through nested structures. */
    public abstract boolean isRecursive(UDS structure);

    /** Whether any part of type, here or in nested structures, passes test. */
    public abstract <T> boolean testAny(Predicate<? super T> test, Class<T> type);
}
