/*
 * Sorts tags for the instruction tag list.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import java.util.Comparator;

public class TagComparator implements Comparator<AdcAbstractTag> {
    public TagComparator() {
    }
}
