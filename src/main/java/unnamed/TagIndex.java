/*
 * Name index of tags.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagIndex {
    /** The tags by their exact names; the first of two of the same name is kept. */
    public static Map<?, ?> byName(Collection<AdcTag> tags) {
        Map<String, AdcTag> index = new HashMap<>();
        for (AdcTag tag : tags) {
            if (tag != null) {
                index.putIfAbsent(tag.getTagName(), tag);
            }
        }
        return index;
    }

    /** The names of the tags the query matches. */
    public List<String> findTags(TagQuery query) {
        throw new UnsupportedOperationException("gap");
    }

    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }
}
