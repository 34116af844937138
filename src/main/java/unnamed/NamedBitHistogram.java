/*
 * Bit-histogram tree entry that keeps pre-collected matches, files itself under a "Bit Histogram"
 * folder and then its category folder, and is backed by the bit histogram store.
 */
package unnamed;

import java.util.List;

/**
 * A NamedBitHistogram node identifies a tag name represented in a branch of
 * the bit histogram panel.
 */
public class NamedBitHistogram extends HistogramTagRow {

	NamedBitHistogram(String tagName, String key, int childNum, NamedNode parentNode, List<SearchMatch> entries) {
		super(tagName, key, childNum, parentNode);
		this.entries = entries;
	}

	NamedBitHistogram(String tagName, String key, NamedNode parentNode, List<SearchMatch> entries) {
		super(tagName, key, parentNode);
		this.entries = entries;
	}

	@Override
	void registerNode() {
		registerPath(true, "Bit Histogram",getCategory());
	}

	@Override
	AbstractHistogramFrame getHistogramStore() {
		return (BitHistogramFrame) BitHistogramFrame.getInstance();
	}
}
