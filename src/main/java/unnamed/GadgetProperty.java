/*
 * The kinds of property an HMI gadget shows in the property grid (size, position, colours, fonts,
 * tags, behaviour...). Each constant has a display name; reading and writing a value goes through
 * the selected gadgets.
 */
package unnamed;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.renlalio.common.model.hmi.GadgetData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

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
	FRAME_BACKGROUND_COLOR,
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
		switch (this) {
			case X_COORDINATE: case Y_COORDINATE: case WIDTH: case HEIGHT: case ZORDER:
			case GADGET_ROTATION: case GADGET_GROUP_ROTATION: case LOCK_MOVE_RESIZE:
				return "Layout";
			default:
				return accessor().contains("Tag") || name().contains("TAG") ? "Tags" : "Appearance";
		}
	}

	public Class<?> getValueClass() {
		if (this == MULTI_STATE_VALUE) {
			return String.class;
		}
		if (this == WIDGET_GROUP) {
			return String[].class;
		}
		Method getter = getter();
		return getter == null ? String.class : box(getter.getReturnType());
	}

	public boolean isEditable(List<HmiGadget> gadgets) {
		if (gadgets.isEmpty() || this == THEME) {
			return false;
		}
		// A locked gadget keeps its place and size.
		boolean layout = this == X_COORDINATE || this == Y_COORDINATE || this == WIDTH || this == HEIGHT;
		return !(layout && gadgets.stream().anyMatch(gadget -> gadget.getGadgetData().isLocked()));
	}

	/**
	 * The grid row of this property for the given gadgets.
	 */
	public WidgetPropertyTableModel.WidgetProperty createProperty(List<HmiGadget> gadgets) {
		if (getter() == null) {
			return null;
		}
		WidgetPropertyTableModel.WidgetProperty property = new WidgetPropertyTableModel.WidgetProperty(this, gadgets);
		String context = editorContextName();
		if (context != null) {
			property.setEditorContext(new EditorContext(context));
		}
		return property;
	}

	public Object readValue(List<HmiGadget> gadgets, WidgetPropertyTableModel.WidgetProperty property) {
		if (gadgets.isEmpty() || getter() == null) {
			return null;
		}
		GadgetData data = gadgets.get(0).getGadgetData();
		if (this == MULTI_STATE_VALUE) {
			return MultiStateEditorCellEditor.format(data.getStateLabelMap());
		}
		if (this == WIDGET_GROUP) {
			return new String[] {data.getRadioButtonSelection()};
		}
		try {
			return getter().invoke(data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeValue(List<HmiGadget> gadgets, WidgetPropertyTableModel.WidgetProperty property, Object value) {
		Method setter = setter();
		for (HmiGadget gadget : gadgets) {
			if (this == MULTI_STATE_VALUE) {
				gadget.getGadgetData().setStateLabelMap(MultiStateEditorCellEditor.parse((String) value));
			} else if (this == WIDGET_GROUP) {
				String group = ((String[]) value).length == 0 ? "" : ((String[]) value)[0];
				if (!group.isEmpty() && !gadget.getGadgetData().getRadioButtonGroups().contains(group)) {
					gadget.getGadgetData().setRadioButtonGroups(new String[] {group});
				}
				gadget.getGadgetData().setRadioButtonSelection(group);
			} else if (setter == null) {
				return;
			} else {
				try {
					setter.invoke(gadget.getGadgetData(), value);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			// Place and size go to the component too, so the canvas shows them.
			GadgetData data = gadget.getGadgetData();
			if (this == X_COORDINATE || this == Y_COORDINATE || this == WIDTH || this == HEIGHT) {
				gadget.setBounds(data.getLocationX(), data.getLocationY(), data.getWidth(), data.getHeight());
			}
			gadget.firePropertyChange("Gadge_Update_Tree", null, getName());
			gadget.repaint();
		}
	}

	/**
	 * Builds the child rows of the property for the given value.
	 */
	public void applyTo(WidgetPropertyTableModel.WidgetProperty property, Object value, List<HmiGadget> gadgets) {
		// Only the visibility rule has rows of its own: the tag, bit or range it follows.
		if (this != VISIBLE || gadgets.isEmpty()) {
			return;
		}
		GadgetData data = gadgets.get(0).getGadgetData();
		List<WidgetPropertyTableModel.WidgetProperty> children = new ArrayList<>();
		children.add(childProperty("Visible By Tag", "VISIBLE_BY_TAG_SELECTOR", data::getVisibleByTag, GadgetData::setVisibleByTag, gadgets));
		children.add(childProperty("Visible By Bit", "VISIBLE_BIT_SELECTOR", data::getVisibleByBit, GadgetData::setVisibleByBit, gadgets));
		children.add(childProperty("Visible Range", "VISIBLE_RANGE_SELECTOR",
				() -> data.getVisibilityLowerLimit() + RangeMediatedPopupEditor.SEPARATOR + data.getVisibilityUpperLimit(),
				(item, range) -> {
					String[] limits = range.split(RangeMediatedPopupEditor.SEPARATOR);
					item.setVisibilityLowerLimit(Integer.valueOf(limits[0].trim()));
					item.setVisibilityUpperLimit(Integer.valueOf(limits[1].trim()));
				}, gadgets));
		children.add(childProperty("Enabled By Tag", "ENABLE_BY_TAG_SELECTOR", data::getEnableByTag, GadgetData::setEnableByTag, gadgets));
		property.addChildren(0, children);
	}

	public void setChildValue(WidgetPropertyTableModel.WidgetProperty child, Object value, List<HmiGadget> gadgets) {
		if (child.isOwnedBy(this)) {
			writeValue(gadgets, child, value);
		}
	}

	public boolean canAccept(List<HmiGadget> gadgets, WidgetPropertyTableModel.WidgetProperty property, Object value) {
		if (value == null || !getValueClass().isInstance(value)) {
			return false;
		}
		// Sizes and coordinates are never negative, and a gadget keeps a name.
		if (value instanceof Integer && (this == X_COORDINATE || this == Y_COORDINATE || this == WIDTH || this == HEIGHT)) {
			return (Integer) value >= 0;
		}
		return this != USER_DEF_NAME || !((String) value).trim().isEmpty();
	}

	public ConverterContext converterContextFor(List<HmiGadget> gadgets) {
		return getValueClass() == String[].class ? null : ConverterContext.DEFAULT_CONTEXT;
	}

	/**
	 * What the tag filter of the property's tag dialog is built from.
	 */
	public TagFilter getFilterSource() {
		return new TagFilter();
	}

	/** Name of the GadgetData accessors of the property, where it differs from the constant's. */
	private String accessor() {
		switch (this) {
			case ADVANCED_LABEL_TEXT_POSITION: case LABEL_TEXT_POSITION: return "TextPosition";
			case AUDIBILITY: return "AudibiltyOption";
			case BACKGROUND_COLOR: return "Background";
			case BEHAVIOR: return "BehaviorOption";
			case COMMA_SEPARATOR: return "ShowCommaSeparator";
			case DETAIL_MODE: return "AlarmDetailMode";
			case DISPLAY_UNIT: return "Unit";
			case FOREGROUND_COLOR_LIMITED: return "ForegroundColor";
			case FORWARD_TO_PAGE: return "ForwardPageURL";
			case GADGET_GROUP_ROTATION: return "GadgetRotation";
			case HANDSHAKE_TAG: return "SelectedHandshakeTagList";
			case NOTIFICATION_TAG: return "SelectedNotificationTagList";
			case IMAGE_BACKGROUND: return "BackgroundURLSourceFilePath";
			case IMAGE_FOREGROUND: return "ForegroundURLSourceFilePath";
			case JUSTIFY: return "JustifyOption";
			case LABEL_TEXT: return "Label";
			case MAX_STRING_LENGTH: return "MaximumStringLength";
			case MULTI_STATE_VALUE: return "StateLabelMap";
			case NBR_DIGITS: return "NbrOfDigits";
			case NBR_FRACTIONAL: return "NbrOfFractionalDigits";
			case NUMERIC_MAX_VALUE: return "MaximumValue";
			case NUMERIC_MIN_VALUE: return "MinimumValue";
			case OFF_TEXT_OPTIONS: return "ToggleOffText";
			case ON_TEXT_OPTIONS: return "ToggleOnText";
			case PID_SELECTION_EVENT: return "PidNameList";
			case PLUMBING_COLOR_OPTION: return "PlumbingColor";
			case PROGRESS_VALUE: return "ProgressMax";
			case SPINNER_BARS: return "SpinnerBar";
			case STATUS_INDICATOR_TAGS: case STATUS_STRING_TAGS: return "SelectedStatusTagList";
			case STATUS_READ_TAGS: case STATUS_READ_TAGS_WITH_FLOAT: return "SelectedStatusReadTagList";
			case DISPLAY_TAG: case WRITE_TAGS: case WRITE_TAGS_STRING: case WRITE_TAGS_WITH_FLOAT: return "SelectedTagList";
			case STYLE_2D_3D: return "ThreeDStyling";
			case THEME: return "Definition";
			case TIME_FORMAT_12_24: return "TwentyFourHourFormat";
			case TOGGLEABLE: return "AlarmToggleable";
			case TRAVELED_COLOR: return "CanvasProgressColor";
			case UNTRAVELED_COLOR: return "CanvasBarColor";
			case UNDEFINED_MULTISTATE_VALUE_TEXT: return "UndefinedMultistateText";
			case USER_DEF_COMMENT: return "Comment";
			case USER_DEF_NAME: return "Name";
			case WIDGET_GROUP: return "RadioButtonSelection";
			case X_COORDINATE: return "LocationX";
			case Y_COORDINATE: return "LocationY";
			case ZORDER: return "ZOrder";
			default:
				return name.replace(" ", "");
		}
	}

	/** Name of the editor registered for the property's cells, or null for the editor of its type. */
	private String editorContextName() {
		switch (this) {
			case DISPLAY_TAG: case WRITE_TAGS: case WRITE_TAGS_STRING: case WRITE_TAGS_WITH_FLOAT:
			case STATUS_INDICATOR_TAGS: case STATUS_STRING_TAGS: case STATUS_READ_TAGS: case STATUS_READ_TAGS_WITH_FLOAT:
			case HANDSHAKE_TAG: case NOTIFICATION_TAG: case AUTO_TAG: case ALARM_TAG:
				return "TAG_SELECTOR";
			case MULTI_STATE_VALUE: return "MULTI_STATE_SELECTOR";
			case WIDGET_GROUP: return "GROUP_SELECTOR";
			case LABEL_NUMBER: return "INTEGER_COMBO_SELECTOR";
			case NBR_DIGITS: return "DIGIT_LIMIT_1_12";
			case NBR_FRACTIONAL: return "DIGIT_LIMIT_0_12";
			case GADGET_ROTATION: case GADGET_GROUP_ROTATION: return "ROT_SPINNER";
			case FOREGROUND_OPTION: return "FOREGROUND_OPTION_SELECTOR";
			case THEME: return "STYLE_THEME_SELECTOR";
			default:
				return null;
		}
	}

	private Method getter() {
		for (String prefix : new String[] {"get", "is", "getSelected"}) {
			try {
				return GadgetData.class.getMethod(prefix + accessor());
			} catch (NoSuchMethodException e) {
				// next form
			}
		}
		return null;
	}

	private Method setter() {
		Method getter = getter();
		if (getter == null) {
			return null;
		}
		// The write tags are read as the selected list and written under their own name.
		String name = getter.getName().equals("getSelectedTagList") ? "setWriteTagList" : "set" + accessor();
		for (Method method : GadgetData.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == 1
					&& box(method.getParameterTypes()[0]) == box(getter.getReturnType())) {
				return method;
			}
		}
		return null;
	}

	private static Class<?> box(Class<?> type) {
		return type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type;
	}

	/** A row below this property that reads and writes one field of the gadgets' data. */
	private WidgetPropertyTableModel.WidgetProperty childProperty(String name, String context, Supplier<String> read,
			BiConsumer<GadgetData, String> write, List<HmiGadget> gadgets) {
		return new WidgetPropertyTableModel.WidgetProperty(name, name, getValueType(), String.class, new EditorContext(context), true) {
			@Override
			public Object getValue() {
				return read.get();
			}

			@Override
			public void setValue(Object value) {
				String text = value == null ? "" : value.toString();
				Object old = read.get();
				if (text.equals(old)) {
					return;
				}
				UndoHelper.addEdit(() -> apply(text), () -> apply((String) old));
			}

			private void apply(String text) {
				for (HmiGadget gadget : gadgets) {
					write.accept(gadget.getGadgetData(), text);
					gadget.firePropertyChange("Gadge_Update_Tree", null, name);
				}
				cellUpdated(1);
			}
		};
	}
}
