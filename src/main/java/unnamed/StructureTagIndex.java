/*
 * Index of the tags of the project that are structures.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;

public class StructureTagIndex {

    private static final StructureTagIndex instance = new StructureTagIndex();

    private StructureTagIndex() {
    }

    public static StructureTagIndex getInstance() {
        return instance;
    }

    /** The number of structure tags in the project. */
    public int getStructureTagCount() {
        return (int) TagRegistry.getInstance().getAllTags().stream().filter(AdcTag::isStructure).count();
    }
}
