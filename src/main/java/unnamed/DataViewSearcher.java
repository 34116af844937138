/*
 * Finds where a tag appears in the data view. Without an index it asks the shared DataViewPanel at
 * search time; with an index it looks the name up in a map filled once in the constructor. The
 * indexed path matches only exact tag names and ignores the mode. The unindexed path filters the
 * panel's hits through a SearchFilter and adds match details only in discover mode. Both produce
 * one DataViewTagRow for each tab and row where the tag sits.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.apps.pac.desktop.dataview2panel.TagSearchResult;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataViewSearcher extends SearchSource<DataViewTagRow>
{
    /**
     * Null unless the searcher was built with withIndex; maps a tag name to every row where it
     * appeared when the constructor ran, so later changes to the panel are not reflected.
     */
    private Map<String, List<DataViewTagRow>> index;

    public DataViewSearcher(AdcProject projectContext)
    {
        this(projectContext, false);
    }

    public DataViewSearcher(AdcProject projectContext, boolean withIndex)
    {
        super(projectContext, new NamedNode("Data View"));

        if (withIndex)
        {
            index = new HashMap<String, List<DataViewTagRow>>();

            final DataViewPanel dataViewPanel = (DataViewPanel) DataViewPanel.getInstance();

            // indexes[0] counts the tabs, indexes[1] the rows within the current tab (starting at 1)
            final int[] indexes = new int[] { 0, 1 };

            dataViewPanel.getTabTags().forEach(tabEntry ->
            {
                tabEntry.getValue().forEach(tag ->
                {
                    if (tag != null)
                    {
                        String tagName = tag.getTagName();

                        List<DataViewTagRow> tagRows = index.get(tagName);

                        if (tagRows == null)
                        {
                            tagRows = new ArrayList<DataViewTagRow>();

                            index.put(tagName, tagRows);
                        }

                        tagRows.add(new DataViewTagRow(tagName, tabEntry.getKey(), indexes[0], indexes[1], rootNode));
                    }

                    // Advances even for null tags, so row numbers stay aligned with positions in
                    // the tab; for example, tags [A, null, B] give A row 1 and B row 3.
                    indexes[1]++;
                });

                // Moves to the next tab index and resets the row counter to 1 for it.
                indexes[0]++;
                indexes[1] = 1;
            });
        }
    }

    @Override
    protected List<DataViewTagRow> searchAll(String query)
    {
        return searchByMode(query, null);
    }

    @Override
    protected List<DataViewTagRow> searchByMode(String query, Integer mode)
    {
        // With an index, a name absent from the map returns null rather than an empty list.
        return index != null ? index.get(query) : collectMatchingTags(query, new SearchFilter(mode), mode);
    }

    private List<DataViewTagRow> collectMatchingTags(String query, SearchMatcher<AdcAbstractTag> matcher, Integer mode)
    {
        List<DataViewTagRow> matches = new ArrayList<DataViewTagRow>();

        DataViewPanel dataViewPanel = (DataViewPanel) DataViewPanel.getInstance();

        for (TagSearchResult tagRows : dataViewPanel.searchForTag(query, mode))
        {
            for (Integer row : tagRows.getRows())
            {
                AdcAbstractTag tag = tagRows.getTag();

                if (!matcher.matches(query, tag))
                    continue;

                if (mode != null && mode == TagSearchPanelBase.MODE_DISCOVER)
                    matches.add(new DataViewTagRow(query, tagRows.getTableName(), tagRows.getTableIndex(), row, rootNode, tag, matcher.collectMatches(query, tag), !TagUtils.isSysTypeTag(tag)));
                else
                    matches.add(new DataViewTagRow(query, tagRows.getTableName(), tagRows.getTableIndex(), row, rootNode));
            }
        }

        return matches;
    }
}
