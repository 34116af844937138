/*
 * SHELL Ladder editor rung/cell selection model (getSelectedRungs, selectCell, shiftRows...). NB DataViewTable2.RowModel is a separate existing inner class
 */
package unnamed;

public class RowModel {
}
