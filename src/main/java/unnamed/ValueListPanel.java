/*
 * Shows a two-column list of named rows and exposes their editors together as one value; each row
 * pairs a plain label with a TagSelectorField limited to BOOLEAN_OUT tags. setRows must run first.
 * It fills the parallel names, descriptions and editors vectors from the row data, then calls
 * buildLayout, which lays out the headers, a separator and one row panel per editor. getValue,
 * getDisplayValue, setValue and hasChanges all walk the editors vector in the same order, so the
 * i-th operand always belongs to the i-th row.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.LineBorder;

public class ValueListPanel
extends JPanel implements EditableValue {

    private final int rowGap = 20;
    /**
     * Number of editors built by the last setRows call; buildLayout reads it to decide how many
     * rows to lay out and which one is last.
     */
    int rowCount;
    TagNameDictionary context;
    // Setup containers for tagSelectors and label data.
    Vector<String> names;
    Vector<String> descriptions;
    Vector<TagSelectorField> editors;
    Vector<String> headers;

    /**
     * Only names, editors and descriptions are created here. headers stays null until setRows
     * supplies it, and buildLayout later reads two entries from it.
     */
    public ValueListPanel(TagNameDictionary context) {
        super();
        this.context = context;
        this.names = new Vector<String>();
        this.editors = new Vector<TagSelectorField>();
        this.descriptions = new Vector<String>();
    }

    /**
     * Each entry of rows is read by position: index 0 is the row name, which is also used as the
     * editor's component name; index 1 is the description shown as the editor's label; index 2 is
     * the initial value handed to the editor. For example, a row ("Run", "Start motor", operand)
     * yields a label "Run" next to a selector labelled "Start motor". A null entry is skipped and
     * does not count toward rowCount.
     */
    public void setRows(Vector<String> headers, Vector<Vector<Object>> rows) {
        int row;

        // Extract the header values.
        this.headers = headers;

        // Get the value pair data to display.
        this.rowCount = 0;
        // With null or empty rows, rowCount stays 0 and buildLayout still draws the header and the
        // separator.
        if (rows == null || rows.size() <= 0) {
            // There is no data to display.
        } else{
            // For each value pair, add the name to the Names Vector and create a Tag Selector
            // field for the value column.
            for (row = 0; row < rows.size(); row++) {
                Vector<Object> rowPair;

                // Get the value pair data to process.
                rowPair = rows.get(row);
                if (rowPair != null) {
                    TagSelectorField editor;

                    // Add the row name to the collection.
                    names.add(this.rowCount, (String)rowPair.get(0));

                    // Create the BOOLEAN tag selector for the value.
                    editor = new TagSelectorField(this.context, new TagFilter(ItemKind.BOOLEAN_OUT));
                    editor.setName((String)rowPair.get(0));
                    descriptions.add(this.rowCount, (String)rowPair.get(1));
                    editor.setLabel((String)rowPair.get(1));
                    editor.setValue(rowPair.get(2));
                    this.editors.add(this.rowCount, editor);

                    // Update the row count.
                    this.rowCount++;
                }
            }
        }

        // Create the panel with the table structure.
        this.buildLayout();

        return;
    }

    private void buildLayout() {
        GridBagLayout layout;
        int i;

        // Set the dialog appearance and layout.
        layout = new GridBagLayout();
        // A single column with weight 1 lets every row stretch across the panel's full width.
        layout.columnWeights = new double[] {1};
        this.setLayout(layout);
        this.setBackground(Color.WHITE);
        this.setBorder(LineBorder.createGrayLineBorder());

        // Create the header panel that contains the column headers.
        JPanel header;

        header = new JPanel(new GridLayout(1, 2, 0, 0));
        // Create the name column header.
        JLabel nameHeader;

        // The three leading spaces indent the header text; headers must hold at least two entries.
        nameHeader = new JLabel("   " + this.headers.get(0));
        nameHeader.setBackground(Color.WHITE);
        nameHeader.setOpaque(true);
        header.add(nameHeader);
        // Create the value column header.
        JLabel valueHeader;

        valueHeader = new JLabel("   " + this.headers.get(1));
        valueHeader.setBackground(Color.WHITE);
        valueHeader.setOpaque(true);
        header.add(valueHeader, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // Add the header panel to the ValueListPanel.
        this.add(header, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // Add a separator below the header panel.
        JSeparator separator;

        separator = new JSeparator();
        this.add(separator, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(3, 0, 0, 0), 0, 0));

        // Grid rows 0 and 1 hold the header and the separator, so list row i goes to grid row i +
        // 2; with three rows they sit at grid rows 2, 3 and 4.
        for (i = 0; i < this.rowCount; i++) {
            JPanel display;
            
            // Create the assoc array display panel.
            display = new JPanel(new GridLayout(1, 2, 0, 0));
            JLabel name;

            // Add the name column.
            name = new JLabel(this.names.get(i));
            name.setBackground(Color.WHITE);
            name.setOpaque(true);
            display.add(name);
            // Add the value column.
            display.add(this.editors.get(i));
            // Add the row to the dialog.
            if (i < this.rowCount - 1) {
                // Normal row anchored to the left.
                this.add(display, new GridBagConstraints(0, i + 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 0, 5), 0, 0));
            } else {
                // Last row expands to fill the window and is anchored to the top.
                this.add(display, new GridBagConstraints(0, i + 2, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 0, 5), 0, 0));
            }
        }

        return;
    }
    
    /**
     * Returns a new list holding the current editors, so callers can iterate it without altering
     * the editors vector; the editor objects themselves are shared.
     */
    public List<ConfigItem> getEditors() {
        return new ArrayList<ConfigItem>(this.editors);
    }
 
    /**
     * Collects each editor's value, cast to AdcDataOperand, into a new Vector in row order. A null
     * editor value becomes a null entry, and with no rows the result is an empty Vector.
     */
    @Override
    public Object getValue() {
        Vector<AdcDataOperand> values;
        
        values = new Vector<AdcDataOperand>();
        for (TagSelectorField e : this.editors) {
            values.add((AdcDataOperand)e.getValue());
        }
        
        return values;
    }

    /**
     * Same walk as getValue, but over each editor's display value, so the two results line up row
     * by row.
     */
    @Override
    public Object getDisplayValue() {
        Vector<AdcDataOperand> values;
        
        values = new Vector<AdcDataOperand>();
        for (TagSelectorField e : this.editors) {
            values.add((AdcDataOperand)e.getValue());
        }
        
        return values;
    }

    /**
     * Values are matched to editors by position, entry i going to editor i. A null or empty Vector
     * leaves every editor unchanged.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !((Vector<?>)value).isEmpty()) {
            Vector<?> tmpValue = (Vector<?>)value;
            
            // Parse through the vector and set the value for each editor.
            for (int i = 0; i < tmpValue.size(); i++) {
                this.editors.get(i).setValue(tmpValue.get(i));
            }
        }
    }

    @Override
    public void setDefaultValue(Object value) {
        // There is no default value for this control to set.
    }

    /**
     * Reports true as soon as any editor reports changes and stops looking there; with no editors
     * the result is false.
     */
    @Override
    public boolean isModified() {
        boolean changed;
        
        // Initialize the changed state.
        changed = false;
        
        if (this.editors != null && !this.editors.isEmpty()) {
            // Parse through the editors and see if any of them have changed.
            for (TagSelectorField e : this.editors) {
                if (e.isChanged()) {
                    changed = true;
                    break;
                }
            }
        }
        
        return changed;
    }

    @Override
    public void refresh() {
        // We do not need to take any action here.
    }

    @Override
    public void addValueListener(ValueListener listener) {
        // Do nothing for now.
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Do nothing for now.
    }
}
