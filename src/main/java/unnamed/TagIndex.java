/*
 * Name index of tags: the names of the open project's tags, by which a query finds the tags its
 * filter admits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

public class TagIndex {

    private final List<AdcAbstractTag> tags = new ArrayList<>();

    /** The tags by name, in the collection's order. */
    public static Map<?, ?> byName(Collection<AdcTag> tags) {
        Map<String, AdcTag> named = new LinkedHashMap<>();
        tags.forEach(tag -> named.putIfAbsent(tag.getTagName(), tag));
        return named;
    }

    /** The names of the tags the query matches, in name order. */
    public List<String> findTags(TagQuery query) {
        List<String> names = new ArrayList<>();
        for (AdcAbstractTag tag : tags) {
            List<AdcAbstractTag> candidates = new ArrayList<>();
            candidates.add(tag);
            if (query.withStructElements) {
                candidates.addAll(tag.getStructElementTags());
            }
            for (AdcAbstractTag candidate : candidates) {
                if ((query.filter == null || query.filter.acceptsType(candidate.getDataType()))
                        && (query.namePrefix == null || candidate.getTagName().toLowerCase().startsWith(query.namePrefix.toString().toLowerCase()))) {
                    names.add(candidate.getTagName());
                }
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** Reads the open project's tags again. */
    public void refresh() {
        tags.clear();
        tags.addAll(TagRegistry.getInstance().getAllTags());
    }
}
