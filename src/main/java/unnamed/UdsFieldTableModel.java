/*
 * Table model for editing the fields of a user-defined structure, or of a recipe when built with
 * recipe true. fields holds working copies of the fields and always ends with one blank entry row;
 * originalFields keeps the members as loaded so isModified can compare against them. loadStructure
 * fills both lists. setValueAt checks each edit against nesting-depth, array-rank and
 * element-count limits across every definition and existing tag. A failed check shows an error
 * dialog and leaves the field unchanged, while a valid last row gets a new blank row after it.
 * Removed rows can stay as null placeholders, which getValueAt, getErrors and isDuplicateName
 * allow for.
 */
package unnamed;

import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDS.UDSField;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class UdsFieldTableModel extends DefaultTableModel implements Destructible, HierarchicalTableModel, StyleModel {

    //##############################################
    private int maxStructureDepth = 4;
    /**
     * Static, so every instance shares the same limit of two array dimensions.
     */
    private static int maxArrayDimensions = 2;

    private UDS parentStructure;
    private String definitionName;
    /**
     * Loaded members in their loaded order; isModified compares them position by position with the
     * front of fields.
     */
    private List<UDSField> originalFields;
    /**
     * Working copies followed by exactly one trailing blank row. Entries may be null after
     * removeField.
     */
    private List<UDSField> fields;
    /**
     * Set by loadStructure; while true, setValueAt refuses some array-option changes.
     */
    private boolean hasExistingTags;
    private boolean isRecipe;

    private static final Color background = Color.white;
    /**
     * A single style object shared by every cell, set up once in the static block below.
     */
    private static final CellStyle cellStyle = new CellStyle();
    static
    {
        // Initialise some reusable objects
        cellStyle.setBackground (background);
    }

    //##############################################
    public enum Column
    {
        Tagname ("Name", String.class),
        TypeName ("Type", String.class),
        Array("Array", Boolean.class),
        Elements("Elements", Integer.class),
        Retentive("Retentive", Boolean.class),
        StrLength("String Length", Integer.class),
        Comment("Comment", String.class),;

        private final String ColumnHeading;
        private final Class<?> ColumnClass;

        Column (String name, Class<?> clazz)
        {
            ColumnHeading = name;
            ColumnClass = clazz;
        }
        /**
         * Private, but reachable from the outer class, which uses it in getColumnClass.
         */
        private Class<?> getColumnType() {
            return ColumnClass;
        }

        public String getColumnHeading ()
        {
            return ColumnHeading;
        }
    }

    //##############################################
    public UdsFieldTableModel(boolean recipe) {

        // Recipes get the smaller depth limit. definitionName appears in dialog titles and error
        // messages.
        isRecipe = recipe;

        if (isRecipe) {
            maxStructureDepth = 2;
            definitionName = "Recipe";
        }
        else {
            definitionName = "UDS";
        }

        originalFields = new ArrayList<UDSField>();
        fields = new ArrayList<UDSField>();

        // Starts with just the blank row, so even an empty table has a row to type into.
        addBlankField();
    }

    //##############################################
    protected boolean isModified() {

        // lastRow is the blank row's index, so it equals originalFields.size() while the row count
        // is unchanged.
        int lastRow = fields.size() - 1;

        // Modified when the row count differs from the loaded count plus one, when the blank row
        // holds data, or when any loaded position is null or no longer equal. For example, with 3
        // originals and 4 rows, a rename in row 1 fails equals and counts as a change.
        return lastRow != originalFields.size() ||
            !fields.get (lastRow).isEmpty() ||
            IntStream.range (0, originalFields.size()).anyMatch (i -> {
                return fields.get (i) == null || !fields.get (i).equals (originalFields.get (i));
        });
    }

    //##############################################
    protected List<Map.Entry<Integer,String>> getErrors () {

        // Each error is a row index paired with a message, so one row can appear twice, once for a
        // missing name and once for an unknown type.
        List<Map.Entry<Integer,String>> errs = new ArrayList<>();

        BiConsumer<Integer,String> fail = (row, str) -> {
            errs.add (new AbstractMap.SimpleEntry<> (row, str));
        };

        int numFields = fields.size();

        for (int r = 0; r < numFields; r++) {

            UDSField f = fields.get (r);

            if (f == null) {
                continue;
            }

            String fName = f.getName().trim();

            // The trailing blank row is not reported while it is still empty.
            if (isLastRow (r) && f.isEmpty()) {
                continue;
            }
            
            if ("".equals (fName)) {
                fail.accept (r, "The field name is missing");
            }

            if (f.isUnknownType()) {
                fail.accept (r, "A data type needs to be specified");
            }
        }

        return errs;
    }

    //##############################################
    protected void addBlankField() {
        // A full data-changed event is fired because a row is added.
        fields.add (new UDSField());
        fireTableDataChanged();
    }

    //##############################################
    public void removeField (int rowNum) {

        // The trailing blank row cannot be removed, which keeps an entry row in the table.
        if (isLastRow (rowNum)) {
            return;
        }

        // Rows at or after originalFields.size() are taken out of the list and the rows below move
        // up. Earlier rows are set to null instead, so positions still line up with
        // originalFields.
        if (isOriginalField (rowNum)) {
            fields.remove (rowNum);
        }
        else {
            fields.set (rowNum, null);
        }

        fireTableDataChanged();
    }

    //##############################################
    public Class<?> getColumnClass(int column)
    {
        // Maps the column index to the enum constant by ordinal; an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        return Column.values() [column].getColumnType();
    }

    //##############################################
    public int getColumnCount()
    {
        return Column.values().length;
    }

    //##############################################
    public String getColumnName (int column)
    {
        return Column.values() [column].getColumnHeading();
    }

    //##############################################
    public int getRowCount()
    {
        // Reports zero rows while fields is still null.
        return (fields != null) ? fields.size() : 0;
    }

    //##############################################
    public List<UDSField> getFields() {
        // The copy leaves out the trailing blank row, but keeps any null placeholders.
        return new ArrayList<>(fields.subList (0, fields.size() - 1)); // copy without blank
    }

    //##############################################
    public void loadStructure (UDS s, boolean hasSpecInstances) {

        parentStructure = s;
        hasExistingTags = hasSpecInstances;

        // Loaded members are appended to originalFields, and copies of them go in front of the
        // blank row. A second call therefore adds to what is already there. Every field, the blank
        // row included, then resolves its structure through UDSDefinitions.
        originalFields.addAll (s.getMembers());
        fields.addAll (0,
            originalFields.stream().map (f -> new UDSField (f)).collect (Collectors.toList())
        );

        fields.forEach (f -> f.resolve (ds -> UDSDefinitions.getInstance().getStructure (ds)));

        fireTableDataChanged();
    }

    //##############################################
    protected boolean isOriginalField (int row) {
        // True for rows at or past the number of loaded fields, e.g. rows 3 and up when 3 fields
        // were loaded, which includes the blank row.
        return (row >= originalFields.size());
    }

    //##############################################
    protected boolean hasNullFields () {
        return fields.stream().anyMatch (f -> f == null);
    }

    //##############################################
    protected boolean isLastRow (int row) {
        return (row+1 == fields.size());
    }

    //##############################################
    public Object getValueAt (int rowIdx, int columnIdx) {

        // A null placeholder gives null in every column except Array, which shows false.
        UDSField field = fields.get (rowIdx);

        switch (Column.values() [columnIdx]) {

            case Tagname: {
                return (field == null) ? null : field.getName();
            }

            case TypeName: {

                if (field == null) {
                    return null;
                }

                String structName = field.getStructName();

                // A structure name, when set, takes priority over the basic data type.
                return (structName != null) ? structName : field.getBasicDataType();
            }

            case Array: {
                return field == null ? false : field.isArrayType();
            }

            case Elements: {
                // Only the first dimension is shown, and only for array fields.
                return (field == null || !field.isArrayType()) ? null : field.getDimensions() [0];
            }

            case Retentive: {
                return (field == null || !field.isRetentiveAvailable()) ? null : field.isRetentive();
            }

            case StrLength: {
                return (field == null || !field.isStringType()) ? null : field.getStrLength();
            }

            case Comment: {
                return (field == null) ? null : field.getComment();
            }

            default: {
                return null;
            }
        }
    }

    //##############################################
    public void setValueAt (Object aValue, int rowIdx, int columnIdx) {

        UDSField field = fields.get (rowIdx);
        UDSDefinitions defs = UDSDefinitions.getInstance();

        if (field == null) {
            return;
        }

        // Shows a modal error dialog titled with definitionName. Each failing case then breaks out
        // or skips its setter, so nothing on the field changes.
        final Consumer<String> reportErr = msg -> {

            JOptionPane.showMessageDialog (
                SwingUiHelper.activeWindow(),
                msg,
                definitionName + " Definition Errors",
                JOptionPane.ERROR_MESSAGE
            );
        };

        switch (Column.values() [columnIdx]) {

            case Tagname: {

                // Names are trimmed. A blank name is stored, untrimmed, only where isOriginalField
                // is true. Otherwise the first failing check is reported, in this order: duplicate
                // name, invalid characters, spaces.
                String fieldName = aValue.toString().trim();

                if (fieldName.isEmpty()) {

                    if (isOriginalField (rowIdx)) {
                        field.setName (aValue.toString());
                    }
                }
                else if (isDuplicateName (rowIdx, fieldName)) {
                    reportErr.accept ("Duplicate field name");
                }
                else if (!TagUtils.isValidTagName (fieldName)) {
                    reportErr.accept ("Field name contains invalid characters");
                }
                else if (fieldName.contains (" ")) {
                    reportErr.accept ("Field name contains spaces");
                }
                else {
                    field.setName (fieldName);
                }

                break;
            }

            case TypeName: {

                // An Integer is a basic data type number; any other value is taken as a structure
                // name.
                if (aValue instanceof Integer) {

                    int dataType = (int) aValue;
                    // An I/O type is refused when the field is an array, when some definition
                    // reaches the parent through an array element, or when an array tag of the
                    // parent structure exists.
                    boolean typeIsIO = TagUtils.isSingleValueType (dataType);

                    if (typeIsIO) {

                        if (field.isArrayType()) {
                            reportErr.accept ("I/O data type is not allowed with array option set");
                            break;
                        }

                        if (parentStructure != null) {

                            boolean parentContainsArrayStruct = defs.getDefinitions().values().stream()
                                .flatMap (def -> def.search (parentStructure).stream())
                                .anyMatch (fieldPath -> {

                                    // Each search result is a path of structures down to the
                                    // parent. A path counts when any element in it is an array
                                    // element of the one before it.
                                    return IntStream.range (0, fieldPath.size() - 1)
                                        .anyMatch (i -> fieldPath.get (i).isArrayTypeElement (fieldPath.get (i + 1)));
                            });

                            if (parentContainsArrayStruct) {
                                reportErr.accept ("I/O data type is not allowed with a parent structure of an array type");
                                break;
                            }

                            boolean arrayStructTagExists = TagUtils.findStructureInstances (parentStructure.getName())
                                .stream().anyMatch (t -> t.isArrayOfStructure());

                            if (arrayStructTagExists) {
                                reportErr.accept ("I/O data type is not allowed when an array tag of this structure exists");
                                break;
                            }
                        }
                    }

                    // A basic type drops any structure. Column 2, Array, is refreshed because its
                    // editability depends on the type.
                    field.setBasicDataType (dataType);
                    field.setStructure (null);
                    fireTableCellUpdated (rowIdx, 2);
                }
                else {

                    Structure substruct = defs.getStructure (aValue.toString());

                    // The I/O checks apply only when editing an existing structure and only when
                    // the chosen substructure holds an I/O field somewhere.
                    if (parentStructure != null && substruct.testAny (e -> e.isIoType(), UDSField.class)) {

                        String errStart = "A child structure containing I/O data type is not allowed when ";

                        if (field.isArrayType()) {
                            reportErr.accept (errStart + "the array option is enabled.");
                            break;
                        }

                        boolean arrayStructTagExists = TagUtils.findStructureInstances (parentStructure.getName())
                            .stream().anyMatch (t -> t.isArrayOfStructure());

                        if (arrayStructTagExists) {
                            reportErr.accept (errStart + "an array tag of this structure exists");
                            break;
                        }
                    }

                    String exceedDepthDsName = null;
                    // The depth of the substructure plus one for this level, e.g. a depth-2
                    // substructure gives 3.
                    int resultDepth = substruct.getDepth() + 1;

                    // Recursion is checked before depth, so a recursive choice reports only the
                    // recursion error.
                    if (parentStructure != null && substruct.isRecursive (parentStructure)) {
                        reportErr.accept ("The structure causes recursive structure reference");
                    }
                    else if(resultDepth > maxStructureDepth || (parentStructure != null && (exceedDepthDsName =
                        defs.getDefinitions().values().stream()
                        .filter (d -> resultDepth + d.getDepth (parentStructure) > maxStructureDepth)
                        .map (d -> d.getName()).findFirst().orElse (null))
                        != null)
                    ) {
                        reportErr.accept ("The structure causes the nested structure depth to exceed the maximum of "
                            + maxStructureDepth + (
                            (exceedDepthDsName != null)
                            ? " in " + definitionName.toLowerCase() + " '" + exceedDepthDsName + "'"
                            : " in current " + definitionName.toLowerCase()));
                    }
                    else {
                        // The field's data type number comes from the structure's tag data type,
                        // and the structure itself is stored alongside it.
                        field.setBasicDataType (substruct.getTagDataType().getTypeNumber());
                        field.setStructure (substruct);
                    }
                }

                break;
            }

            case Array: {

                // While tags exist, rows below originalFields.size() reject any array change.
                if (hasExistingTags && !isOriginalField (rowIdx)) {

                    reportErr.accept ("Change to array option is not allowed when a tag of this structure exists");
                    break;
                }

                boolean shouldBeArray = (boolean) aValue;

                if (shouldBeArray) {

                    String exceedDimensionsDefName = null;
                    // Adds one dimension to the current rank. Rank 1 becomes 2, which is allowed
                    // alone, but if some definition already holds the parent at rank 1 the total
                    // of 3 is over 2 and that definition is named.
                    int resultRank = field.getRank() + 1;

                    if (resultRank > maxArrayDimensions ||
                        (parentStructure != null && (exceedDimensionsDefName =
                            defs.getDefinitions().values().stream()
                            .filter (d -> d.getMaxRank (parentStructure) + resultRank > maxArrayDimensions)
                            .map (d -> d.getName()).findFirst().orElse (null))
                            != null)
                    ) {
                        reportErr.accept ("The number of array dimensions exceeds the maximum of "
                            + maxArrayDimensions
                            + " in "
                            + (exceedDimensionsDefName != null ?
                            definitionName
                            + " '"
                            + exceedDimensionsDefName
                            + "'"
                            : "this " + definitionName));

                        break;
                    }
                }

                // Elements is refreshed because it is editable only while Array is checked.
                field.setArrayType (shouldBeArray);
                fireTableCellUpdated (rowIdx, Column.Elements.ordinal());

                break;
            }

            case Comment:{

                field.setComment (aValue.toString());

                break;
            }

            case Elements: {

                if (aValue != null) {

                    final int maxElementsPerArray = 65535;
                    int newNumElements = (int) aValue;
                    String exceedMaxElementsDefNames = null;

                    // The new count is multiplied by the field's element count, e.g. 100 times 10
                    // gives 1000.
                    int resultElemCount = newNumElements * field.getElementCount (false);

                    String errMsg = "The total number of array elements exceeds the maximum of "
                            + maxElementsPerArray
                            + " in ";

                    // Offending definitions are joined with "', '" so they read as a quoted list.
                    // If the first test alone fails, the short-circuit skips the assignment and
                    // the name stays null, which selects the wording "this" plus definitionName.
                    if (resultElemCount > maxElementsPerArray || (parentStructure != null &&
                            !(exceedMaxElementsDefNames = defs.getDefinitions().values().stream()
                                .filter (d -> d.getMaxElementCount (parentStructure) * resultElemCount > maxElementsPerArray)
                                .map (d -> d.getName())
                                .collect (Collectors.joining ("', '"))
                            ).isEmpty()
                        )
                    ) {
                        reportErr.accept (errMsg
                            + ((exceedMaxElementsDefNames == null) ? "this " + definitionName
                                : definitionName + " '" + exceedMaxElementsDefNames + "'"));
                    }
                    else if (parentStructure != null && !(exceedMaxElementsDefNames =
                        TagUtils.findStructureInstances (parentStructure.getName())
                            .stream()
                            .filter (t -> t.isArrayTag() && (IntStream.of (t.getDimensions())
                                .reduce (resultElemCount, (a,b) -> a * b) > maxElementsPerArray)
                            )
                            .map (t -> t.getTagName())
                            .collect (Collectors.joining ("', '"))
                        ).isEmpty()
                    ) {
                       reportErr.accept (errMsg + "tag(s) '" + exceedMaxElementsDefNames + "'");
                    }
                    else {
                        // Stores a single dimension, replacing any previous dimensions.
                        field.setDimensions (new int[] {(int) aValue});
                    }
                }


                break;
            }

            case Retentive: {

                // Null is ignored here, as it is for Elements and StrLength; getValueAt gives null
                // where a column does not apply.
                if (aValue != null) {
                    boolean isRetentive = (boolean) aValue;
                    field.setRetentive (isRetentive);
                }

                break;
            }

            case StrLength: {

                if (aValue != null) {
                    int strLength = (int) aValue;
                    field.setStrLength (strLength);
                }

                break;
            }

            default: {
                break;
            }
        }

        // After any edit, a last row that has become valid gets a new blank row after it, so
        // exactly one empty entry row stays at the end.
        if (rowIdx + 1 == fields.size() && field.isValid()) {
            addBlankField();
        }
    }

    //##############################################
    public boolean isCellEditable (int rowIdx, int columnIdx) {

        Column col = Column.values() [columnIdx];
        UDSField field = fields.get (rowIdx);

        if (field == null) {
            return false;
        }


        // Array needs a known, non-I/O type and is never editable for recipes. Retentive and
        // StrLength follow the field's own availability. Elements needs the Array cell to read
        // true. Every other column is always editable.
        return (col == Column.Array)
            ? !field.isUnknownType() && !field.isIoType() && !isRecipe

           : (col == Column.Retentive)
           ? field.isRetentiveAvailable()

           : (col == Column.StrLength)
           ? field.isStringType()

           // The only situation when we allow editing the number of elements
           // column is when the array box of the field is checked.
           : (col != Column.Elements)
           ||(boolean) getValueAt (rowIdx, Column.Array.ordinal());
    }

    //##############################################
    private boolean isDuplicateName (int excludeRow, String name) {

        // Comparison ignores case, skips the excluded row and null placeholders, and includes the
        // blank row's name.
        return IntStream.range (0, fields.size())
            .filter (i -> i != excludeRow && fields.get (i) != null)
            .anyMatch (i -> fields.get (i).getName().equalsIgnoreCase (name));
    }

    /**
     * Every cell gets the same shared white-background style.
     */
    public CellStyle getCellStyleAt (int rowIdx, int columnIdx) {
        return cellStyle;
    }

    public boolean isCellStyleOn() {
        return true;
    }

    /**
     * No row has children, so no row expands even though isHierarchical reports true.
     */
    public boolean hasChild (int rowIdx) {
        return false;
    }
    
    public boolean isExpandable(int row) {
        return hasChild(row);
    }

    public boolean isHierarchical (int rowIndex) {
        return true;
    }

    public Object getChildValueAt (int rowIdx) {
        return null;
    }

    public void destruct() {
    }
}
