/*
 * Orders tags for the instruction tag list: by name, ignoring case.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Comparator;

public class TagComparator implements Comparator<AdcAbstractTag> {

    @Override
    public int compare(AdcAbstractTag first, AdcAbstractTag second) {
        return String.valueOf(first.getTagName()).compareToIgnoreCase(String.valueOf(second.getTagName()));
    }
}
