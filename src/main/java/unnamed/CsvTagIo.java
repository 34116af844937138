/*
 * CSV import and export of tags. A file holds one tag a line: name, data type (for a structure tag
 * followed by a colon and its structure, which the importing project must know), rows, columns,
 * characters, retentive, initial value and comment; the extended format adds the system id, the
 * Modbus start address and the I/O address. A first line that starts with the Tag Name heading is
 * a heading line. Fields holding a comma or a quote are quoted, with quotes doubled.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CsvTagIo {

    private static final List<String> BASIC_HEADINGS = Arrays.asList("Tag Name", "Data Type", "Rows", "Columns", "Characters", "Retentive", "Initial Value", "Comment");
    private static final List<String> EXTENDED_HEADINGS = Arrays.asList("System ID", "Modbus Start Address", "IO Address");

    private AdcProject project;
    private ProjectArchiveManager.ImportFormat format;

    public CsvTagIo() {
    }

    public CsvTagIo(AdcProject adcProject, ProjectArchiveManager.ImportFormat importFormat) {
        this.project = adcProject;
        this.format = importFormat;
    }

    /**
     * Writes the project's tags to the file, with a heading line when withHeading is set and the
     * system, I/O and module tags too when allTags is set; 0 when written, 1 when not.
     */
    public int exportTags(String filePath, boolean withHeading, boolean allTags) {
        try {
            write(project.getTags(), filePath, withHeading, allTags);
            return 0;
        } catch (IllegalStateException e) {
            LegacyLogger.log(e);
            return 1;
        }
    }

    /** A log of another tool is read by CsvLogImporter; this reader takes the program's own files only. */
    public Object importLog(AdcProject adcProject, String filePath) {
        return importTags(filePath, true);
    }

    /**
     * The tags of the file; with skipHeading a first line that is a heading line is passed over. A line
     * that is no tag throws IllegalArgumentException naming the line.
     */
    public AdcTagList importTags(String filePath, boolean skipHeading) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + filePath + ": " + e.getMessage(), e);
        }
        AdcTagList tags = new AdcTagList();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty() || (i == 0 && skipHeading && line.startsWith(BASIC_HEADINGS.get(0)))) {
                continue;
            }
            try {
                tags.addTag(toTag(splitLine(line, ',')));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Line " + (i + 1) + " is not a tag: " + line, e);
            }
        }
        return tags;
    }

    private static AdcTag toTag(List<String> fields) {
        String[] typeAndStructure = fields.get(1).trim().split(":", 2);
        TagDataType type = TagDataType.valueOf(typeAndStructure[0].toUpperCase());
        int rows = Integer.parseInt(fields.get(2).trim());
        int columns = Integer.parseInt(fields.get(3).trim());
        int characters = fields.get(4).trim().isEmpty() ? 0 : Integer.parseInt(fields.get(4).trim());
        int modbus = fields.size() > 9 && !fields.get(9).trim().isEmpty() ? Integer.parseInt(fields.get(9).trim()) : 0;
        String initial = fields.get(6).isEmpty() ? null : fields.get(6);
        int[] dims = type.getRank() == 0 ? new int[0] : type.getRank() == 1 ? new int[] {columns} : new int[] {columns, rows};
        AdcTag tag = typeAndStructure.length > 1
                ? new AdcTag(fields.get(0).trim(), type.getTypeNumber(), typeAndStructure[1], Boolean.parseBoolean(fields.get(5).trim()), dims)
                : new AdcTag(fields.get(0).trim(), type.getTypeNumber(), initial, characters, Boolean.parseBoolean(fields.get(5).trim()), 0, dims);
        if (typeAndStructure.length == 1) {
            // Its Modbus range is claimed when it joins the project (Importable.addTags), so a tag left out claims none.
            tag.basicSetModbusStartAddr(modbus);
        }
        if (fields.size() > 7 && !fields.get(7).isEmpty()) {
            tag.setComment(fields.get(7));
        }
        return tag;
    }

    /**
     * Writes the tags (a collection of them) to the file named by filePath, with a heading line
     * when withHeading is set and all tags, not just the user's, when allTags is set.
     */
    public void write(Object tags, Object filePath, boolean withHeading, boolean allTags) {
        boolean extended = format == ProjectArchiveManager.ImportFormat.csvFileExtended;
        List<String> lines = new ArrayList<>();
        if (withHeading) {
            List<String> headings = new ArrayList<>(BASIC_HEADINGS);
            if (extended) {
                headings.addAll(EXTENDED_HEADINGS);
            }
            lines.add(String.join(",", headings));
        }
        for (Object item : (Collection<?>) tags) {
            AdcTag tag = (AdcTag) item;
            if (!allTags && !tag.isUserTag()) {
                continue;
            }
            String type = TagDataType.getEnum(tag.getDataType()).name();
            List<String> fields = new ArrayList<>(Arrays.asList(tag.getTagName(), tag.getStructureTypeName() == null ? type : type + ":" + tag.getStructureTypeName(),
                    String.valueOf(tag.getNumRows()), String.valueOf(tag.getNumCols()), String.valueOf(tag.getStrLength()),
                    String.valueOf(tag.isRetentiveMode()), initialValue(tag),
                    tag.getComment() == null ? "" : tag.getComment()));
            if (extended) {
                fields.addAll(Arrays.asList(tag.getSystemId(), tag.getModbusStartAddr() > 0 ? String.valueOf(tag.getModbusStartAddr()) : "",
                        tag.getIOAddress() == null ? "" : tag.getIOAddress()));
            }
            lines.add(joinLine(fields, ','));
        }
        try {
            Files.write(Paths.get(filePath.toString()), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + filePath + ": " + e.getMessage(), e);
        }
    }

    /** The tag's initial value; an array's when all its elements hold it, else none. */
    private static String initialValue(AdcTag tag) {
        Set<String> values = new HashSet<>();
        if (tag.getInitValue() != null && !tag.isStructure()) {
            tag.getInitValue().apply((value, index) -> values.add(value.toString()));
        }
        return values.size() == 1 ? values.iterator().next() : "";
    }

    /** The fields of a line, separator between them; a quoted field may hold the separator and doubled quotes. */
    static List<String> splitLine(String line, char separator) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                field.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == separator && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        if (quoted) {
            throw new IllegalArgumentException("A quote is not closed: " + line);
        }
        fields.add(field.toString());
        return fields;
    }

    private static String joinLine(List<String> fields, char separator) {
        List<String> quoted = new ArrayList<>();
        for (String field : fields) {
            quoted.add(field.indexOf(separator) >= 0 || field.indexOf('"') >= 0 ? '"' + field.replace("\"", "\"\"") + '"' : field);
        }
        return String.join(String.valueOf(separator), quoted);
    }
}
