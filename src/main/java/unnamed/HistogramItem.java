/*
 * A search tree entry for a tag row of the word histogram. It is filed under a "Word Histogram"
 * branch and backed by the word histogram window instance.
 */
package unnamed;

import java.util.List;

public class HistogramItem extends HistogramTagRow {
	HistogramItem(String tagName, String dataType, int usageCount, NamedNode root, List<SearchMatch> matches) {
		super(tagName, dataType, usageCount, root);
		this.entries = matches;
	}

	HistogramItem(String tagName, String dataType, NamedNode root, List<SearchMatch> matches) {
		super(tagName, dataType, root);
		this.entries = matches;
	}

	@Override
	void registerNode() {
		registerPath(true, "Word Histogram", getCategory());
	}

	@Override
	AbstractHistogramFrame getHistogramStore() {
		return (WordHistogramFrame)WordHistogramFrame.getInstance();
	}
}
