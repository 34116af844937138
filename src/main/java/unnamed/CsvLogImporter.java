/*
 * Imports tags from a CSV log of another programming tool: the scan kind (100 or 101) tells which
 * layout the log has; the record and field separators, whether comments of written tags are left
 * out and whether spaces are trimmed are the user's import options. The log layouts are not yet
 * written.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTagList;

public class CsvLogImporter {

    private final ProjectManager2.ImportFormat format;
    private final int scan;
    private final boolean skipWrittenTagComments;
    private final String recordSeparator;
    private final Character fieldSeparator;
    private final boolean trimSpaces;

    public CsvLogImporter(ProjectManager2.ImportFormat format, int scan, boolean skipWrittenTagComments,
            String recordSeparator, Character fieldSeparator, boolean trimSpaces) {
        this.format = format;
        this.scan = scan;
        this.skipWrittenTagComments = skipWrittenTagComments;
        this.recordSeparator = recordSeparator;
        this.fieldSeparator = fieldSeparator;
        this.trimSpaces = trimSpaces;
    }

    /** The tags read from the log file for the project. */
    public AdcTagList importLog(AdcProject project, String filePath) {
        throw new UnsupportedOperationException("gap");
    }
}
