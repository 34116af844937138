/*
 * CSV import and export of tags.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTagList;

public class CsvTagIo {
    public CsvTagIo() {
    }

    public CsvTagIo(AdcProject adcProject, ProjectManager2.ImportFormat importFormat) {
        throw new UnsupportedOperationException("gap");
    }

    public int exportTags(String stringValue, boolean flag, boolean flag2) {
        throw new UnsupportedOperationException("gap");
    }

    public Object importLog(AdcProject adcProject, String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagList importTags(String stringValue, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void write(Object value, Object value2, boolean flag, boolean flag2) {
        throw new UnsupportedOperationException("gap");
    }
}
