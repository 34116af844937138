/*
 * Groups one widget's name, its state count and its map of styles keyed by display name;
 * WidgetStyleRegistry stores one of these per widget kind. The pushButtonStyles field holds
 * whichever widget's styles were passed in, not only push buttons.
 */
package unnamed;

import java.util.Map;

public class WidgetStyleMetrics{
	private final String widgetName;
	private int numberOfWidgetStates;
	private final Map<String, StyleData> pushButtonStyles;

	public WidgetStyleMetrics(final String widgetName, final int numberOfWidgetStates, 
			final Map<String, StyleData> pushButtonStyles) {
		this.pushButtonStyles = pushButtonStyles;
		this.numberOfWidgetStates = numberOfWidgetStates;
		this.widgetName = widgetName;
	}

	public Map<String, StyleData> getPushButtonStyles() {
		return pushButtonStyles;
	}

	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public String toString() {
		return "WidgetStyleMetrics [widgetName=" + widgetName + ", numberOfWidgetStates=" + numberOfWidgetStates
				+ ", pushButtonStyles=" + pushButtonStyles + "]";
	}
}
