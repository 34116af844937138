/*
 * Content of a histogram tool frame: the trigger and channel table with the chart; it loads the
 * histograms of the open project and lists the tags they use.
 */
package com.renlalio.apps.pac.plc.histogram;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.List;

import javax.swing.JPanel;

import unnamed.AbstractHistogramFrame;

public class HistogramPanel extends JPanel {

	private final AbstractHistogramFrame frame;

	public HistogramPanel(AbstractHistogramFrame frame) {
		this.frame = frame;
	}

	/**
	 * The tags used by the histograms shown.
	 */
	public List<AdcAbstractTag> getTags() {
		throw new UnsupportedOperationException("gap");
	}

	public void setTagFilter(String name) {
		throw new UnsupportedOperationException("gap");
	}

	public void load() {
		throw new UnsupportedOperationException("gap");
	}

	public void unload() {
		throw new UnsupportedOperationException("gap");
	}
}
