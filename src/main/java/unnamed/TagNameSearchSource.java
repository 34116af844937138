/*
 * Searches ladder programs and tags for usages of a tag name.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

public class TagNameSearchSource {
    public TagNameSearchSource() {
    }

    public TagNameSearchSource(AdcProject adcProject) {
        throw new UnsupportedOperationException("gap");
    }
}
