/*
 * Searches the project's bit and word histograms for tags that match the query. Each histogram
 * kind is wrapped in a HistogramSource that supplies its raw data map, its decoder and its result
 * class. This lets collectHistogramMatches run the same loop for both: decode each entry, test the
 * histogram's own operand tag, then test the tag behind every chart series. Bit results come
 * before word results, and within one histogram the histogram-level hit comes before the series
 * hits.
 */
package unnamed;

import com.renlalio.apps.pac.plc.histogram.HistogramSeriesModel;
import com.renlalio.apps.pac.plc.histogram.HistogramSeriesCodec;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jfree.data.xy.XYSeriesCollection;

public class HistogramSearcher extends SearchSource<HistogramTagRow>
{
    /**
     * Inner classes, so the implementations can reach projectContext and node of the enclosing
     * searcher.
     */
    protected abstract class HistogramSource
    {
        protected abstract HashMap<String, byte[]> getHistogramData();
        protected abstract HistogramSeriesModel parseHistogram(byte[] histogramData);
        // description becomes the row's category, the histogram name its series is looked up by.
        protected abstract HistogramTagRow createResult(String name, String description, List<SearchMatch> matchList);
        protected abstract HistogramTagRow createSeriesResult(String name, String description, int seriesIndex, List<SearchMatch> matchList);
    }

    protected class BitHistogramSource extends HistogramSource
    {
        @Override
        protected HashMap<String, byte[]> getHistogramData()
        {
            return project.getBitHistogramData();
        }

        @Override
        protected HistogramSeriesModel parseHistogram(byte[] histogramData)
        {
            return HistogramSeriesCodec.decode(histogramData);
        }

        @Override
        protected HistogramTagRow createResult(String name, String description, List<SearchMatch> matchList)
        {
            return new NamedBitHistogram(name, description, rootNode, matchList);
        }

        @Override
        protected HistogramTagRow createSeriesResult(String name, String description, int seriesIndex, List<SearchMatch> matchList)
        {
            return new NamedBitHistogram(name, description, seriesIndex, rootNode, matchList);
        }
    }

    protected class WordHistogramSource extends HistogramSource
    {
        @Override
        protected HashMap<String, byte[]> getHistogramData()
        {
            return project.getWordHistogramData();
        }

        @Override
        protected HistogramSeriesModel parseHistogram(byte[] histogramData)
        {
            return HistogramSeriesCodec.decode(histogramData);
        }

        @Override
        protected HistogramTagRow createResult(String name, String description, List<SearchMatch> matchList)
        {
            return new HistogramItem(name, description, rootNode, matchList);
        }

        @Override
        protected HistogramTagRow createSeriesResult(String name, String description, int seriesIndex, List<SearchMatch> matchList)
        {
            return new HistogramItem(name, description, seriesIndex, rootNode, matchList);
        }
    }

    public HistogramSearcher(AdcProject projectContext)
    {
        super(projectContext, new NamedNode("Histogram"));
    }

    @Override
    protected List<HistogramTagRow> searchAll(String query)
    {
        return searchByMode(query, null);
    }

    @Override
    protected List<HistogramTagRow> searchByMode(String query, Integer mode)
    {
        List<HistogramTagRow> matches = new ArrayList<HistogramTagRow>();

        matches.addAll(collectHistogramMatches(query, new SearchFilter(mode), new BitHistogramSource()));

        matches.addAll(collectHistogramMatches(query, new SearchFilter(mode), new WordHistogramSource()));

        return matches;
    }

    protected List<HistogramTagRow> collectHistogramMatches(String query, SearchMatcher<AdcAbstractTag> matcher, HistogramSource source)
    {
        List<HistogramTagRow> matches = new ArrayList<HistogramTagRow>();

        HashMap<String, byte[]> histogramMap = source.getHistogramData();

        // Match details are built only when the matcher collects them; otherwise each result gets
        // a null list.
        boolean collectMatches = matcher.collectsMatches();

        // Every entry is decoded again on each search; the map key becomes the result's
        // description, while the query is passed as its name.
        for (String histogramName : histogramMap.keySet())
        {
            byte[] histogramData = histogramMap.get(histogramName);

            HistogramSeriesModel histogram = source.parseHistogram(histogramData);

            AdcDataOperand histogramTagOperand = histogram.getTrigger();

            // A histogram without a tag operand skips the histogram-level check, but its series
            // are still searched.
            AdcAbstractTag histogramTag = histogramTagOperand == null ? null : histogramTagOperand.getTag();

            if (histogramTag != null && matcher.matches(query, histogramTag))
                matches.add(source.createResult(query, histogramName, collectMatches ? matcher.collectMatches(query, histogramTag) : null));

            XYSeriesCollection histogramSeries = histogram.getSeriesCollection();

            for (int seriesIndex = 0, seriesCount = histogramSeries.getSeriesCount(); seriesIndex < seriesCount; seriesIndex++)
            {
                String seriesName = (String) histogramSeries.getSeriesKey(seriesIndex);

                // Series keys are cast to String and resolved as tag paths; the first element of
                // the returned array is taken as the tag, and the null check below skips series
                // that resolved to no tag.
                AdcAbstractTag seriesTag = (AdcAbstractTag) TagUtils.resolveTagPath(seriesName, false)[0];

                // The series index is stored so that a result points to one series; for example, a
                // histogram with series for tags A and B, where only B matches, yields one series
                // result with index 1.
                if (seriesTag != null && matcher.matches(query, seriesTag))
                    matches.add(source.createSeriesResult(query, histogramName, seriesIndex, collectMatches ? matcher.collectMatches(query, seriesTag) : null));
            }
        }

        return matches;
    }
}
