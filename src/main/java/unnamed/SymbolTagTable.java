/*
 * The persistent symbol tags of the compiled constants, filed by prefix. A tag whose prefix
 * changes is removed under the old prefix and added again under the new one.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolTagTable {

    private final Map<String, List<AdcPersistSymTag>> tagsByPrefix = new HashMap<>();

    /** The tags filed under prefix; empty when there are none. */
    public List<AdcPersistSymTag> getSymbolTagsByPrefix(String prefix) {
        return tagsByPrefix.getOrDefault(prefix, Collections.emptyList());
    }

    public void addSymbolTag(AdcPersistSymTag tag) {
        tagsByPrefix.computeIfAbsent(tag.getPrefix(), prefix -> new ArrayList<>()).add(tag);
    }

    public void removeSymbolTag(AdcPersistSymTag tag) {
        List<AdcPersistSymTag> tags = tagsByPrefix.get(tag.getPrefix());
        if (tags != null) {
            tags.remove(tag);
        }
    }
}
