/*
 * Table model of the recipes view: one row per user data structure holding recipes, with its
 * recipe name, comment, new-instance button and structure name.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public class RecipeTableModel extends AbstractTableModel implements Destructible {

	public enum Column {
		RecipeName, Comment, NewInstance, UDSName
	}

	public RecipeTableModel() {
	}

	@Override
	public int getColumnCount() {
		return Column.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return Column.values()[column].name();
	}

	@Override
	public int getRowCount() {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public Object getValueAt(int row, int column) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public void destruct() {
		throw new UnsupportedOperationException("gap");
	}
}
