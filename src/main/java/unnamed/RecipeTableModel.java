/*
 * Table model of the recipes view: one row per user data structure holding recipes, with its
 * recipe name, comment, new-instance button and structure name.
 */
package unnamed;

import com.jidesoft.grid.HierarchicalTableModel;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTag;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class RecipeTableModel extends AbstractTableModel implements Destructible, HierarchicalTableModel {

	public enum Column {
		RecipeName, Comment, NewInstance, UDSName
	}

	/** The recipe structures shown, read again on each data change. */
	private List<UDS> recipes = UDSDefinitions.getInstance().getRecipeList();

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
		return recipes.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		UDS recipe = recipes.get(row);
		switch (Column.values()[column]) {
			case Comment:
				return recipe.getComment();
			case NewInstance:
				return "New";
			default:
				return recipe.getName();
		}
	}

	@Override
	public void fireTableDataChanged() {
		recipes = UDSDefinitions.getInstance().getRecipeList();
		super.fireTableDataChanged();
	}

	/** The recipes made on the row's structure: its tags, with their comments. */
	@Override
	public Object getChildValueAt(int row) {
		DefaultTableModel instances = new DefaultTableModel(new Object[] {"Recipe", "Comment", "Show"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 2;
			}
		};
		String structure = recipes.get(row).getName();
		for (AdcTag tag : TagRegistry.getInstance().getAllTags()) {
			if (tag.isStructure() && structure.equals(tag.getStructureTypeName())) {
				instances.addRow(new Object[] {tag.getDisplayTagName(), tag.getComment(), "Show"});
			}
		}
		return instances;
	}

	@Override
	public boolean hasChild(int row) {
		return true;
	}

	@Override
	public boolean isHierarchical(int row) {
		return true;
	}

	@Override
	public boolean isExpandable(int row) {
		return true;
	}

	@Override
	public void destruct() {
		recipes = new ArrayList<>();
	}
}
