/*
 * CSV import and export of tags.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

public class CsvTagIo {
    public CsvTagIo() {
    }

    private AdcProject project;
    private ProjectManager2.ImportFormat format;

    public CsvTagIo(AdcProject adcProject, ProjectManager2.ImportFormat importFormat) {
        this.project = adcProject;
        this.format = importFormat;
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

    /**
     * Writes the tags to the file, one line each: name, data type, system id, and in the extended
     * format the retentive flag and the comment; header writes the column names first, append adds
     * to the file.
     */
    public void write(Object tags, Object filePath, boolean header, boolean append) {
        boolean extended = format == ProjectManager2.ImportFormat.csvFileExtended;
        try (PrintWriter out = new PrintWriter(new FileWriter(filePath.toString(), append))) {
            if (header) {
                out.println(extended ? "Tag Name,Data Type,System ID,Retentive,Comment" : "Tag Name,Data Type,System ID");
            }
            for (Object item : (Collection<?>) tags) {
                AdcAbstractTag tag = (AdcAbstractTag) item;
                String line = quote(tag.getTagName()) + "," + quote(tag.getDataTypeName()) + "," + quote(tag.getSystemId());
                out.println(extended ? line + "," + tag.isRetentiveMode() + "," + quote(tag.getComment()) : line);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    private static String quote(String text) {
        return "\"" + (text == null ? "" : text.replace("\"", "\"\"")) + "\"";
    }
}
