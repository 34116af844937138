/*
 * The bit histogram tool frame (one shared instance): histograms of boolean tags stored in the
 * project, shown like the word histogram.
 */
package unnamed;

import com.renlalio.apps.pac.plc.histogram.HistogramModel;
import com.renlalio.apps.pac.plc.histogram.HistogramSeriesModel;
import com.renlalio.apps.pac.plc.histogram.HistogramSeriesCodec;
import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.project.AdcProject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BitHistogramFrame extends AbstractHistogramFrame {

	private static ToolFrame instance = null;

	public static synchronized ToolFrame getInstance() {
		if (instance == null)
			instance = new BitHistogramFrame();
		return instance;
	}

	/**
	 * The action that opens this frame, for menus and toolbars.
	 */
	public static synchronized ActionBase getAction() {
		if (action == null) {
			action = ActionBase.create("Bit Histogram", e -> getInstance().showFrame());
			action.setIcon(ResourceLoader.getIcon("apps/images/bit_histogram.png"));
		}
		return action;
	}

	private static ActionBase action = null;

	private BitHistogramFrame() {
		super("Bit Histogram", "Bit Histogram", "BitH");
	}

	@Override
	public String getBaseTitle() {
		return "Bit Histogram";
	}

	@Override
	public HistogramModel getHistogramModel() {
		return new HistogramModel() {
			/** A bit histogram (type 0) samples up to 6 boolean tags. */
			@Override
			public AdcPlcHistogramData createPlcData() {
				return new AdcPlcHistogramData(6) {
					@Override
					public int getHistogramType() {
						return 0;
					}

					@Override
					public int getMaxTags() {
						return 6;
					}
				};
			}
		};
	}

	@Override
	public Map<String, HistogramSeriesModel> getSeriesMap(AdcProject project) {
		Map<String, HistogramSeriesModel> series = new HashMap<String, HistogramSeriesModel>();
		HashMap map = project.getBitHistogramData();
		for (String key : (Set<String>) map.keySet()) {
			series.put(key, HistogramSeriesCodec.decode((byte[]) map.get(key)));
		}
		return series;
	}

	@Override
	protected ItemKind createValueProvider() {
		return ItemKind.BOOLEAN_IN;
	}

	@Override
	public void updateSeries(AdcProject project, String seriesName, HistogramSeriesModel series) {
		project.getBitHistogramData().put(seriesName, HistogramSeriesCodec.encode(series, true));
	}
}
