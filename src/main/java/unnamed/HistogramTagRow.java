/*
 * Represents a tag used by a histogram, either as its trigger tag or as the series key of one
 * channel. Subclasses supply the AbstractHistogramFrame; the category string is the key into that
 * frame's series map for the active project. matchesFilter builds an anonymous ProjectEdit holding
 * the value before and after the swap, and performs and posts it only when the two differ. Undo
 * and redo write the stored value back into the settings and push the series to the frame.
 */
package unnamed;

import com.renlalio.apps.pac.plc.histogram.HistogramSeriesModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;

public abstract class HistogramTagRow extends TagTreeEntry {
    private String tagName;
    /**
     * True only for rows made by the trigger constructor; channelIndex has meaning only when this
     * is false and stays 0 otherwise.
     */
    private boolean triggerTag;
    private int channelIndex;

    HistogramTagRow(String label, String tagName, NamedNode source) {
        super(label, source);
        this.tagName = tagName;
        this.triggerTag = true;
    }

    HistogramTagRow(String label, String tagName, int channelIndex, NamedNode source) {
        super(label, source);
        this.tagName = tagName;
        this.triggerTag = false;
        this.channelIndex = channelIndex;
    }

    @Override
    protected String getCategory() {
        return this.tagName;
    }

    protected boolean isTriggerTag() {
        return this.triggerTag;
    }

    protected int getIndex() {
        return this.channelIndex;
    }

    @Override
    public String getDetail() {
        // Channel indexes start at 0 but are shown from 1, so index 2 reads "Channel # 3 ".
        return this.triggerTag ? "Trigger Tag " + describeEntries() : "Channel # " + (this.channelIndex + 1) + " " + describeEntries();
    }

    abstract AbstractHistogramFrame getHistogramStore();

    @Override
    public void navigate() {
        String tagName = getCategory();
        AbstractHistogramFrame libraryPanel = getHistogramStore();
        // The panel is shown before the filter is set to this row's category.
        libraryPanel.showFrame();
        libraryPanel.setTagFilter(tagName);
    }

    HistogramSeriesModel getHistogramSeries() {
        // Reads the settings stored under this row's category in the series map for the active
        // project.
        return getHistogramStore().getSeriesMap(ProjectManager.getProject()).get(getCategory());
    }

    void updateSeries(HistogramSeriesModel series) {
        AbstractHistogramFrame panel = getHistogramStore();
        String category = getCategory();
        // Writes the settings back under the category, then filters the frame on that category
        // again.
        panel.updateSeries(ProjectManager.getProject(), getCategory(), series);
        panel.setTagFilter(category);
    }

    @Override
    public String getReplaceError(AdcAbstractTag tag) {
        if (tag instanceof AdcBitOfWordTag) {
            return "Cannot replace with a bit of word tag";
        }
        // A trigger holds its tag directly, while a channel holds a key string that must be parsed
        // into an operand first.
        if (this.triggerTag) {
            return replaceTag(getHistogramSeries().getTrigger().getTag(), tag);
        }
        String keyAt = (String) getHistogramSeries().getSeriesCollection().getSeriesKey(this.channelIndex);
        TagNameDictionary tagDatabase = ProjectManager.getTagnameDictionary();
        // The key is parsed with a non-strict ANY_IN filter; a key that does not parse gives no
        // error.
        TagFilter filter = new TagFilter(ItemKind.ANY_IN);
        filter.setStrict(false);
        AdcDataOperand parseOperand = TagUtils.parseOperand(keyAt, tagDatabase, filter, false);
        return parseOperand == null ? null : replaceTag(parseOperand.getTag(), tag);
    }

    /**
     * Returns str unchanged unless it parses to an operand whose tag replaceTagInPath swaps; in
     * that case it returns the new tag's name.
     */
    protected String resolveReplacement(String str, String oldPath, AdcAbstractTag replacementTag, String newPath, boolean allowPartial) {
        String result = str;
        TagNameDictionary tagDatabase = ProjectManager.getTagnameDictionary();
        TagFilter filter = new TagFilter(ItemKind.ANY_IN);
        filter.setStrict(false);
        AdcDataOperand parseOperand = TagUtils.parseOperand(str, tagDatabase, filter, false);
        if (parseOperand != null) {
            AdcAbstractTag currentTag = parseOperand.getTag();
            AdcAbstractTag replaceTagInPath = replaceTagInPath(currentTag, oldPath, replacementTag, newPath, allowPartial);
            // Identity is compared, so an unchanged tag keeps the very same string instance.
            result = replaceTagInPath == currentTag ? str : replaceTagInPath.getTagName();
        }
        return result;
    }

    @Override
    public boolean matchesFilter(AdcAbstractTag tag, String oldPath, String newPath, boolean allowPartial) {
        ProjectEdit edit = new ProjectEdit() {
            Object before = null;
            Object after = null;

            {
                // Both values are computed once, when the edit is built, so undo and redo reuse
                // them instead of reading the settings again.
                this.before = HistogramTagRow.this.triggerTag ? HistogramTagRow.this.getHistogramSeries().getTrigger().getTag() : (String) HistogramTagRow.this.getHistogramSeries().getSeriesCollection().getSeriesKey(HistogramTagRow.this.channelIndex);
                // Both calls pass the caller's allowPartial through.
                this.after = HistogramTagRow.this.triggerTag ? HistogramTagRow.this.replaceTagInPath((AdcAbstractTag) this.before, oldPath, tag, newPath, allowPartial) : HistogramTagRow.this.resolveReplacement((String) this.before, oldPath, tag, newPath, allowPartial);
            }

            @Override
            public boolean isSignificant() {
                // Reference comparison works because both helpers return their input object
                // unchanged when nothing is swapped.
                return this.before != this.after;
            }

            @Override
            public void undo() {
                HistogramSeriesModel series = HistogramTagRow.this.getHistogramSeries();
                if (HistogramTagRow.this.triggerTag) {
                    series.getTrigger().setData(this.before);
                } else {
                    series.getSeriesCollection().getSeries(HistogramTagRow.this.channelIndex).setKey((String) this.before);
                }
                // The edited settings are pushed back to the frame before the base undo runs.
                HistogramTagRow.this.updateSeries(series);
                super.undo();
            }

            @Override
            public void redo() {
                HistogramSeriesModel series = HistogramTagRow.this.getHistogramSeries();
                if (HistogramTagRow.this.triggerTag) {
                    series.getTrigger().setData(this.after);
                } else {
                    series.getSeriesCollection().getSeries(HistogramTagRow.this.channelIndex).setKey((String) this.after);
                }
                HistogramTagRow.this.updateSeries(series);
                super.redo();
            }
        };
        // Returns whether anything changed; a no-op edit is neither performed nor posted.
        boolean isSignificant = edit.isSignificant();
        if (isSignificant) {
            edit.performEdit();
            UndoHistory.postEdit(edit);
        }
        return isSignificant;
    }

    @Override
    public boolean accepts(AdcAbstractTag tag) {
        return matchesFilter(tag, null, null, true);
    }

    public int compareKey(HistogramTagRow histogramTagRow) {
        // Pairs are compared, this row first: trigger flag, then channel index.
        return compareKeys(new Comparable[]{Boolean.valueOf(isTriggerTag()), Boolean.valueOf(histogramTagRow.isTriggerTag()), Integer.valueOf(getIndex()), Integer.valueOf(histogramTagRow.getIndex())});
    }

    @Override
    public int compareTo(Object obj) {
        return compareKey((HistogramTagRow) obj);
    }
}
