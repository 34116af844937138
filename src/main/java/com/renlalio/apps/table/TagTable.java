/*
 * Generic grid table with a tag table model and column model.
 */
package com.renlalio.apps.table;

import com.renlalio.common.model.tag.AdcTag;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import unnamed.TagTableModel;

public class TagTable extends JTable {
    public TagTable() {
    }

    public TagTable(TagTableModel tagTableModel, List<AdcTag> list) {
        throw new UnsupportedOperationException("gap");
    }

    public void setColumnGroups(ArrayList arrayList, ArrayList arrayList2) {
        throw new UnsupportedOperationException("gap");
    }

    public void setColumnWidth(int columnWidth) {
        throw new UnsupportedOperationException("gap");
    }

    public void setFrozenColumns(ArrayList<Integer> arrayList, ArrayList<Integer> arrayList2) {
        throw new UnsupportedOperationException("gap");
    }

    public void setHeaderVisible(boolean headerVisible) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRowStriping(boolean rowStriping) {
        throw new UnsupportedOperationException("gap");
    }
}
