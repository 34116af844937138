/*
 * Specializes the histogram frame for word data as a single shared tool frame. The series live in
 * the project's word histogram map as encoded byte arrays keyed by series name. getSeriesMap
 * decodes all of them into a fresh map, and updateSeries encodes one back under its name. Each
 * getHistogramModel call returns a new model.
 */
package unnamed;

import com.renlalio.apps.pac.plc.histogram.HistogramModel;
import com.renlalio.apps.pac.plc.histogram.HistogramSeriesModel;
import com.renlalio.apps.pac.plc.histogram.HistogramSeriesCodec;
import com.renlalio.apps.pac.plc.histogram.WordHistogramModel;
import com.renlalio.common.model.project.AdcProject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class WordHistogramFrame extends AbstractHistogramFrame {

	/**
	 * Typed as ToolFrame, so callers of getInstance see only that type.
	 */
	private static ToolFrame instance = null;

	public static synchronized ToolFrame getInstance() {
		if (instance == null)
			instance = new WordHistogramFrame();
		return instance;
	}

	private WordHistogramFrame() {
		super("Word Histogram", "Word Histogram", "WrdH");
		setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/word_histogram2.png")));
	}

	@Override
	public String getBaseTitle() {
		return "Word Histogram";
	}

	@Override
	public HistogramModel getHistogramModel() {
		return new WordHistogramModel();
	}

	public static ActionBase getToolbarAction() {
		return WordHistogramAction.getInstance();
	}

	@Override
	public Map<String, HistogramSeriesModel> getSeriesMap(AdcProject project) {
		Map<String, HistogramSeriesModel> series = new HashMap<String, HistogramSeriesModel>();

		// Raw map: the casts below assume String keys and byte[] values, and any other type throws
		// ClassCastException.
		HashMap map = project.getWordHistogramData();
		for (String key : (Set<String>) map.keySet()) {
			series.put(key, HistogramSeriesCodec
					.decode((byte[]) map.get(key)));
		}

		return series;
	}
	
	@Override
	protected ItemKind createValueProvider() {
		return WordHistogramModel.DATA_TYPE;
	}
	
	@Override
	public void updateSeries(AdcProject project, String serieName, HistogramSeriesModel serie) {
		// Replaces any existing entry with the same name.
		project.getWordHistogramData().put(serieName, HistogramSeriesCodec.encode(serie, false));
	}
}
