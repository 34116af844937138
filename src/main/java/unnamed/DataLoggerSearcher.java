/*
 * Searches the project's data-logger configuration for tags accepted by a SearchFilter and returns
 * one tree entry per hit. The event-bit tag is checked first, then each validated tag, so results
 * keep that order. Match details are collected only when the matcher reports that it gathers them;
 * otherwise the entry gets null.
 */
package unnamed;

import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DataLoggerSearcher extends SearchSource<EventBitTreeEntry>
{
    public DataLoggerSearcher(AdcProject projectContext)
    {
        super(projectContext, new NamedNode("Data Logger"));
    }

    @Override
    protected List<EventBitTreeEntry> searchAll(String query)
    {
        return searchByMode(query, null);
    }

    @Override
    protected List<EventBitTreeEntry> searchByMode(String query, Integer mode)
    {
        return collectMatchingTags(query, new SearchFilter(mode));
    }

    private List<EventBitTreeEntry> collectMatchingTags(String query, SearchMatcher<AdcAbstractTag> matcher)
    {
        List<EventBitTreeEntry> matches = new ArrayList<EventBitTreeEntry>();

        AdcPlcLoggerData logger = project.getLoggerData();

        AdcAbstractTag eventBit = logger.getEventBitTag();

        boolean collectMatches = matcher.collectsMatches();

        if (eventBit != null && matcher.matches(query, eventBit))
            matches.add(new EventBitTreeEntry(query, rootNode, collectMatches ? matcher.collectMatches(query, eventBit) : null));

        Vector<AdcAbstractTag> tags = logger.getValidatedTags();

        // i is the position in getValidatedTags; null slots are skipped but still counted, so each
        // entry keeps the tag's true position in the list.
        for (int i = 0, I = tags.size(); i < I; i++)
        {
            AdcAbstractTag tag = tags.get(i);

            if (tag == null || !matcher.matches(query, tag))
                continue;

            matches.add(new EventBitTreeEntry(query, i, rootNode, collectMatches ? matcher.collectMatches(query, tag) : null));
        }

        return matches;
    }
}
