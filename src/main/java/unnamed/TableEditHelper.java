/*
 * Wraps a TagTable so its pending cell edit can be committed and its rows filtered. stopEditing
 * should be called before getActiveItems, so that a value still in an editor is counted.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;
import com.renlalio.apps.table.TagTable;
import com.renlalio.apps.table.TagTableModel;

import java.util.Vector;

/**
 * This is a class that helps with maintenance of tables.
 */
public class TableEditHelper
{
   /**
    * Constructor.
    */
   public TableEditHelper(TagTable table)
   {
      // The table's model must be a TagTableModel, or this cast throws.
      this.table = table;
      model = (TagTableModel)table.getModel();
   }

   /**
    * Returns the TableModel
    */
   public TagTableModel getModel()
   {
      return model;
   }

   /**
    * Force any cell editors in the table to commit their data before
    * the table model is accessed.
    */
   public void stopEditing()
   {
      // Does nothing when no cell is being edited.
      if (table.isEditing() && (table.getCellEditor() != null))
      {
         //
         // stop editing so that the edited value is committed
         //
         table.getCellEditor().stopCellEditing();
      }
   }

   /**
    * Build a vector of active configuration entries.
    * @return The vector built only from rows where the item name is present and the value has been specified.
    */
   public Vector<ModuleParamRow> getActiveItems()
   {
      Vector<ModuleParamRow> configItems = new Vector<ModuleParamRow>();
      for (TagTableRow item : model.getRows())
      {
         // Every row must be a ModuleParamRow, or the cast throws.
         ModuleParamRow itemRow = (ModuleParamRow)item;
         String itemName = itemRow.getValueName();
         // A row is kept only if its name is non-null and non-empty and its value holder reports a
         // specified value; rows missing either one are skipped.
         if (itemName != null && itemName.length() > 0 && itemRow.getValueHolder().isSpecified())
         {
            configItems.add(itemRow);
         }
      }
      return configItems;
   }

   private TagTable table;
   private TagTableModel model;
}
