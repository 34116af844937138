/*
 * Builds the table data for one chassis: a single row whose columns are the chassis modules in
 * slot order, each wrapped in a ModuleCell chosen by the module's input or output data type.
 * loadChassis fills the ordered module list, the module-to-cell map and the column header map,
 * then fires a data change; it runs again whenever the "wiringlabel" listener is notified. Column
 * 0 is the slot 0 cell and has no header entry, so header lookups shift the column index by one.
 * Flag and selection calls go out to every cell that is a ModuleListener.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.CellStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Simple table model for displaying modules and slot number on a chassis
 */
public class ChassisTableModel extends AbstractTableModel {
    
    /**
     * Maps header text to column class in insertion order, which is slot order; it has no entry
     * for column 0.
     */
    private ColumnMap columnMap = null;

    private AdcBaseChassis chassis = null;

    /**
     * Keyed by module; modules keeps the column order and this map supplies the cell for each. A
     * null module at slot 0 is stored under the null key, which HashMap permits.
     */
    private HashMap<AdcModule, ModuleCell> moduleCells = new HashMap<AdcModule, ModuleCell>();
    private Vector<AdcModule> modules = new Vector<AdcModule>();

    /**
     * This Mechanism allows the model to discover a tag wiring label change event and propagate that change to the table
     */
    PropertyChangeListener chassisListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Ignores the event details and reloads the stored chassis, so each notification
            // rebuilds every column.
            loadChassis(chassis);
        }
    };

    private static final Color LIGHT_COLOR = Color.white;
    private static final Color DARK_COLOR = Color.GRAY;
    private static final CellStyle LIGHT_CELL_STYLE = new CellStyle();
    private static final CellStyle DARK_CELL_STYLE = new CellStyle();

    static {
        LIGHT_CELL_STYLE.setBackground(LIGHT_COLOR);
        LIGHT_CELL_STYLE.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), LIGHT_CELL_STYLE.getBorder()));
        DARK_CELL_STYLE.setBackground(DARK_COLOR);
        DARK_CELL_STYLE.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), DARK_CELL_STYLE.getBorder()));
    }

    public ChassisTableModel(AdcBaseChassis chassis) {

        this.chassis = chassis;
        columnMap = new ColumnMap();
        loadChassis(chassis);

        // The listener is registered after the first load, so a notification can only trigger a
        // reload once the model is filled.
        AdcTag.classAddPropertyChangeListener("wiringlabel", chassisListener);
    }

    public void loadChassis(AdcBaseChassis chassis) {

        // The list, the cell map and the header map are emptied before they are refilled.
        modules.removeAllElements();
        moduleCells.clear();
        columnMap.clear();

        Vector<AdcSlot> slots;
        AdcModule module;

        slots = chassis.getSlots();

        for (AdcSlot slot : slots) {

            module = slot.getAdminModule();

            // Slots whose module is missing or has no input type are sorted by slot number and
            // output type; slot 0 always becomes the chassis cell, even with a null module. Other
            // slots without a discrete, integral or floating output type get no column.
            if (module == null || module.getInDataTypeOption() == AdcModule.IODataType.none) {

                if (slot.getSlotNumber() == 0) {
                    moduleCells.put(module, new ChassisModuleCell(module));
                    modules.add(module);
                } else {
                    if (module != null && module.getOutDataTypeOption() == AdcModule.IODataType.discrete) {
                        // A header is the part number, three spaces and the slot, so part P in
                        // slot 3 gives "P   (Slot:3)"; the slot number keeps headers distinct when
                        // the same part appears twice.
                        columnMap.put(module.getPartNumber() + "   (Slot:" + slot.getSlotNumber() + ")", Object.class);
                        moduleCells.put(module, new DiscreteModuleCell(slot.getSlotNumber(), module));
                        modules.add(module);
                    } else if (module != null && (module.getOutDataTypeOption() == AdcModule.IODataType.integral || module.getOutDataTypeOption() == AdcModule.IODataType.floating)) {
                        columnMap.put(module.getPartNumber() + "   (Slot:" + slot.getSlotNumber() + ")", Object.class);
                        moduleCells.put(module, new AnalogModuleCell(slot.getSlotNumber(), module));
                        modules.add(module);
                    }
                }
                continue;
            }

            // Modules with an input type are sorted by it alone: discrete gives a
            // DiscreteModuleCell, integral or floating gives an AnalogModuleCell, and anything
            // else gets no column.
            if (module != null && module.getInDataTypeOption() == AdcModule.IODataType.discrete) {
                columnMap.put(module.getPartNumber() + "   (Slot:" + slot.getSlotNumber() + ")", Object.class);
                moduleCells.put(module, new DiscreteModuleCell(slot.getSlotNumber(), module));
                modules.add(module);
            } else if (module != null && (module.getInDataTypeOption() == AdcModule.IODataType.integral || module.getInDataTypeOption() == AdcModule.IODataType.floating)) {
                columnMap.put(module.getPartNumber() + "   (Slot:" + slot.getSlotNumber() + ")", Object.class);
                moduleCells.put(module, new AnalogModuleCell(slot.getSlotNumber(), module));
                modules.add(module);
            }

        }
        // Notifies listeners that all values may have changed.
        fireTableDataChanged();
    }

    protected void setAllFlags(boolean flag) {
        final Iterator<ModuleCell> modules = moduleCellIterator();
        int row = 0;

        while (modules.hasNext()) {
            ModuleCell moduleCell = modules.next();

            if (moduleCell instanceof ModuleListener) {
                ((ModuleListener) moduleCell).setAllFlags(flag);
            }
            row++;
        }
        fireTableRowsUpdated(0, 0);
    }
    
    protected void setRowFlag(boolean flag, int row) {
            // The row index is used as a position in modules, so it picks the module at that
            // column position; the cell there must be a ModuleListener.
            getModuleCellEditor(row).setSelectedRowFlag(flag);
        fireTableRowsUpdated(row, row);
    }

    /**
     * Reaches the cells the same way as setAllFlags but fires no table event, so the change shows
     * on the table's next repaint.
     */
    protected void setAllFlagsAlt(boolean flag) {
        final Iterator<ModuleCell> modules = moduleCellIterator();

        while (modules.hasNext()) {
            ModuleCell moduleCell = modules.next();

            if (moduleCell instanceof ModuleListener) {
                ((ModuleListener) moduleCell).setAllFlagsAlt(flag);
            }
        }
    }

    protected void clearSelections() {
        final Iterator<ModuleCell> modules = moduleCellIterator();
        while (modules.hasNext()) {
            ModuleCell moduleCell = modules.next();

            if (moduleCell instanceof ModuleListener) {
                ((ModuleListener) moduleCell).clearSelections();
            }
        }
    }

    /**
     * Replaces the collections rather than clearing them, so an iterator already handed out keeps
     * walking the old map unchanged. The model is dropped after this, so it stops listening for
     * wiring label changes.
     */
    protected void cleanUp() {
        AdcTag.classRemovePropertyChangeListener("wiringlabel", chassisListener);
        modules = new Vector<>();
        moduleCells = new HashMap<>();
    }

    /**
     * Iterates in HashMap order, not column order.
     */
    protected Iterator<ModuleCell> moduleCellIterator() {
        return moduleCells.values().iterator();
    }
    
    private ModuleListener getModuleCellEditor(int row) {
        final ModuleCell moduleCell = moduleCells.get(modules.get(row));
        if (moduleCell instanceof ModuleListener){
            return (ModuleListener) moduleCell;
        }
        return null;

    }

    public int getRowCount() {
        // Every module is a column of this one row, so value lookups ignore the row index.
        return 1;
    }

    public Class<?> getColumnClass(int column) {
        if (column == 0) {
            return Object.class;
        }
        return this.columnMap.getColumnClass(column - 1);
    }

    public int getColumnCount() {
        return this.columnMap.size() + 1;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            // The header of column 0 is the part number of the slot 0 module, or empty when that
            // slot has no module.
            AdcModule slotModule = chassis.getSlots().get(column).getAdminModule();
            return slotModule == null ? "" : slotModule.getPartNumber();
        } else {
            // Column 1 reads header entry 0, and so on.
            return this.columnMap.getColumnNameAt(column - 1);
        }
    }

    public Object getValueAt(int row, int column) {
        // Columns past the module list return null, which ModuleTable treats as an empty cell when
        // sizing rows.
        if (column >= modules.size()) {
            return null;
        }
        AdcModule module;

        module = modules.get(column);

        return moduleCells.get(module);
    }

    public List<AdcAbstractTag> getTags() {
        // Flattens the tag vectors of all cells, skipping cells that return null, into one list in
        // map order.
        return this.moduleCells.values().stream()
                .map(ModuleCell::getTags)   //Create a stream of vectors of tags
                .filter(tagVector -> tagVector != null) //That are not null
                .flatMap(vector -> vector.stream()) //Flat map from Stream<vector<AdcAbstractTag>> to Stream<AdcAbstractTag> (in other words a straight list of tags)
                .collect(Collectors.toList());   //Collect everything into a java.util.List (once again straight list)
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public static class ColumnMap extends LinkedHashMap<String, Class<?>> {

        private ColumnMap() {
            super();
        }

        private Class<?> getColumnClass(int i) {
            // Converts to an array on each call to reach the i-th entry by position; the order is
            // the insertion order from loadChassis.
            return (Class<?>) values().toArray()[i];
        }

        private String getColumnNameAt(int i) {
            return (String) keySet().toArray()[i];
        }
    }
}
