/*
 * Serves a read-only, three-column table row holding a part number, a node number and a horsepower
 * value as strings. The column headers are loaded once for the class from the module-view labels
 * and shared by every row.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;

/**
 * info related table (partNumber, nodeNumber, Horsepower).
 */
@SuppressWarnings("serial")
public class GsDriveRow extends TagTableRow
{

   public GsDriveRow()
   {
      super();
   }

   /**
    * column names
    */
   static String[] columnNames;

   static
   {

      // Column headers are filled once, when the class is loaded, and the same array is shared by
      // every instance.
      columnNames = new String[3];

      columnNames[0] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "GS_PN_COL");
      columnNames[1] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "NODE_COL");
      columnNames[2] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "HP_COL");

   }

   @Override
   public boolean isCellEditable(int column)
   {
      return false;
   }

   @Override
   public Object getValueAt(int column)
   {
      // Index 0 gives the part number, 1 the node number and 2 the horsepower; any other index
      // gives null.
      String ret = null;
      switch (column)
      {
         case 0:
            ret = partNumber;
            break;
         case 1:
            ret = nodeNumber;
            break;
         case 2:
            ret = horsepower;
            break;
         default:
            break;
      }
      return ret;
   }

   /**
    * Ignores the value, so together with isColumnEditable the row cannot be edited through the
    * table.
    */
   @Override
   public void setValueAt(Object value, int column)
   {
   }

   @Override
   public int getColumnCount()
   {
      return columnNames.length;
   }

   /**
    * @return Returns the columnNames.
    */
   public static String[] getColumnNames()
   {
      return columnNames;
   }

   // partNumber
   String partNumber;

   // node number
   String nodeNumber;

   // horsepower
   String horsepower;
}
