/*
 * The recipes view: one row for each structure that holds recipes, with its name, comment and
 * new-instance button; a copy made of a recipe structure joins the rows once the table refreshes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RecipeTableModelTest {

    @AfterEach
    void dropDefinitions() {
        UDSDefinitions.getInstance().deleteDefinition(List.of("Mix", "Mix_1", "Motor"));
    }

    @Test
    void recipeStructuresAreTheRowsAndACopyJoinsThem() {
        UDSDefinitions definitions = UDSDefinitions.getInstance();
        definitions.addDefinition(new UDS("Mix", "Flour and water", new ArrayList<>(), true));
        definitions.addDefinition(new UDS("Motor", "not a recipe", new ArrayList<>(), false));

        RecipeTableModel model = new RecipeTableModel();
        assertEquals(1, model.getRowCount());
        assertEquals("Mix", model.getValueAt(0, RecipeTableModel.Column.RecipeName.ordinal()));
        assertEquals("Flour and water", model.getValueAt(0, RecipeTableModel.Column.Comment.ordinal()));
        assertEquals("Mix", model.getValueAt(0, RecipeTableModel.Column.UDSName.ordinal()));
        assertEquals(0, ((TableModel) model.getChildValueAt(0)).getRowCount());

        definitions.makeCopy("Mix");
        assertEquals(1, model.getRowCount());
        model.fireTableDataChanged();
        assertEquals(2, model.getRowCount());
        assertEquals("Mix_1", model.getValueAt(1, RecipeTableModel.Column.UDSName.ordinal()));

        model.destruct();
        assertEquals(0, model.getRowCount());
    }
}
