/*
 * A tag found in a Data View tab, with its rows.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.common.model.tag.AdcAbstractTag;
import java.util.List;

public class TagSearchResult {
    public List<Object> getRows() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getTab() {
        throw new UnsupportedOperationException("gap");
    }

    public int getTabIndex() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getTableIndex() {
        throw new UnsupportedOperationException("gap");
    }

    public String getTableName() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getTag() {
        throw new UnsupportedOperationException("gap");
    }
}
