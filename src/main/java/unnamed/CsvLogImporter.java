/*
 * Imports tags from a CSV log of another programming tool: the scan kind (100 or 101) tells which
 * layout the log has; the record and field separators, whether comments of written tags are left
 * out and whether spaces are trimmed are the user's import options. Scan 100 logs hold a tag a
 * record as name, data type and comment; scan 101 logs as name, data type, initial value and
 * comment. Data types are the other tool's names (BOOL, INT, DINT, REAL, STRING...) or this
 * program's own; empty records are passed over.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;
import com.renlalio.common.model.tag.AdcTagList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;

public class CsvLogImporter {

    private final ProjectArchiveManager.ImportFormat format;
    private final int scan;
    private final boolean skipWrittenTagComments;
    private final String recordSeparator;
    private final Character fieldSeparator;
    private final boolean trimSpaces;

    public CsvLogImporter(ProjectArchiveManager.ImportFormat format, int scan, boolean skipWrittenTagComments,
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
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + filePath + ": " + e.getMessage(), e);
        }
        String[] records = recordSeparator == null || recordSeparator.isEmpty() ? text.split("\\r?\\n") : text.split(Pattern.quote(recordSeparator));
        AdcTagList tags = new AdcTagList();
        for (int i = 0; i < records.length; i++) {
            if (records[i].trim().isEmpty()) {
                continue;
            }
            List<String> fields = CsvTagIo.splitLine(records[i], fieldSeparator == null ? ',' : fieldSeparator);
            if (trimSpaces) {
                fields.replaceAll(String::trim);
            }
            int expected = scan == 100 ? 3 : 4;
            if (fields.size() < expected - 1 || fields.size() > expected) {
                throw new IllegalArgumentException("Record " + (i + 1) + " has " + fields.size() + " fields where " + expected + " are expected: " + records[i]);
            }
            TagDataType type = typeOf(fields.get(1).trim());
            if (type == null) {
                throw new IllegalArgumentException("Record " + (i + 1) + " has the unknown data type " + fields.get(1));
            }
            String initial = scan == 101 && !fields.get(2).isEmpty() ? fields.get(2) : null;
            AdcTag tag;
            try {
                tag = new AdcTag(fields.get(0), type.getTypeNumber(), initial, type == TagDataType.STR ? 16 : 0, Boolean.FALSE, 0);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Record " + (i + 1) + " has the invalid initial value " + initial + " for " + fields.get(1) + ": " + records[i], e);
            }
            String comment = fields.size() == expected ? fields.get(expected - 1) : "";
            if (!skipWrittenTagComments && !comment.isEmpty()) {
                tag.setComment(comment);
            }
            tags.addTag(tag);
        }
        return tags;
    }

    /** This program's type for a type name of the other tool or of this program; null when unknown. */
    private static TagDataType typeOf(String name) {
        switch (name.toUpperCase()) {
            case "BOOL":
                return TagDataType.C;
            case "INT":
                return TagDataType.S16;
            case "UINT":
            case "WORD":
                return TagDataType.US16;
            case "DINT":
                return TagDataType.S32;
            case "UDINT":
            case "DWORD":
                return TagDataType.US32;
            case "REAL":
                return TagDataType.F32;
            case "STRING":
                return TagDataType.STR;
            case "BYTE":
            case "USINT":
                return TagDataType.US8;
            default:
                return TagDataType.isValidTypeString(name) ? TagDataType.valueOf(name.toUpperCase()) : null;
        }
    }
}
