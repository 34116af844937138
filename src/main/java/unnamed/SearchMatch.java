/*
 * One tag found by a tag search: the query that matched, the tag's name, the rest of the name
 * after the query (the relative path that a replacement keeps), its base tag and data type, and
 * whether the hit takes part in a replacement (active).
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class SearchMatch implements Cloneable {

    private final String query;
    private final String relativePath;
    private final String tagName;
    private final String baseTagName;
    private final int dataType;
    private boolean active = true;

    public SearchMatch(String query, String relativePath, String tagName, String baseTagName, int dataType) {
        this.query = query;
        this.relativePath = relativePath;
        this.tagName = tagName;
        this.baseTagName = baseTagName;
        this.dataType = dataType;
    }

    /** The text the search matched, which a replacement swaps for its prefix. */
    public String getMatchPath() {
        return query;
    }

    /** The tag's name after the matched text, e.g. "Motor.Speed" for "Line1.Motor.Speed". */
    public String getRelativePath() {
        return relativePath;
    }

    public String getTagName() {
        return tagName;
    }

    /** The name shown for the hit in messages. */
    public String getDisplayName() {
        return tagName;
    }

    /** The key that groups the hits of one tag. */
    public String getKey() {
        return baseTagName != null ? baseTagName : tagName;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The structure type of the tag in the current project, or null. */
    public String getStructureTypeName() {
        AdcAbstractTag tag = findTag();
        return tag == null ? null : tag.getStructureTypeName();
    }

    /** Whether the tag itself (not an array of it) is a structure. */
    public boolean isDirectStructure() {
        AdcAbstractTag tag = findTag();
        return tag != null && tag.isStructure() && !tag.isArrayTag();
    }

    private AdcAbstractTag findTag() {
        TagNameDictionary dictionary = ProjectManager.getTagnameDictionary();
        return dictionary == null ? null : dictionary.findTag(tagName);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
