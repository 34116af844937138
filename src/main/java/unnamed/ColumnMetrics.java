/*
 * Column geometry queries: single widths plus per-column width, start and height arrays.
 */
package unnamed;

public interface ColumnMetrics
   {
   public int getColumnWidth(int column);
   public int[] getColumnWidths();
   public int[] getColumnStarts();
   public int[] getColumnHeights();
   }
