/*
 * A tag found in a Data View tab: the tag, the tab's name and index, and the rows showing it.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;

public class TagSearchResult {

    private final AdcAbstractTag tag;
    private final String tableName;
    private final int tableIndex;
    private final List<Integer> rows = new ArrayList<>();

    public TagSearchResult(AdcAbstractTag tag, String tableName, int tableIndex) {
        this.tag = tag;
        this.tableName = tableName;
        this.tableIndex = tableIndex;
    }

    public AdcAbstractTag getTag() {
        return tag;
    }

    public String getTableName() {
        return tableName;
    }

    public int getTableIndex() {
        return tableIndex;
    }

    public List<Integer> getRows() {
        return rows;
    }

    /**
     * Records one more row of the tab that shows the tag.
     */
    public void add(int row) {
        rows.add(row);
    }
}
