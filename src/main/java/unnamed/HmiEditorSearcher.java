/*
 * Registers an HMI Editor search source whose searches pass the query and mode to the shared
 * HtmlEditorWindow's searchForTag.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HmiEditorSearcher extends SearchSource<Object>
{
    private Map<String, List<Object>> index;

    public HmiEditorSearcher(AdcProject projectContext)
    {
        this(projectContext, false);
    }

    public HmiEditorSearcher(AdcProject projectContext, boolean withIndex)
    {
        super(projectContext, new NamedNode("HMI Editor"));
    }

    @Override
    protected List<Object> searchAll(String query)
    {
        return searchByMode(query, null);
    }

    @Override
    protected List<Object> searchByMode(String query, Integer mode)
    {
        // Uses the map lookup when index is set; otherwise it delegates to the HTML editor window
        // with a SearchFilter for the mode.
        return index != null ? index.get(query) : collectMatchingTags(query, new SearchFilter(mode), mode);
    }

    private List<Object> collectMatchingTags(String query, SearchMatcher<AdcAbstractTag> matcher, Integer mode)
    {
        List<Object> matches = new ArrayList<Object>();

        HtmlEditorWindow htmlPanel = HtmlEditorWindow.getInstance();

        htmlPanel.searchForTag(query, mode);

        return matches;
    }
}
