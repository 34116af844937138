/*
 * The kinds of property an HMI gadget shows in the property grid (size, position, colours, fonts,
 * tags, behaviour...). Each constant has a display name; reading and writing a value goes through
 * the selected gadgets.
 */
package unnamed;

import com.jidesoft.converter.ConverterContext;

import java.util.List;

public enum GadgetProperty {
	ACTION,
	ADVANCED_LABEL_TEXT_POSITION,
	ALARM_COLUMNS,
	ALARM_TAG,
	AUDIBILITY,
	AUTO_TAG,
	AXIS_COLOR,
	BACKGROUND_COLOR,
	BEHAVIOR,
	BOLD,
	BORDER_COLOR,
	BORDER_STYLE,
	BORDER_THICKNESS,
	CANVAS_RADIAL_DANGER_OPTION,
	COMMA_SEPARATOR,
	CURRENT_PAGE_COLOR,
	DETAIL_MODE,
	DISPLAY_TAG,
	DISPLAY_UNIT,
	DISPLAY_UNSIGNED_AS_HEX,
	END_VALUE,
	FONT_COLOR,
	FONT_NAME,
	FONT_SIZE,
	FOREGROUND_COLOR,
	FOREGROUND_COLOR_LIMITED,
	FOREGROUND_OPTION,
	FORWARD_TO_PAGE,
	FRAME_BACKGROUND_TYPE,
	GADGET_GROUP_ROTATION,
	GADGET_ROTATION,
	GAUGE_INTERVAL_FONT_SIZE,
	GAUGE_VALUE_FONT_SIZE,
	HANDSHAKE_AND_NOTIFY_OPTION,
	HANDSHAKE_TAG,
	HEIGHT,
	HORIZONTAL,
	HORIZ_FONT_ALIGNMENT,
	HOUR_HAND_COLOR,
	IMAGE_BACKGROUND,
	IMAGE_FOREGROUND,
	INCLUDE_LEGEND,
	INCLUDE_SHADOW,
	ITALIC,
	JUSTIFY,
	KNOB_OFF_COLOR,
	KNOB_ON_COLOR,
	LABEL_COLOR,
	LABEL_NUMBER,
	LABEL_TEXT,
	LABEL_TEXT_POSITION,
	LOCAL_BLINK_OPTION,
	LOCK_MOVE_RESIZE,
	MAX_STRING_LENGTH,
	MINUTE_HAND_COLOR,
	MULTI_STATE_VALUE,
	NAVIGATION_LINKS,
	NBR_DIGITS,
	NBR_FRACTIONAL,
	NOTIFICATION_TAG,
	NUMERIC_MAX_VALUE,
	NUMERIC_MIN_VALUE,
	OFF_TEXT_OPTIONS,
	ON_TEXT_OPTIONS,
	PID_SELECTION_EVENT,
	PLUMBING_COLOR_OPTION,
	PREFIX_TEXT,
	PROGRESS_VALUE,
	RAMP_ON_DRAG,
	RIBBON_COLOR,
	SECOND_HAND_COLOR,
	SHOW_THERMOMETER_BULB,
	SHOW_VALUE_BOX,
	SNAP_BEHAVIOR,
	SPINNER_BARS,
	START_VALUE,
	STATUS_INDICATOR_TAGS,
	STATUS_READ_TAGS,
	STATUS_READ_TAGS_WITH_FLOAT,
	STATUS_STRING_TAGS,
	STYLE_2D_3D,
	SUB_TICKS,
	SUFFIX_TEXT,
	TABLE_FONT_SIZE,
	TEXT_SPEED,
	THEME,
	TICK_COLOR,
	TICK_INTERVAL,
	TIME_FORMAT_12_24,
	TITLE,
	TOGGLEABLE,
	TOUCHABLE,
	TRAFFIC_LIGHT_OPTIONS,
	TRAVELED_COLOR,
	TRI_STATE_VALUE,
	UNDEFINED_MULTISTATE_VALUE_TEXT,
	UNTRAVELED_COLOR,
	UOM,
	USER_DEF_COMMENT,
	USER_DEF_NAME,
	USE_HMI_TIME,
	VALUE_INTERVAL,
	VERT_FONT_ALIGNMENT,
	VISIBLE,
	WIDGET_GROUP,
	WIDTH,
	WRITE_TAGS,
	WRITE_TAGS_STRING,
	WRITE_TAGS_WITH_FLOAT,
	X_COORDINATE,
	Y_COORDINATE,
	ZORDER;

	private final String name;

	GadgetProperty() {
		// X_COORDINATE gives "X Coordinate".
		StringBuilder sb = new StringBuilder();
		for (String word : name().split("_")) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		this.name = sb.toString();
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	/**
	 * Category of the property in the grid.
	 */
	public String getValueType() {
		throw new UnsupportedOperationException("gap");
	}

	public Class<?> getValueClass() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isEditable(List<HmiGadget> gadgets) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * The grid row of this property for the given gadgets.
	 */
	public WidgetPropertyTableModel.WidgetProperty createProperty(List<HmiGadget> gadgets) {
		return new WidgetPropertyTableModel.WidgetProperty(this, gadgets);
	}

	public Object readValue(List<HmiGadget> gadgets, WidgetPropertyTableModel.WidgetProperty property) {
		throw new UnsupportedOperationException("gap");
	}

	public void writeValue(List<HmiGadget> gadgets, WidgetPropertyTableModel.WidgetProperty property, Object value) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Builds the child rows of the property for the given value.
	 */
	public void applyTo(WidgetPropertyTableModel.WidgetProperty property, Object value, List<HmiGadget> gadgets) {
		throw new UnsupportedOperationException("gap");
	}

	public void setChildValue(WidgetPropertyTableModel.WidgetProperty child, Object value, List<HmiGadget> gadgets) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean canAccept(List<HmiGadget> gadgets, WidgetPropertyTableModel.WidgetProperty property, Object value) {
		throw new UnsupportedOperationException("gap");
	}

	public ConverterContext converterContextFor(List<HmiGadget> gadgets) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * What the tag filter of the property's tag dialog is built from.
	 */
	public TagFilter getFilterSource() {
		throw new UnsupportedOperationException("gap");
	}
}
