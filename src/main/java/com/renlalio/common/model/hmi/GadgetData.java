/*
 * Holds every configurable property of one HMI gadget, from geometry, fonts and colors to behavior
 * flags, alarm-table columns and the tags it reads and writes, as a serializable bean whose
 * annotated getters are exposed to JAXB as XML elements. Colors are stored as packed RGB ints and
 * read back three ways: the raw int, a "#rrggbb" string built by intColorToHex, or an AWT Color
 * built by intToColor. Five operand lists hold the gadget's tags; string-array setters resolve tag
 * paths through TagUtils, name getters turn operands back into names, and getDataOperands flattens
 * all five for DataOperandSource. The copy constructor and copyAttributes duplicate a gadget,
 * cloning the tags in the operand lists, while one static radio-button group list is shared by
 * every instance.
 */
package com.renlalio.common.model.hmi;

import com.renlalio.common.model.XmlDataModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.DataOperandSource;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import unnamed.TagUtils;
import unnamed.HmiGadget;
import unnamed.GadgetProperty;

/**
 * Apart from the class-wide radio-button group list, all state is per instance and changed only
 * through setters, copyAttributes and the tag-list helpers; nothing here synchronizes access, so
 * callers must not share an instance across threads while changing it.
 */
public class GadgetData implements DataOperandSource, Serializable
{
	// Type name of the gadget
	private String definition = null;

	/**
	 * Integer, not int, so it can be null to mean no background color; getBackgroundColorInHEX and
	 * getColorBackground then return null instead of a color.
	 */
	private Integer background = null;
	/**
	 * A primitive int, unlike most colors here, so it can never be null; every color default is
	 * Color.getRGB(), which packs alpha, red, green and blue into one int.
	 */
	private int foreground = Color.RED.getRGB();
	private int axisColor = Color.BLACK.getRGB();
	private int tickColor = Color.BLACK.getRGB();
	private int fontColor = Color.BLACK.getRGB();
	private int onTextFontColor = Color.BLACK.getRGB();
	private int offTextFontColor = Color.BLACK.getRGB();
	private int labelColor = Color.WHITE.getRGB();
	private int canvasBarColor = Color.BLUE.getRGB();
	private int canvasProgressColor = Color.RED.getRGB();
	private int canvasSafeColor = Color.GREEN.getRGB();
	private int canvasDangerColor = Color.RED.getRGB();
	/**
	 * Plain int copied by copyAttributes and exposed through its getter; nothing in this class
	 * compares it against the canvas colors.
	 */
	private int canvasDangerLevel = 0;
	/**
	 * onValue and offValue default to 1 and 0; they are carried as plain data and interpreted only
	 * by code outside this class.
	 */
	private int onValue = 1;
	private int offValue = 0;
	private Integer toggleOffColor = Color.RED.getRGB();
	private Integer toggleOnColor = Color.GREEN.getRGB();
	private Integer frameBackgroundColor = Color.WHITE.getRGB();
	private Integer hourHandColor = Color.BLACK.getRGB();
	private Integer minuteHandColor = Color.BLACK.getRGB();
	private Integer knobOnColor = Color.RED.getRGB();
	/**
	 * The default comes from Color.decode on a hex string, so it is an opaque color like the
	 * others, just not one of the named AWT constants.
	 */
	private Integer knobOffColor = Color.decode("#73251c").getRGB();
	private Integer secondHandColor = Color.BLACK.getRGB();
	private Integer currentPageColor = Color.BLUE.getRGB();
	private Integer buttonColor = Color.BLUE.getRGB();
	private Integer buttonTextColor = Color.WHITE.getRGB();
	private Integer ribbonColor = Color.BLUE.getRGB();
	private Integer borderColor = Color.BLACK.getRGB();
	private Integer tankColor = Color.LIGHT_GRAY.getRGB();
	private Integer fillColor = Color.CYAN.getRGB();
	private Integer stripeColor = Color.RED.getRGB();
	/**
	 * Both intervals are primitives and are copied verbatim by copyAttributes; this class applies
	 * no range checks, so zero or negative values are passed through unchanged.
	 */
	private int valueInterval = 25;
	private int labelInterval = 3;
	/**
	 * The start and end points default to (0,0) and (100,100), a diagonal across a 100 by 100 box;
	 * they are independent of width and height, which default to 0.
	 */
	private Integer startPointX = 0;
	private Integer startPointY = 0;
	private Integer endPointX = 100;
	private Integer endPointY = 100;

	// Traffic Light Fields
	private String[] trafficGreenTagValue = null;
	/**
	 * Like the green array, these traffic-light arrays start null and are only stored and
	 * returned; copyAttributes does not carry any of the four into a copy.
	 */
	private String[] trafficYellowTagValue = null;
	private String[] trafficRedTagValue = null;
	private String[] trafficRangeTagValue = null;

	/**
	 * Both yellow bounds default to 0; they are stored as given, and no code here checks that the
	 * minimum is below the maximum.
	 */
	private Integer yellowMinValue = 0;
	private Integer yellowMaxValue = 0;
	/**
	 * Integer press times default to 0 and are kept only as data; their unit and meaning are
	 * decided wherever they are consumed.
	 */
	private Integer pageForwardEventPressTime = 0;
	private Integer behaviorPressTime = 0;
	private Integer topTextFontSize = 20;
	private Integer gaugeValueFontSize = 8;
	private Integer gaugeIntervalFontSize = 8;
	/**
	 * startValue and endValue default to 0 and 100, and like every other range pair here they are
	 * not kept in order by the setters.
	 */
	private Integer startValue = 0;
	private Integer endValue = 100;
	/**
	 * The visibility and enable limit pairs both default to the range 0 to 1; copyAttributes
	 * copies the visibility pair but leaves the enable pair at the target's own values.
	 */
	private Integer visibilityLowerLimit = 0;
	private Integer visibilityUpperLimit = 1;
	private Integer enableLowerLimit = 0;
	private Integer enableUpperLimit = 1;
	private Integer minimumValue = 1;
	private Integer borderThickness = 1;
	private Integer maximumValue = 100;
	private Integer progressMax = 100;
	private Integer maximumStringLength = 15;
	/**
	 * Boolean wrapper, so it may be set to null through its setter; the default is false, with a
	 * companion timeout default of 4000.
	 */
	private Boolean handshakeAndNotifyOption = false;
	private Integer handshakeTimeout = 4000;

	private ArrayList<AdcDataOperand> writeTagList = null; // This is the list of Write Tags that will get assigned based on the string values 
	private ArrayList<AdcDataOperand> statusTagList = null; // This is the list of Status Tags that will get assigned based on the string values 
	private ArrayList<AdcDataOperand> readTagList = null; // This is the list of Status Read Tags that will get assigned based on the string values 
	private ArrayList<AdcDataOperand> notificationTagList = null; // This is the list of Notification Tags that will get assigned based on the string values 
	private ArrayList<AdcDataOperand> handshakeTagList = null; // This is the list of Handshake Tags that will get assigned based on the string values 

	/*
	 * Array of tags
	 */
	private String[] tagNames = null;

	/**
	 * Initialized from the HmiGadget option constants, as are most string options below, so a
	 * fresh gadget always starts with a non-null choice.
	 */
	private String frameBackgroundType = HmiGadget.TRANSPARENT_OPTION;
	/**
	 * Only exposed by a getter and setter; hasSelectedStatusReadTag checks the read list itself
	 * rather than this flag, so the two can disagree.
	 */
	private boolean statusReadSelected = false;

	//BarCode Fields
	private String barcodeValue = "http://www.vendor.example";

	/**
	 * Stored and returned as the same array reference; copyAttributes makes the copy share this
	 * array with its source.
	 */
	private String[] navigationLinks = null;
	private String editorImageName = "";
	private String foregroundImageUrl = "";
	private String foregroundImagePressedUrl = "";
	private String foregroundImagePressedLitUrl = "";
	private String foregroundImageLitUrl = "";
	/**
	 * Unlike most strings here this one has no initializer, so it starts null rather than empty.
	 */
	private String foregroundURLSourceFilePath;
	private String backgroundImageName = "";
	/**
	 * Starts empty; getRenderedBackgroundImageName falls back to backgroundImageName while this
	 * stays empty or the rotation is 0.
	 */
	private String renderedBackgroundImageName = "";
	private String backgroundURLSourceFilePath;
	/**
	 * Both option arrays are built from HmiGadget constants; copyAttributes hands the same array
	 * objects to the copy rather than new ones.
	 */
	private String[] colorOptions = {HmiGadget.GREEN_COLOR, HmiGadget.RED_COLOR};
	private String[] plumbingColorOptions = {HmiGadget.BLUE_PLUMBING, HmiGadget.GREEN_PLUMBING,
			HmiGadget.RED_PLUMBING, HmiGadget.YELLOW_PLUMBING, HmiGadget.GREY_PLUMBING};
	private Boolean canvasRadialDangerOption = false;
	private Boolean localBlinkOption = false;
	private String pressEvent = HmiGadget.ON_PRESS_EVENT;
	private String pulseEvent = HmiGadget.NO_PULSE_OPTION;
	private String borderStyle = HmiGadget.SOLID_BORDER;
	private String behaviorOption = HmiGadget.ON_PRESS_EVENT;
	private String writeValuePressEvent = HmiGadget.ON_PRESS_EVENT;
	/**
	 * Kept as plain text with a trailing separator; the class only stores it, and the display code
	 * that appends to it lives elsewhere.
	 */
	private String undefinedMultistateText = "No Def : ";
	private String forwardPageURL = null;
	private String unit = "";
	private Boolean audibiltyOption = false;
	private Boolean snapBehavior = true; 
	private Boolean rampOnDrag = true;
	private String label = "";
	private String fontName = "Arial";
	private String onTextFontName = "Arial";
	private String offTextFontName = "Arial";
	/**
	 * A color name string, separate from the int foreground field; getForegroundName and
	 * setForegounrdName wrap it in and out of a one-element array.
	 */
	private String foregroundColor = HmiGadget.GREEN_COLOR;
	private String setResetOption = HmiGadget.SET_ACTION;
	private String visibility = HmiGadget.VISIBLE_CONDITION;
	private String enabled = HmiGadget.ENABLED_CONDITION;
	private String justifyOption = HmiGadget.CENTER_PAD;
	private String visibleByTag = "";
	private String visibleByBit = HmiGadget.HIGH_LEVEL;
	private String enableByTag = "";
	private String enableByBit = HmiGadget.HIGH_LEVEL;
	private String visibleRangeOption = HmiGadget.INCLUSIVE_RANGE;
	private String enableRangeOption = HmiGadget.INCLUSIVE_RANGE;
	private String toggleOffText = "";
	private String toggleOnText = "";
	/**
	 * Normally set through setForegroundOption, which rewrites older option names to current ones
	 * before storing them.
	 */
	private String foregroundOption = HmiGadget.CSS_SOURCE;
	private String progressPercentOption = HmiGadget.CPU_TAG_SOURCE;
	private String plumbingColor = HmiGadget.BLUE_PLUMBING;
	private String action = HmiGadget.TOGGLE_MODE;
	private String trafficLightOption = HmiGadget.TAG_OPTION;
	private String textPosition = HmiGadget.TOP_EDGE;
	private String fontAlignment = HmiGadget.CENTER_ALIGN;
	private String onHorizFontAlignment = HmiGadget.CENTER_ALIGN;
	private String offHorizFontAlignment = HmiGadget.CENTER_ALIGN;
	private String onVertFontAlignment = HmiGadget.MIDDLE_ALIGN;
	private String offVertFontAlignment = HmiGadget.MIDDLE_ALIGN;
	private String horizFontAlignment = HmiGadget.CENTER_ALIGN;
	private String vertFontAlignment = HmiGadget.MIDDLE_ALIGN;
	private String title = "";
	private String orientation = "";
	private String name = "";
	private String comment = "";
	private String prefixText = "";
	private String suffixText = "";
	/**
	 * LinkedHashMap keeps keys in insertion order, so iterating the map yields states in the order
	 * initializeStateMaps or a caller added them.
	 */
	private Map<Integer, String> stateLabelMap = new LinkedHashMap<Integer, String>();
	/**
	 * Maps a state key to the value written for that state; getStateValue falls back to the key
	 * itself when an entry is missing.
	 */
	private Map<Integer, Integer> stateValueMap = new LinkedHashMap<Integer, Integer>();
	/**
	 * Defaults to true; it is copied by copyAttributes along with the visibility settings it sits
	 * beside.
	 */
	private boolean accessibleWhileInvisible = true;
	private int width = 0;
	private int height = 0;
	private int locationX = 0;
	private int locationY = 0;
	private int zOrder = 0;
	private int fontSize = 20;
	private int onTextFontSize = 12;
	private int offTextFontSize = 12;
	private int tableFontSize = 10;
	private int textSpeed = 7;
	/**
	 * Both intervals default to 250 and are primitive ints, so they are never null but can be set
	 * to zero or negative values unchecked.
	 */
	private int sampleInterval = 250;
	private int reportingInterval = 250;
	/**
	 * Zero means the gadget belongs to no group: hasGroupIdAssigned tests for a value above zero,
	 * and resetGadgetGroupId restores 0.
	 */
	private int gadgetGroupId = 0;
	private int plumbingDirection = 0;
	/**
	 * Zero or any negative number counts as unassigned, since hasGadgetId tests gadgetId > 0;
	 * toString appends this value after the definition.
	 */
	private int gadgetId = 0;
	private Integer pulseTime = 400;
	private Integer eventPulseOnValue = 1;
	private Integer eventPulseOffValue = 0;
	private Boolean showValueBox = true;
	private Boolean includeShadow = false;
	private Boolean includeLegend = false;
	private Boolean showThermometerBulb = false;
	private Boolean showCommaSeparator = false;
	private Boolean lockMoveResize = false;
	private Integer tickInterval = 20;
	private Integer nbrOfDigits = 12;
	private Integer nbrOfFractionalDigits = 0;
	private Integer subTicks = 5;
	private String uom = "F";
	private boolean italic = false;
	private boolean bold = false;
	/**
	 * Separate from the visibility string option; isVisible and setVisible read and write only
	 * this boolean.
	 */
	private boolean isVisible = true;
	private boolean useHmiTime = false;
	private boolean twentyFourHourFormat = false;
	private boolean threeDStyling = false;
	private boolean horizontal = false;
	private boolean hiRes = true;
	private boolean selected = false;
	private boolean groupSelection = false;

	/*
	 * Fields added for alarms
	 */
	private boolean showAlarmResolvedDate = false;
	private boolean showAlarmResolvedTime = false;
	private boolean showAlarmOccuredDate = true;
	private boolean showAlarmOccuredTime = true;
	private boolean showAlarmAcknowledgedDate = false;
	private boolean showAlarmAcknowledgedTime = false;
	private boolean showAlarmRangeLow = false;
	private boolean showAlarmRangeHigh = false;
	private boolean showAlarmTriggerValue = true;
	private boolean showAlarmCurrentValue = true;
	private boolean showAlarmEventNumber = true;
	private boolean showAlarmMessage = true;

	/* Controls how to display tag value on the gadget */
	private boolean displayAsHex = false;

	/**
	 * Static, so one list is shared by every GadgetData in the JVM; every constructor that calls
	 * initializeStateMaps and every setRadioButtonSelection with a new name add to it.
	 */
	private static LinkedList<String> radioButtonGroups = new LinkedList<String>();
	/**
	 * The per-gadget choice of radio group; setRadioButtonSelection also registers a new non-empty
	 * name in the shared static list, while setWidgetGroup changes only this field.
	 */
	private String radioButtonSelection = "Group1";

	/*
	 * Multistate Fields
	 */
	private LinkedList<String> multiStateLabels = new LinkedList<String>();
	/**
	 * The multistate labels and values are kept as two parallel lists; getMultiStateCount reports
	 * the size of the values list only.
	 */
	private LinkedList<Integer> multiStateValues = new LinkedList<Integer>();

	/**
	 * These tag-path arrays are stored and returned by reference; getPIDByName reads only the
	 * first entry of pidNameList.
	 */
	private String[] autoTag;
	private String[] outputPercentageTag;
	private String[] alarmTag;
	private String[] pidNameList;

	// Pie Fields
	private String spinnerBar = "1";

	private Integer blinkRate = 400;
	private Integer snapNumber = 10;

	//Table Fields
	private Integer detailRowCount = 3;

	private Integer labelNumber = 10;

	// Fields used for controlling behavior of the AlarmDetailTable
	private Integer originalX = null;
	/**
	 * originalX and originalY start null while originalWidth and originalHeight start at 0, so
	 * callers must check the two positions for null before unboxing them.
	 */
	private Integer originalY = null;
	private Integer originalWidth = 0;
	private Integer originalHeight = 0;

	private Boolean includeMinorLabels = false;
	private Boolean alarmToggleable = true;
	private Boolean alarmDetailMode = true;
	private String alarmSetName = "System Alarms";
	/**
	 * Feeds getRenderedBackgroundImageName: while it is 0 the plain background image name is
	 * reported whatever has been rendered.
	 */
	private Integer gadgetRotation = 0;

	/**
	 * Public, so it can be called again; each call puts the same three entries back into the maps,
	 * keys 1, 2 and 3 mapped to labels "1","2","3" and to values 1, 2, 3, and adds "Group1" to
	 * the shared static list when it is not already there.
	 */
	public void initializeStateMaps() {
		
		// Set up for a Default Radio Button Gadget
		if (!GadgetData.radioButtonGroups.contains("Group1")) {
			GadgetData.radioButtonGroups.add("Group1");
		}
		// put replaces any existing entry with the same key, so repeat calls leave the
		// per-instance maps at three entries.
		stateLabelMap.put(1, "1");
		stateLabelMap.put(2, "2");
		stateLabelMap.put(3, "3");
		stateValueMap.put(1, 1);
		stateValueMap.put(2, 2);
		stateValueMap.put(3, 3);
	}
	
	/**
	 * The no-argument constructor leaves definition null, so toString gives "null:0" until
	 * setDefinition is called.
	 */
	public GadgetData()
	{
		// Called before the lists are created; it touches only the two maps and the static group
		// list, so the order does not matter for the lists.
		initializeStateMaps();

		// All five operand lists start empty and non-null, which getDataOperands and
		// convertOperandsToTag depend on, since neither checks for null.
		writeTagList = new ArrayList<>();
		statusTagList = new ArrayList<>();
		readTagList = new ArrayList<>();
		notificationTagList = new ArrayList<>();
		handshakeTagList = new ArrayList<>();
	}


	/**
	 * Same setup as the no-argument constructor but records the gadget type name first, so
	 * setForegroundOption can apply its type-specific translation.
	 */
	public GadgetData(String definition)
	{
		initializeStateMaps();

		// Must hold before setForegroundOption is called, because that method reads definition to
		// decide how to translate a legacy "Color" option.
		this.definition = definition;

		writeTagList = new ArrayList<>();
		statusTagList = new ArrayList<>();
		readTagList = new ArrayList<>();
		notificationTagList = new ArrayList<>();
		handshakeTagList = new ArrayList<>();
	}

	/**
	 * Skips initializeStateMaps and takes everything else from copyAttributes, so the new gadget's
	 * maps are the source's map objects, not fresh defaults.
	 */
	public GadgetData(GadgetData gad)
	{
		// definition is copied here and not in copyAttributes, so copyAttributes alone never
		// changes a gadget's type.
		definition = gad.definition;
		// The source's five operand lists must be non-null here, because makeDeepCopy iterates
		// each of them directly.
		copyAttributes(gad);
	}

	/**
	 * Overwrites this gadget's fields with the source's values field by field; only the five
	 * operand lists get new objects, while arrays, maps and LinkedLists are assigned by reference,
	 * so those end up shared between the two gadgets.
	 */
	public void copyAttributes(GadgetData gad)
	{
		name = gad.name;
		comment = gad.comment;
		lockMoveResize = gad.lockMoveResize;
		localBlinkOption = gad.localBlinkOption;
		blinkRate = gad.blinkRate;
		offValue = gad.offValue;
		onValue = gad.onValue;
		background = gad.background;
		foreground = gad.foreground;
		axisColor = gad.axisColor;
		tickColor = gad.tickColor;
		fontColor = gad.fontColor;
		labelColor = gad.labelColor;
		canvasBarColor = gad.canvasBarColor;
		canvasProgressColor = gad.canvasProgressColor;
		canvasSafeColor = gad.canvasSafeColor;
		canvasDangerColor = gad.canvasDangerColor;
		canvasDangerLevel = gad.canvasDangerLevel;
		toggleOffColor = gad.toggleOffColor;
		toggleOnColor = gad.toggleOnColor;
		hourHandColor = gad.hourHandColor;
		minuteHandColor = gad.minuteHandColor;
		knobOnColor = gad.knobOnColor;
		knobOffColor = gad.knobOffColor;
		secondHandColor = gad.secondHandColor;
		currentPageColor = gad.currentPageColor;
		buttonColor = gad.buttonColor;
		buttonTextColor = gad.buttonTextColor;
		ribbonColor = gad.ribbonColor;
		borderColor = gad.borderColor;
		tankColor = gad.tankColor;
		fillColor = gad.fillColor;
		stripeColor = gad.stripeColor;
		valueInterval = gad.valueInterval;
		labelInterval = gad.labelInterval;
		yellowMinValue = gad.yellowMinValue;
		yellowMaxValue = gad.yellowMaxValue;
		pageForwardEventPressTime = gad.pageForwardEventPressTime;
		behaviorPressTime = gad.behaviorPressTime;
		topTextFontSize = gad.topTextFontSize;
		gaugeValueFontSize = gad.gaugeValueFontSize;
		gaugeIntervalFontSize = gad.gaugeIntervalFontSize;
		startValue = gad.startValue;
		endValue = gad.endValue;
		visibilityLowerLimit = gad.visibilityLowerLimit;
		visibilityUpperLimit = gad.visibilityUpperLimit;
		minimumValue = gad.minimumValue;
		borderThickness = gad.borderThickness;
		maximumValue = gad.maximumValue;
		progressMax = gad.progressMax;
		maximumStringLength = gad.maximumStringLength;
		handshakeAndNotifyOption = gad.handshakeAndNotifyOption;
		handshakeTimeout = gad.handshakeTimeout;
		// Reference assignment: both gadgets now point at the same tagNames array, so changing an
		// element through one is seen by the other.
		tagNames = gad.tagNames;
		navigationLinks = gad.navigationLinks;
		colorOptions = gad.colorOptions;
		fontAlignment = gad.fontAlignment;
		plumbingColorOptions = gad.plumbingColorOptions;
		canvasRadialDangerOption = gad.canvasRadialDangerOption;
		pressEvent = gad.pressEvent;
		pulseEvent = gad.pulseEvent;
		borderStyle = gad.borderStyle;
		behaviorOption = gad.behaviorOption;
		writeValuePressEvent = gad.writeValuePressEvent;
		undefinedMultistateText = gad.undefinedMultistateText;
		forwardPageURL = gad.forwardPageURL;
		unit = gad.unit;
		audibiltyOption = gad.audibiltyOption;
		snapBehavior = gad.snapBehavior;
		rampOnDrag = gad.rampOnDrag;
		foregroundImageUrl = gad.foregroundImageUrl;
		foregroundImagePressedUrl = gad.foregroundImagePressedUrl;
		backgroundImageName = gad.backgroundImageName;
		foregroundURLSourceFilePath = gad.foregroundURLSourceFilePath;
		backgroundURLSourceFilePath = gad.backgroundURLSourceFilePath;
		label = gad.label;
		fontName = gad.fontName;
		foregroundColor = gad.foregroundColor;
		setResetOption = gad.setResetOption;
		visibility = gad.visibility;
		visibleByTag = gad.visibleByTag;
		visibleByBit = gad.visibleByBit;
		visibleRangeOption = gad.visibleRangeOption;
		toggleOffText = gad.toggleOffText;
		toggleOnText = gad.toggleOnText;
		foregroundOption = gad.foregroundOption;
		progressPercentOption = gad.progressPercentOption;
		plumbingColor = gad.plumbingColor;
		textPosition = gad.textPosition;
		title = gad.title;
		orientation = gad.orientation;
		// Both state maps are shared with the source after this line, so a put on the copy's map
		// also changes the source's labels or values.
		stateLabelMap = gad.stateLabelMap;
		stateValueMap = gad.stateValueMap;
		accessibleWhileInvisible = gad.accessibleWhileInvisible;
		width = gad.width;
		height = gad.height;
		locationX = gad.locationX;
		locationY = gad.locationY;
		zOrder = gad.zOrder;
		fontSize = gad.fontSize;
		textSpeed = gad.textSpeed;
		sampleInterval = gad.sampleInterval;
		reportingInterval = gad.reportingInterval;
		gadgetGroupId = gad.gadgetGroupId;
		plumbingDirection = gad.plumbingDirection;
		pulseTime = gad.pulseTime;
		eventPulseOnValue = gad.eventPulseOnValue;
		eventPulseOffValue = gad.eventPulseOffValue;
		showValueBox = gad.showValueBox;
		includeShadow = gad.includeShadow;
		showThermometerBulb = gad.showThermometerBulb;
		tickInterval = gad.tickInterval;
		subTicks = gad.subTicks;
		uom = gad.uom;
		isVisible = gad.isVisible;
		useHmiTime = gad.useHmiTime;
		twentyFourHourFormat = gad.twentyFourHourFormat;
		threeDStyling = gad.threeDStyling;
		horizontal = gad.horizontal;
		hiRes = gad.hiRes;
		selected = gad.selected;
		groupSelection = gad.groupSelection;
		radioButtonSelection = gad.radioButtonSelection;
		// The multistate lists are shared too; setMultiStateLabels and setMultiStateValues append
		// in place, so appending on either gadget grows both.
		multiStateLabels = gad.multiStateLabels;
		multiStateValues = gad.multiStateValues;
		autoTag = gad.autoTag;
		outputPercentageTag = gad.outputPercentageTag;
		alarmTag = gad.alarmTag;
		pidNameList = gad.pidNameList;
		foregroundImagePressedLitUrl = gad.foregroundImagePressedLitUrl;
		foregroundImageLitUrl = gad.foregroundImageLitUrl;
		editorImageName = gad.editorImageName;
		// spinnerBar is a String and cannot be changed in place, so sharing the reference here
		// leaves each gadget independent.
		spinnerBar = gad.spinnerBar;
		
		// Unlike the fields above, each operand list is rebuilt with cloned tags, so removing or
		// editing a tag on the copy does not reach the source's lists.
		writeTagList = makeDeepCopy(gad.writeTagList);
		statusTagList = makeDeepCopy(gad.statusTagList);
		readTagList = makeDeepCopy(gad.readTagList);
		notificationTagList = makeDeepCopy(gad.notificationTagList);
		handshakeTagList = makeDeepCopy(gad.handshakeTagList);

		snapNumber = gad.snapNumber;
		labelNumber = gad.labelNumber;
		includeMinorLabels = gad.includeMinorLabels;
		// The gadget id is copied as well, so a copy reports the same id and the same toString
		// until a new id is set.
		gadgetId = gad.gadgetId;
		startPointX = gad.startPointX;
		startPointY = gad.startPointY;
		endPointX = gad.endPointX;
		endPointY = gad.endPointY;
		showAlarmResolvedDate = gad.showAlarmResolvedDate;
		showAlarmResolvedTime = gad.showAlarmResolvedTime;
		showAlarmOccuredDate = gad.showAlarmOccuredDate;
		showAlarmOccuredTime = gad.showAlarmOccuredTime; 
		showAlarmAcknowledgedDate = gad.showAlarmAcknowledgedDate;					
		showAlarmAcknowledgedTime = gad.showAlarmAcknowledgedTime;
		showAlarmRangeLow = gad.showAlarmRangeLow;
		showAlarmRangeHigh = gad.showAlarmRangeHigh;
		showAlarmTriggerValue = gad.showAlarmTriggerValue;
		showAlarmCurrentValue = gad.showAlarmCurrentValue;
		showAlarmEventNumber = gad.showAlarmEventNumber;
		showAlarmMessage = gad.showAlarmMessage;
		// The remaining alignment and frame background fields follow the same plain value copy as
		// the earlier ones.
		displayAsHex = gad.displayAsHex;
		
		onHorizFontAlignment = gad.onHorizFontAlignment;
		offHorizFontAlignment = gad.offHorizFontAlignment;
		action = gad.action;
		trafficLightOption = gad.trafficLightOption;
		onVertFontAlignment = gad.onVertFontAlignment;
		offVertFontAlignment = gad.offVertFontAlignment;
		horizFontAlignment = gad.horizFontAlignment;
		vertFontAlignment = gad.vertFontAlignment;
		frameBackgroundColor = gad.frameBackgroundColor;
	}

	
	/**
	 * Builds a new list of new operands, one per input operand in the same order; each new operand
	 * is made from the data type of the original tag and the object returned by that tag's
	 * clone().
	 */
	private ArrayList<AdcDataOperand> makeDeepCopy(ArrayList<AdcDataOperand> input) {
		
		ArrayList<AdcDataOperand> copy = new ArrayList<>();
		
		for (AdcDataOperand operand : input) {
			// The data type is read from the original tag and the tag itself from its clone, so
			// the new operand never refers to the source tag object.
			copy.add(new AdcDataOperand(operand.getTag().getDataType(), operand.getTag().clone()));
		}
		 
		// An empty input gives an empty list; a null input fails at the for-each, so callers must
		// pass an existing list.
		return copy;
	}
	

	@XmlElement
	public Integer getStartPointX() {
		return startPointX;
	}

	public void setStartPointX(Integer startPointX) {
		this.startPointX = startPointX;
	}

	@XmlElement
	public Integer getStartPointY() {
		return startPointY;
	}

	public void setStartPointY(Integer startPointY) {
		this.startPointY = startPointY;
	}

	@XmlElement
	public Integer getEndPointX() {
		return endPointX;
	}

	public void setEndPointX(Integer endPointX) {
		this.endPointX = endPointX;
	}

	@XmlElement
	public Integer getEndPointY() {
		return endPointY;
	}

	public void setEndPointY(Integer endPointY) {
		this.endPointY = endPointY;
	}

	@XmlElement
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@XmlElement
	public String getPrefixText() {
		return prefixText;
	}

	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
	}

	@XmlElement
	public String getSuffixText() {
		return suffixText;
	}

	public void setSuffixText(String suffixText) {
		this.suffixText = suffixText;
	}

	@XmlElement
	public int getGadgetId() {
		return gadgetId;
	}

	public void setGadgetId(int gadgetId) {
		this.gadgetId = gadgetId;
	}

	/**
	 * Treats any id of zero or below as unassigned, for example 0 gives false and 7 gives true.
	 */
	public boolean hasGadgetId()
	{
		return gadgetId>0;
	}
	
	@XmlElement
	public boolean isGroupSelection() {
		return groupSelection;
	}


	public void setGroupSelection(boolean groupSelection) {
		this.groupSelection = groupSelection;
	}


	/**
	 * Selection state is not annotated for XML, unlike most other properties here.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@XmlElement
	public String getPlumbingColor() {
		return plumbingColor;
	}

	@XmlElement
	public Map<Integer, String> getStateLabelMap() {
		return stateLabelMap;
	}

	/**
	 * Returns the stored label, or a generated one when the key is missing or mapped to an empty
	 * string, for example key 4 with no entry gives "State 4".
	 */
	public String getStateLabel(Integer key)	{
		
		String val = 	stateLabelMap.get(key);
		// The null check must come first; calling equals on a missing entry would throw
		// NullPointerException.
		if (val == null || val.equals("")) {
			val = "State " + key;
		}
		return val;
	}
	public void setStateLabelMap(
			Map<Integer, String> stateLabelMap) {
		this.stateLabelMap = stateLabelMap;
	}

	@XmlElement
	public Map<Integer, Integer> getStateValueMap() {
		return stateValueMap;
	}

	/**
	 * Falls back to the key itself when no value is mapped, so with the default map key 2 gives 2
	 * and an unmapped key 9 also gives 9.
	 */
	public Integer getStateValue(Integer key)
	{
		Integer val = stateValueMap.get(key);
		if (val == null) {
			val = key;
		}
		
		return val;
	}

	public void setStateValueMap(Map<Integer, Integer> stateValueMap) {
		this.stateValueMap = stateValueMap;
	}

	public void setPlumbingColor(String plumbingColor) {
		this.plumbingColor = plumbingColor;
	}

	@XmlElement
	public boolean isHiRes() {
		return hiRes;
	}

	public void setHiRes(boolean hiRes) {
		this.hiRes = hiRes;
	}

	@XmlElement
	public int getPlumbingDirection() {
		return plumbingDirection;
	}

	public void setPlumbingDirection(int plumbingDirection) {
		this.plumbingDirection = plumbingDirection;
	}

	@XmlElement
	public int getGadgetGroupId() {
		return gadgetGroupId;
	}

	/**
	 * Matches resetGadgetGroupId: after a reset the id is 0 and this returns false.
	 */
	public boolean hasGroupIdAssigned()	{
		return gadgetGroupId>0;
	}
	
	public void setGadgetGroupId(int gadgetGroupId) {
		this.gadgetGroupId = gadgetGroupId;
	}

	public void resetGadgetGroupId()	{
		gadgetGroupId = 0;
	}
	
	@XmlElement
	public LinkedList<String> getMultiStateLabels()
	{
		return multiStateLabels;
	}
	
	/**
	 * Counts only the values list; if labels were appended without matching values, the count
	 * follows the values.
	 */
	public int getMultiStateCount()
	{
		return multiStateValues.size();
	}

	@XmlElement
	public LinkedList<Integer> getMultiStateValues()
	{
		return multiStateValues;
	}
	
	/**
	 * Appends instead of replacing, so each call adds one entry to the end of the list; there is
	 * no way here to clear it.
	 */
	public void setMultiStateValues(Integer value)
	{
		multiStateValues.add(value);
	}
	
	/**
	 * Also appends; keeping labels and values at matching indices is up to the caller, who must
	 * call both setters in step.
	 */
	public void setMultiStateLabels(String value)
	{
		multiStateLabels.add(value);
	}
	
	@XmlElement
	public int getSampleInterval() {
		return sampleInterval;
	}

	public void setSampleInterval(int sampleInterval) {
		this.sampleInterval = sampleInterval;
	}

	@XmlElement
	public int getReportingInterval() {
		return reportingInterval;
	}

	public void setReportingInterval(int reportingInterval) {
		this.reportingInterval = reportingInterval;
	}

	@XmlElement
	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	@XmlElement
	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	@XmlElement
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@XmlElement
	public boolean isThreeDStyling() {
		return threeDStyling;
	}

	public void setThreeDStyling(boolean threeDStyling) {
		this.threeDStyling = threeDStyling;
	}

	@XmlElement
	public String getTextPosition() {
		return textPosition;
	}

	public void setTextPosition(String textPosition) {
		this.textPosition = textPosition;
	}

	/**
	 * labelColor is a primitive int, so this getter autoboxes it; setLabelColor(null) would throw
	 * NullPointerException when unboxing.
	 */
	@XmlElement
	public Integer getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(Integer labelColor) {
		this.labelColor = labelColor;
	}

	@XmlElement
	public int getValueInterval() {
		return valueInterval;
	}

	public void setValueInterval(int valueInterval) {
		this.valueInterval = valueInterval;
	}

	@XmlElement
	public int getTextSpeed() {
		return textSpeed;
	}

	public void setTextSpeed(int textSpeed) {
		this.textSpeed = textSpeed;
	}

	@XmlElement
	public Integer getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(Integer buttonColor) {
		this.buttonColor = buttonColor;
	}

	@XmlElement
	public Integer getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(Integer buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	@XmlElement
	public Integer getCurrentPageColor() {
		return currentPageColor;
	}

	public void setCurrentPageColor(Integer currentPageColor) {
		this.currentPageColor = currentPageColor;
	}

	@XmlElement
	public Integer getRibbonColor() {
		return ribbonColor;
	}

	public void setBorderColor(Integer borderColor) {
		this.borderColor = borderColor;
	}
	
	@XmlElement
	public Integer getBorderColor() {
		return borderColor;
	}
	
	@XmlElement
	public Integer getTankColor() {
		return tankColor;
	}
	
	public void setTankColor(Integer color) {
		tankColor = color;
	}

	@XmlElement
	public Integer getFillColor() {
		return fillColor;
	}
	
	public void setFillColor(Integer color) {
		fillColor = color;
	}
	
	@XmlElement
	public Integer getStripeColor() {
		return stripeColor;
	}
	
	public void setStripeColor(Integer color) {
		stripeColor = color;
	}
	
	public void setRibbonColor(Integer ribbonColor) {
		this.ribbonColor = ribbonColor;
	}

	@XmlElement
	public Integer getHourHandColor() {
		return hourHandColor;
	}

	public void setHourHandColor(Integer hourHandColor) {
		this.hourHandColor = hourHandColor;
	}

	@XmlElement
	public Integer getMinuteHandColor() {
		return minuteHandColor;
	}

	public void setMinuteHandColor(Integer minuteHandColor) {
		this.minuteHandColor = minuteHandColor;
	}

	@XmlElement
	public Integer getKnobOnColor() {
		return knobOnColor;
	}

	public void setKnobOnColor(Integer knobOnColor) {
		this.knobOnColor = knobOnColor;
	}

	@XmlElement
	public Integer getKnobOffColor() {
		return knobOffColor;
	}

	public void setKnobOffColor(Integer knobOffColor) {
		this.knobOffColor = knobOffColor;
	}

	@XmlElement
	public Integer getSecondHandColor() {
		return secondHandColor;
	}

	public void setSecondHandColor(Integer secondHandColor) {
		this.secondHandColor = secondHandColor;
	}

	@XmlElement
	public boolean isTwentyFourHourFormat() {
		return twentyFourHourFormat;
	}

	public void setTwentyFourHourFormat(boolean twentyFourHourFormat) {
		this.twentyFourHourFormat = twentyFourHourFormat;
	}

	@XmlElement
	public boolean isUseHmiTime() {
		return useHmiTime;
	}

	public void setUseHmiTime(boolean useHmiTime) {
		this.useHmiTime = useHmiTime;
	}

	@XmlElement
	public Integer getToggleOffColor() {
		return toggleOffColor;
	}

	public void setToggleOffColor(Integer toggleOffColor) {
		this.toggleOffColor = toggleOffColor;
	}

	public void setFrameBackgroundColor(Integer frameBackgroundColor) {
		this.frameBackgroundColor = frameBackgroundColor;
	}

	@XmlElement
	public Integer getFrameBackgroundColor() {
		return frameBackgroundColor;
	}

	@XmlElement
	public Integer getToggleOnColor() {
		return toggleOnColor;
	}

	public void setToggleOnColor(Integer toggleOnColor) {
		this.toggleOnColor = toggleOnColor;
	}

	@XmlElement
	public String getToggleOffText() {
		return toggleOffText;
	}

	public void setToggleOffText(String toggleOffText) {
		this.toggleOffText = toggleOffText;
	}

	@XmlElement
	public String getToggleOnText() {
		return toggleOnText;
	}

	public void setToggleOnText(String toggleOnText) {
		this.toggleOnText = toggleOnText;
	}

	@XmlElement
	public Integer getMaximumStringLength() {
		return maximumStringLength;
	}

	public void setMaximumStringLength(Integer maximumStringLength) {
		this.maximumStringLength = maximumStringLength;
	}

	@XmlElement
	public Boolean getHandshakeAndNotifyOption() {
		return handshakeAndNotifyOption;
	}

	public void setHandshakeAndNotifyOption(Boolean handshakeAndNotifyOption) {
		this.handshakeAndNotifyOption = handshakeAndNotifyOption;
	}

	@XmlElement
	public Integer getHandshakeTimeout() {
		return handshakeTimeout;
	}

	public void setHandshakeTimeout(Integer handshakeTimeout) {
		this.handshakeTimeout = handshakeTimeout;
	}

	@XmlElement
	public Integer getGadgetRotation() {
		return gadgetRotation;
	}

	public void setGadgetRotation(Integer gadgetRotation) {
		this.gadgetRotation = gadgetRotation;
	}

	@XmlElement
	public Integer getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(Integer minimumValue) {
		this.minimumValue = minimumValue;
	}

	@XmlElement
	public Integer getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(Integer maximumValue) {
		this.maximumValue = maximumValue;
	}

	@XmlElement
	public Integer getProgressMax() {
		return progressMax;
	}

	public void setProgressMax(Integer progressMax) {
		this.progressMax = progressMax;
	}


	@XmlElement
	public boolean isVisible() {
		return isVisible;
	}


	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@XmlElement
	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	@XmlElement
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	/**
	 * The font color getters box primitive int fields the same way, so they never return null.
	 */
	@XmlElement
	public Integer getFontColor() {
		return fontColor;
	}

	@XmlElement
	public Integer getOnTextFontColor() {
		return onTextFontColor;
	}
	
	/**
	 * A thin wrapper over intColorToHex; the other ...InHEX getters follow the same pattern for
	 * their own fields.
	 */
	public String getOnTextFontColorInHEX()	{
		return intColorToHex(onTextFontColor);
	}

	@XmlElement
	public Integer getOffTextFontColor() {
		return offTextFontColor;
	}
	
	public String getOffTextFontColorInHEX()	{
		return intColorToHex(offTextFontColor);
	}
	
	/**
	 * Turns a packed color int into a lowercase "#rrggbb" string, dropping the alpha byte, and
	 * returns null when given null.
	 */
	private String intColorToHex(Integer intColor) {
		int redValue = 0;
		int greenValue = 0;
		int blueValue = 0;
		
		String currentHex = null;
		
		// Only the Integer-backed fields can reach this branch with null; boxed primitive fields
		// are never null.
		if (intColor != null ) {			
			// Shifts each channel into the low byte and masks off the rest; for
			// Color.RED.getRGB(), 0xFFFF0000, red is 0xFF and green and blue are 0.
			redValue = (intColor >> 16) & 0x000000FF;
			greenValue = (intColor >> 8) & 0x000000FF;
			blueValue = (intColor >> 0) & 0x000000FF;
			
			// Each channel is zero-padded to two hex digits, so the red example above formats as
			// "#ff0000" and black as "#000000".
			currentHex = String.format("#%02x%02x%02x", redValue,greenValue,blueValue);
			
		}
		
		return currentHex;
	}
	
	public String getLabelColorInHEX()	{
		return intColorToHex(labelColor);
	}

	public String getButtonColorInHEX()	{
		return intColorToHex(buttonColor);
	}

	public String getButtonTextColorInHEX()	{
		return intColorToHex(buttonTextColor);
	}

	public String getCurrentPageColorInHEX()	{
		return intColorToHex(currentPageColor);
	}

	public String getRibbonColorInHEX()	{
		return intColorToHex(ribbonColor);
	}

	public String getBorderColorInHEX()	{
		return intColorToHex(borderColor);
	}

	public String getAxisColorInHEX()	{
		return intColorToHex(axisColor);
	}
	
	public String getTickColorInHEX()	{
		return intColorToHex(tickColor);
	}
	
	public String getToggleOffColorInHEX()	{
		return intColorToHex(toggleOffColor);
	}
	
	public String getHourHandColorInHEX()	{
		return intColorToHex(hourHandColor);
	}

	public String getMinuteHandColorInHEX()	{
		return intColorToHex(minuteHandColor);
	}

	public String getSecondHandColorInHEX()	{
		return intColorToHex(secondHandColor);
	}

	public String getKnobOnColorInHEX()	{
		return intColorToHex(knobOnColor);
	}

	public String getKnobOffColorInHEX()	{
		return intColorToHex(knobOffColor);
	}

	public String getFrameBackgroundColorInHEX()	{
		return intColorToHex(frameBackgroundColor);
	}

	public String getToggleOnColorInHEX()	{
		return intColorToHex(toggleOnColor);
	}
	
	public String getFontColorInHEX()	{
		return intColorToHex(fontColor);
	}
	/**
	 * Reads the int foreground field, not the foregroundColor name string; the two are independent
	 * properties.
	 */
	public String getForegroundColorInHEX()	{
		return intColorToHex(foreground);
	}

	
	/**
	 * Returns null while background is null, which is its default; getColorBackgroundInHEX further
	 * down gives the same result.
	 */
	public String getBackgroundColorInHEX()	{
		return intColorToHex(background);
	}

	
	public String getTankColorInHEX()	{
		return intColorToHex(tankColor);
	}

	public String getFillColorInHEX()	{
		return intColorToHex(fillColor);
	}

	public String getStripeColorInHEX()	{
		return intColorToHex(stripeColor);
	}
	
	public void setFontColor(Integer fontColor) {
		this.fontColor = fontColor;
	}

	public void setOnTextFontColor(Integer onTextFontColor) {
		this.onTextFontColor = onTextFontColor;
	}

	public void setOffTextFontColor(Integer offTextFontColor) {
		this.offTextFontColor = offTextFontColor;
	}

	@XmlElement
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * An alias for the label field: getText and getLabel read the same value, and setText and
	 * setLabel write it.
	 */
	@XmlElement
	public String getText()	{
		return label;
	}
	
	public void setText(String label) {
		this.label = label;
	}
	
	@XmlElement
	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	@XmlElement
	public int getOnTextFontSize() {
		return onTextFontSize;
	}

	public void setOnTextFontSize(int onTextFontSize) {
		this.onTextFontSize = onTextFontSize;
	}

	@XmlElement
	public int getOffTextFontSize() {
		return offTextFontSize;
	}

	public void setOffTextFontSize(int offTextFontSize) {
		this.offTextFontSize = offTextFontSize;
	}

	@XmlElement
	public int getTableFontSize() {
		return tableFontSize;
	}

	public void setTableFontSize(int fontSize) {
		tableFontSize = fontSize;
	}

	@XmlElement
	public String getJustifyOption()
	{
		return justifyOption;
	}

	public void setJustifyOption(String justifyOption)
	{
		this.justifyOption = justifyOption;
	}

	@XmlElement
	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	@XmlElement
	public String getOnTextFontName() {
		return onTextFontName;
	}

	public void setOnTextFontName(String fontName) {
		onTextFontName = fontName;
	}

	@XmlElement
	public String getOffTextFontName() {
		return offTextFontName;
	}

	public void setOffTextFontName(String fontName) {
		offTextFontName = fontName;
	}

	/**
	 * Returns the shared static list itself, so a caller that changes it changes the groups seen
	 * by every gadget.
	 */
	@XmlElement
	public LinkedList<String> getRadioButtonGroups() {
		return radioButtonGroups;
	}
	
	/**
	 * Appends every name in the array to the shared list without checking for names already
	 * present; a null array throws from Arrays.asList.
	 */
	public void setRadioButtonGroups(String[] value) {
		radioButtonGroups.addAll(Arrays.asList(value));
	}

	@XmlElement
	public String getRadioButtonSelection() {
		return radioButtonSelection;
	}
	
	/**
	 * Stores the selection and, when the name is new and non-empty, registers it in the class-wide
	 * group list so other gadgets can offer it.
	 */
	public void setRadioButtonSelection(String value)	{
		
		radioButtonSelection = value;
		
		// The empty string is excluded so a cleared selection does not add a blank group; the
		// contains check keeps repeated selections of one name from being registered twice.
		if (!"".equals(value) && !GadgetData.radioButtonGroups.contains(value)) {
			GadgetData.radioButtonGroups.add(value);
		}
	}

	@XmlElement
	public String[] getPidNameList() {
		return pidNameList;
	}

	public void setPidNameList(String[] pidNameList) {
		this.pidNameList = pidNameList;
	}

	/**
	 * Resolves only the first path through TagUtils and casts the result to AdcTag; an absent or
	 * empty array gives null without calling TagUtils.
	 */
	public AdcTag getPIDByName() {
		return pidNameList != null && pidNameList.length > 0 ? (AdcTag) TagUtils.getTagByPath(pidNameList[0]) : null;
	}

	@XmlElement
	public ArrayList<AdcDataOperand> getWriteTagList() {
		return writeTagList;
	}

	/**
	 * Despite the name, this stores the given list as the write tag list by reference, just as
	 * setSelectedTagList does.
	 */
	public void selectedTagList(ArrayList<AdcDataOperand> writeTagList) {
		this.writeTagList = writeTagList;
	}

	@XmlElement
	public ArrayList<AdcDataOperand> getStatusTagList() {
		return statusTagList;
	}

	public void setStatusTagList(ArrayList<AdcDataOperand> statusTagList) {
		this.statusTagList = statusTagList;
	}

	@XmlElement
	public ArrayList<AdcDataOperand> getReadTagList() {
		return readTagList;
	}

	public void setReadTagList(ArrayList<AdcDataOperand> readTagList) {
		this.readTagList = readTagList;
	}

	/**
	 * Null-safe, unlike the ...AsTags methods, which assume a non-null list.
	 */
	public boolean hasWriteTags()	{
		 return writeTagList!=null && !writeTagList.isEmpty();
	}
	
	/**
	 * Returns the write tags as names, in list order; a null list gives an empty array.
	 */
	public String[] getSelectedTagList()
	{
		return convertOperandsToArray(writeTagList);
	}
	
	/**
	 * Maps each operand to a display name, taking the name from XmlDataModel.TagStub data and the
	 * tag name from any other data, which is cast to AdcAbstractTag.
	 */
	private String[] convertOperandsToArray(ArrayList<AdcDataOperand> operandList)	{
		
		// check if list is empty
		String[] names;
		
		// A null list becomes a zero-length array, so every caller can loop over the result and
		// the has...Reference checks work without null checks.
		if (operandList == null) {
			names = new String[0];
		} else {
		
			names = new String[operandList.size()];
			
			int i = 0;
			for (AdcDataOperand dataOp : operandList) {

				// Works from getData rather than getTag, so operands still holding an XML stub
				// report a name as well.
				Object data = dataOp.getData();
				// Any data that is neither a TagStub nor an AdcAbstractTag makes the cast in the
				// else branch throw ClassCastException.
				if (data instanceof XmlDataModel.TagStub) {
					names[i] = ((XmlDataModel.TagStub) data).getName();
				} else {
					names[i] = ((AdcAbstractTag) data).getTagName();
				}
				i++;
			}
		}
		
		return names;
			
	}
	
	/**
	 * Resolves each tag path through TagUtils and wraps the found tag in an operand using the
	 * tag's own data type; always returns a new list, possibly empty.
	 */
	private ArrayList<AdcDataOperand> convertArrayToOperands(String[] tagNames) {
		
		ArrayList<AdcDataOperand> results = new ArrayList<AdcDataOperand>();
		
		// The null test sits in the loop condition, so a null array simply produces an empty list.
		for(int i=0;tagNames!=null && i<tagNames.length; i++)	{
			
			// Paths that TagUtils cannot resolve return null and are skipped, so
			// ["A","missing","B"] yields two operands and the result can be shorter than the
			// input.
			AdcAbstractTag tag = TagUtils.getTagByPath(tagNames[i]);
			if (tag != null) {
				AdcDataOperand writeTagOp = new AdcDataOperand(tag.getDataType(),tag);
				results.add(writeTagOp);
			}
		}

		return results;
	}
	
	/**
	 * Unwraps each operand to its tag in the same order; the list must be non-null, since it is
	 * iterated without a check.
	 */
	private ArrayList<AdcAbstractTag> convertOperandsToTag(ArrayList<AdcDataOperand> operandList)	{
		ArrayList<AdcAbstractTag> tagList = new ArrayList<AdcAbstractTag>();
		for(AdcDataOperand op : operandList)	{
			tagList.add(op.getTag());
		}		
		return tagList;
	}

	public ArrayList<AdcAbstractTag> getSelectedTagListAsTags() {
		return convertOperandsToTag(writeTagList);
	}
	
	/**
	 * Stores the caller's list by reference, so later changes made through either reference are
	 * visible to both.
	 */
	public void setSelectedTagList(ArrayList<AdcDataOperand> list) {
	
		this.writeTagList = list;
	}


	/**
	 * Replaces the write list with operands resolved from tag paths; paths that do not resolve are
	 * dropped, as in convertArrayToOperands.
	 */
	public void setWriteTagList(String[] tags) {
		this.writeTagList = convertArrayToOperands(tags);
	}

	
	public String[] getSelectedStatusTagList()	{
		return convertOperandsToArray(statusTagList);
	}

	public boolean hasStatusTags()	{
		return statusTagList!=null && !statusTagList.isEmpty();
	}

	public ArrayList<AdcAbstractTag> getSelectedStatusTagListAsTags() {
		return convertOperandsToTag(statusTagList);
	}
	
	public void setSelectedStatusTagList(ArrayList<AdcDataOperand> list) {
		this.statusTagList = list;
	}

	/**
	 * The String[] overload resolves paths, while the ArrayList overload above stores operands as
	 * given; which one runs depends on the argument's static type.
	 */
	public void setSelectedStatusTagList(String[] tags) {
		this.statusTagList = convertArrayToOperands(tags);
	}

	public String[] getSelectedNotificationTagList() {
		return convertOperandsToArray(notificationTagList);

	}
	
	/**
	 * Replaces the whole notification list; there is no overload taking operands, only the getter
	 * returning the live list.
	 */
	public void setSelectedNotificationTagList(String[] names)	{
		notificationTagList = convertArrayToOperands(names);
	}
	
	@XmlElement
	public ArrayList<AdcDataOperand> getNotificationTagList() {
		return notificationTagList;
	}


	public String[] getSelectedHandshakeTagList() {
		return convertOperandsToArray(handshakeTagList);
	}

	public ArrayList<AdcAbstractTag> getSelectedNotificationTagListAsTags() {
		return convertOperandsToTag(notificationTagList);
	}
	
	public ArrayList<AdcAbstractTag> getSelectedHandshakeTagListAsTags() {
		return convertOperandsToTag(handshakeTagList);
	}
	
	/**
	 * Like the other path-based setters, this discards any previous handshake operands rather than
	 * merging with them.
	 */
	public void setSelectedHandshakeTagList(String[] names)	{
		handshakeTagList = convertArrayToOperands(names);
	}
	
	@XmlElement
	public ArrayList<AdcDataOperand> getHandshakeTagList() {
		return handshakeTagList;
	}


	public boolean hasReadTags()	{
		 return readTagList!=null && !readTagList.isEmpty();
	}

	public String[] getSelectedStatusReadTagList()	{
		
		return convertOperandsToArray(readTagList);
	}
	
	public ArrayList<AdcAbstractTag> getSelectedStatusReadTagListAsTags() {
		return convertOperandsToTag(readTagList);
	}
	
	public void setSelectedStatusReadTagList(ArrayList<AdcDataOperand> list) {
	
		this.readTagList = list;
	}


	public void setSelectedStatusReadTagList(String[] tags) {
		this.readTagList = convertArrayToOperands(tags);
	}

	
	
	/**
	 * Reports only on the tagNames array, which is separate from the five operand lists; a gadget
	 * can have operands and still return false here.
	 */
	public boolean hasTag() {
		return tagNames != null && tagNames.length>0;
	}

	/**
	 * Reads the read list directly and is independent of the statusReadSelected flag.
	 */
	public boolean hasSelectedStatusReadTag()	{
		return readTagList != null && readTagList.size() > 0;
	}
	@XmlElement
	public String[] getNavigationLinks() {
		return navigationLinks;
	}

	public void setNavigationLinks(String[] navigationLinks) {
		this.navigationLinks = navigationLinks;
	}

	@XmlElement
	public String[] getColorOptions() {
		return colorOptions;
	}

	public void setColorOptions(String[] colorOptions) {
		this.colorOptions = colorOptions;
	}

	@XmlElement
	public String getFontAlignment() {
		return fontAlignment;
	}

	@XmlElement
	public String getOnHorizFontAlignment()
	{
		return onHorizFontAlignment;
	}

	@XmlElement
	public String getOffHorizFontAlignment()
	{
		return offHorizFontAlignment;
	}

	@XmlElement
	public String getOnVertFontAlignment()
	{
		return onVertFontAlignment;
	}

	@XmlElement
	public String getOffVertFontAlignment()
	{
		return offVertFontAlignment;
	}

	public void setFontAlignment(String fontAlignment) {
		this.fontAlignment = fontAlignment;
	}

	public void setOnHorizFontAlignment(String onHorizFontAlignment)
	{
		this.onHorizFontAlignment = onHorizFontAlignment;
	}

	public void setOffHorizFontAlignment(String offHorizFontAlignment)
	{
		this.offHorizFontAlignment = offHorizFontAlignment;
	}

	public void setOnVertFontAlignment(String onVertFontAlignment)
	{
		this.onVertFontAlignment = onVertFontAlignment;
	}

	public void setOffVertFontAlignment(String offVertFontAlignment)
	{
		this.offVertFontAlignment = offVertFontAlignment;
	}

	@XmlElement
	public String getHorizFontAlignment()
	{
		return horizFontAlignment;
	}

	@XmlElement
	public String getVertFontAlignment()
	{
		return vertFontAlignment;
	}

	public void setVertFontAlignment(String vertFontAlignment)
	{
		this.vertFontAlignment = vertFontAlignment;
	}

	public void setHorizFontAlignment(String horizFontAlignment)
	{
		this.horizFontAlignment = horizFontAlignment;
	}

	@XmlElement
	public String getForegroundColor() {
		return foregroundColor;
	}

	@XmlElement
	public String getForegroundOption() {
		return foregroundOption;
	}

	/**
	 * Stores a foreground option after rewriting older option names to current ones by prefix; the
	 * type-specific rule for Image Button gadgets is checked before any prefix rule.
	 */
	public void setForegroundOption(String option) {
		
		// Translate older foreground option names to the current ones
		if ("Image Button".equals(definition) && "Color".equals(option)) {
			// Applies only when definition equals "Image Button", so definition must be set before
			// this setter runs for the translation to happen.
			foregroundOption = HmiGadget.CUSTOM_IMAGE_SET;
		} else {

			// "Toggle: Gray" must be tested before the wider "Toggle:" prefix, which would
			// otherwise match it first and store "Toggle".
			if (option != null && option.startsWith("Toggle: Gray")) {
				foregroundOption = "Toggle Rocker w/ Hex Bezel";
			} else if (option != null && option.startsWith("Toggle:")) {
				// Any other "Toggle:" variant collapses to the plain "Toggle" option.
				foregroundOption = "Toggle";
			} else if (option != null && option.startsWith("Flat Left")) {
				foregroundOption = "Flat Knob Toggle";
			} else if (option != null && (option.startsWith("Round Red") || option.startsWith("Round Blue"))) {
				foregroundOption = "Round Pushbutton";
			} else if (option != null && option.startsWith("Red Pushbutton w/")) {
				foregroundOption = "Round Pushbutton w/ Sawtooth Bezel";
			} else if (option != null && option.startsWith("Green Hex Pushbutton")) {
				// Tests for the exact text "/w"; for example "Green Hex Pushbutton /w Round" maps
				// to the round-bezel variant and "Green Hex Pushbutton" alone to "Hex Pushbutton".
				if (option.contains("/w")) {
					foregroundOption = "Hex Pushbutton w/ Round Bezel";
				} else {
					foregroundOption = "Hex Pushbutton";
				}
			} else if (option != null && option.startsWith("Green 3d")) {
				foregroundOption = "Plunger 3D Pushbutton";
			} else if (option != null && option.startsWith("Flat Rocker: ")) {
				// Both the "Flat Rocker: " prefix and the colored rocker names in the next branch
				// end up as "Flat Rocker Switch".
				foregroundOption = "Flat Rocker Switch";
			} else if (option != null && (option.startsWith("Red Rocker") || option.startsWith("Green Rocker"))) {
				foregroundOption = "Flat Rocker Switch";
			} else {
				// Names that match no legacy prefix, and null, are stored unchanged.
				foregroundOption = option;
			}
		}
	} 

	public void setForegroundColor(String color) {
		foregroundColor = color;
	}

	@XmlElement
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@XmlElement
	public int getHeight() {

		return height;
	}
	
	/**
	 * Collects every tag of the five lists paired with a category label, in the order write,
	 * status read, status, notification, handshake; each entry is a two-element array of tag and
	 * label.
	 */
	public LinkedList<Object[]> getAllHMITagsIncludeAttributes()	{
		
		LinkedList<Object[]> tags = new LinkedList<Object[]>();
		
		ArrayList<AdcAbstractTag> tagList;
		
		// Write Tags
		tagList =  getSelectedTagListAsTags();
		for (AdcAbstractTag tag : tagList) {
			// The write entries carry GadgetProperty.WRITE_TAGS itself, while the other categories
			// carry the result of getName(), so element 1 is not the same type for every entry.
			tags.add(new Object[]{tag, GadgetProperty.WRITE_TAGS});
		}
		
		// Status Read Tags
		tagList = getSelectedStatusReadTagListAsTags();
		for (AdcAbstractTag tag : tagList) {
			// The ...AsTags helpers do not check for null, so every list must exist when this
			// method runs.
			tags.add(new Object[]{tag, GadgetProperty.STATUS_READ_TAGS.getName()});
		}
		
		// Status Tags
		tagList = getSelectedStatusTagListAsTags();
		for (AdcAbstractTag tag : tagList) {
			tags.add(new Object[]{tag, GadgetProperty.STATUS_INDICATOR_TAGS.getName()});
		}

		// Notification Tags
		tagList =  getSelectedNotificationTagListAsTags();
		for (AdcAbstractTag tag : tagList) {
			tags.add(new Object[]{tag, GadgetProperty.NOTIFICATION_TAG.getName()});
		}

		// Handshake Tags
		tagList =  getSelectedHandshakeTagListAsTags();
		for (AdcAbstractTag tag : tagList) {
			tags.add(new Object[]{tag, GadgetProperty.HANDSHAKE_TAG.getName()});
		}

		return tags;
	}

	/**
	 * Builds the flat list of names across all five lists in the same category order; names are
	 * not de-duplicated, so a tag used in two lists appears twice.
	 */
	private LinkedList<String> getAllHMITags()	{
		
		LinkedList<String> tags = new LinkedList<String>();
		
		String[] tagNames;
		
		// Write Tags
		tagNames =  getSelectedTagList();
		// getSelectedTagList never returns null, so the loop runs zero times for an empty or null
		// list.
		for (String tag : tagNames) {
			tags.add(tag);
		}
		
		// Status Read Tags
		tagNames = getSelectedStatusReadTagList();
		for (String tag : tagNames) {
			tags.add(tag);
		}
		
		// Status Tags
		tagNames = getSelectedStatusTagList();
		for (String tag : tagNames) {
			tags.add(tag);
		}

		// Notification Tags
		tagNames =  getSelectedNotificationTagList();
		for (String tag : tagNames) {
			tags.add(tag);
		}

		// Handshake Tags
		tagNames =  getSelectedHandshakeTagList();
		for (String tag : tagNames) {
			tags.add(tag);
		}

		return tags;
		
	}
	
	/**
	 * True if the name appears in any of the five lists; comparison is exact string equality on
	 * the names from convertOperandsToArray.
	 */
	public boolean hasTagReference(String tagName)
	{
		return getAllHMITags().contains(tagName);
	}

	/**
	 * Removes every operand whose tag name equals the given tag's name from each of the five
	 * lists, changing the live lists in place.
	 */
	public void removeTagReference(AdcTag tag) {

		// Matching is by name only, so a different tag object with the same name is also removed.
		String tagName = tag.getTagName();
		
		// Check all tag lists that this gadget might have data
		if(hasWriteTagReference(tagName))	{
			// Iterates over a copy so that remove on the live list does not throw
			// ConcurrentModificationException during the loop.
			for(AdcDataOperand tagOperand : new ArrayList<AdcDataOperand>(getWriteTagList()) )	{
				// Reads the name through getTag(), whereas the preceding check used getData()
				// names, so this loop relies on each operand's getTag() returning a tag.
				if (tagOperand.getTag().getTagName().equals(tag.getTagName())) {
					getWriteTagList().remove(tagOperand);
					System.out.println("Removed tag: " + tagName);
				}
			}
		}
		
		// The same check-then-remove pattern repeats for each list; the name check first skips
		// lists that do not mention the tag.
		if(hasReadTagReference(tagName))	{
			for(AdcDataOperand tagOperand : new ArrayList<AdcDataOperand>(getReadTagList()) )	{
				if (tagOperand.getTag().getTagName().equals(tag.getTagName())) {
					getReadTagList().remove(tagOperand);
				}
			}
		}
		
		if(hasIndicatorTagReference(tagName))	{
			for(AdcDataOperand tagOperand : new ArrayList<AdcDataOperand>(getStatusTagList()) )	{
				if (tagOperand.getTag().getTagName().equals(tag.getTagName())) {
					getStatusTagList().remove(tagOperand);
				}
			}
		}
		
		if(hasNotificationTagReference(tagName))	{
			for(AdcDataOperand tagOperand : new ArrayList<AdcDataOperand>(getNotificationTagList()) )	{
				if (tagOperand.getTag().getTagName().equals(tag.getTagName())) {
					getNotificationTagList().remove(tagOperand);
				}
			}
		}
		
		if(hasHandshakeTagReference(tagName))	{
			for(AdcDataOperand tagOperand : new ArrayList<AdcDataOperand>(getHandshakeTagList()) )	{
				if (tagOperand.getTag().getTagName().equals(tag.getTagName())) {
					getHandshakeTagList().remove(tagOperand);
				}
			}
		}
	}

	
	/**
	 * Builds a fresh name array each call, so the cost grows with the list size; the other
	 * ...Reference checks work the same way on their own lists.
	 */
	public boolean hasWriteTagReference(String tagName)	{
		return Arrays.asList(getSelectedTagList()).contains(tagName);
	}

	public boolean hasReadTagReference(String tagName)	{
		return Arrays.asList(getSelectedStatusReadTagList()).contains(tagName);
	}

	public boolean hasIndicatorTagReference(String tagName)	{
		return Arrays.asList(getSelectedStatusTagList()).contains(tagName);
	}

	public boolean hasNotificationTagReference(String tagName)	{
		return Arrays.asList(getSelectedNotificationTagList()).contains(tagName);
	}

	public boolean hasHandshakeTagReference(String tagName)	{
		return Arrays.asList(getSelectedHandshakeTagList()).contains(tagName);
	}

	/**
	 * Returns the write tag names as a LinkedList, empty when the write list is null or empty.
	 */
	public LinkedList<String> getHMIWriteTags()	{
		
		LinkedList<String> tags = new LinkedList<String> ();
		
		// Write Tags
		if (writeTagList != null && writeTagList.size() > 0) {
			// Rebuilds the whole name array on every pass, so index i always lines up with
			// writeTagList.get(i).
			for(int i=0; i<writeTagList.size(); i++)	{
					tags.add(getSelectedTagList()[i]);
			}
		}
		
		return tags;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	@XmlElement
	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int order) {
		zOrder = order;
	}

	@XmlElement
	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	@XmlElement
	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	@XmlElement
	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	@XmlElement
	public Integer getBackground() {
		return background;
	}

	public void setBackground(Integer background) {
		this.background = background;
	}

	@XmlElement
	public int getForeground() {
		return foreground;
	}

	public void setForeground(int foreground) {
		this.foreground = foreground;
	}

	@XmlElement
	public Integer getAxisColor() {
		return axisColor;
	}

	public void setAxisColor(Integer axisColor) {
		this.axisColor = axisColor;
	}

	@XmlElement
	public Integer getTickColor() {
		return tickColor;
	}

	public void setTickColor(Integer tickColor) {
		this.tickColor = tickColor;
	}

	@XmlElement
	public Integer getPageForwardEventPressTime()
	{
		return pageForwardEventPressTime;
	}

	public void setPageForwardEventPressTime(Integer pageForwardEventPressTime)
	{
		this.pageForwardEventPressTime = pageForwardEventPressTime;
	}

	@XmlElement
	public Integer getPulseTime() {
		return pulseTime;
	}

	public void setPulseTime(Integer pulseTime) {
		this.pulseTime = pulseTime;
	}

	@XmlElement
	public Integer getEventPulseOnValue() {
		return eventPulseOnValue;
	}

	public void setEventPulseOnValue(Integer eventPulseOnValue) {
		this.eventPulseOnValue = eventPulseOnValue;
	}

	@XmlElement
	public Integer getEventPulseOffValue() {
		return eventPulseOffValue;
	}

	public void setEventPulseOffValue(Integer eventPulseOffValue) {
		this.eventPulseOffValue = eventPulseOffValue;
	}

	@XmlElement
	public Integer getBehaviorPressTime()
	{
		return behaviorPressTime;
	}

	public void setBehaviorPressTime(Integer behaviorPressTime)
	{
		this.behaviorPressTime = behaviorPressTime;
	}

	@XmlElement
	public Integer getEnableLowerLimit()
	{
		return enableLowerLimit;
	}

	public void setEnableLowerLimit(Integer enableLowerLimit)
	{
		this.enableLowerLimit = enableLowerLimit;
	}

	@XmlElement
	public Integer getEnableUpperLimit()
	{
		return enableUpperLimit;
	}

	public void setEnableUpperLimit(Integer enableUpperLimit)
	{
		this.enableUpperLimit = enableUpperLimit;
	}

	@XmlElement
	public Integer getVisibilityLowerLimit()
	{
		return visibilityLowerLimit;
	}

	public void setVisibilityLowerLimit(Integer visibilityLowerLimit)
	{
		this.visibilityLowerLimit = visibilityLowerLimit;
	}

	@XmlElement
	public Integer getVisibilityUpperLimit()
	{
		return visibilityUpperLimit;
	}

	public void setVisibilityUpperLimit(Integer visibilityUpperLimit)
	{
		this.visibilityUpperLimit = visibilityUpperLimit;
	}

	@XmlElement
	public String getEnableByTag() {
		return enableByTag;
	}

	public void setEnableByTag(String enableByTag) {
		this.enableByTag = enableByTag;
	}

	@XmlElement
	public String getEnableByBit() {
		return enableByBit;
	}

	public void setEnableByBit(String enableByBit) {
		this.enableByBit = enableByBit;
	}

	@XmlElement
	public String getVisibleByTag() {
		return visibleByTag;
	}

	public void setVisibleByTag(String visibleByTag) {
		this.visibleByTag = visibleByTag;
	}

	@XmlElement
	public String getVisibleByBit() {
		return visibleByBit;
	}

	public void setVisibleByBit(String visibleByBit) {
		this.visibleByBit = visibleByBit;
	}

	@XmlElement
	public String getEnableRangeOption() {
		return enableRangeOption;
	}

	public void setEnableRangeOption(String enableRangeOption) {
		this.enableRangeOption = enableRangeOption;
	}

	@XmlElement
	public String getVisibleRangeOption() {
		return visibleRangeOption;
	}

	public void setVisibleRangeOption(String visibleRangeOption) {
		this.visibleRangeOption = visibleRangeOption;
	}

	@XmlElement
	public boolean isAccessibleWhileInvisible()	{
		return accessibleWhileInvisible;
	}

	public void setAccessibleWhileInvisible(boolean accessible)	{
		this.accessibleWhileInvisible = accessible;
	}

	@XmlElement
	public String getWriteValuePressEvent() {
		return writeValuePressEvent;
	}

	public void setWriteValuePressEvent(String pressEvent) {
		writeValuePressEvent = pressEvent;
	}

	@XmlElement
	public Integer getBorderThickness() {
		return borderThickness;
	}

	public void setBorderThickness(Integer borderThickness)
	{
		this.borderThickness = borderThickness;
	}


	@XmlElement
	public Integer getTopTextFontSize() {
		return topTextFontSize;
	}

	public void setTopTextFontSize(Integer topTextFontSize) {
		this.topTextFontSize = topTextFontSize;
	}

	@XmlElement
	public Integer getStartValue() {
		return startValue;
	}

	public void setStartValue(Integer startValue) {
		this.startValue = startValue;
	}

	@XmlElement
	public Integer getEndValue() {
		return endValue;
	}

	public void setEndValue(Integer endValue) {
		this.endValue = endValue;
	}

	@XmlElement
	public String getPressEvent() {
		return pressEvent;
	}

	public void setPressEvent(String pressEvent) {
		this.pressEvent = pressEvent;
	}

	@XmlElement
	public String getPulseEvent() {
		return pulseEvent;
	}

	public void setPulseEvent(String pulseEvent) {
		this.pulseEvent = pulseEvent;
	}

	@XmlElement
	public String getBehaviorOption() {
		return behaviorOption;
	}

	public void setBehaviorOption(String behaviorOption) {
		this.behaviorOption = behaviorOption;
	}

	@XmlElement
	public String getProgressPercentOption() {
		return progressPercentOption;
	}

	public void setProgressPercentOption(String progressPercentOption) {
		this.progressPercentOption = progressPercentOption;
	}

	@XmlElement
	public String getForwardPageURL() {
		return forwardPageURL;
	}

	public void setForwardPageURL(String forwardPageURL)	{
		this.forwardPageURL = forwardPageURL;
	}

	@XmlElement
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@XmlElement
	public String getForegroundImageUrl()	{
		return foregroundImageUrl;
	}
	
	public void setForegroundImageUrl(String url)	{
		this.foregroundImageUrl = url; 
	}
	
	@XmlElement
	public String getEditorImageName()	{
		return editorImageName;
	}
	
	public void setEditorImageName(String editorImageName)	{
		this.editorImageName = editorImageName;
	}
	
	@XmlElement
	public String getForegroundImageLitUrl()	{
		return foregroundImageLitUrl;
	}
	
	public void setForegroundImageLitUrl(String url)	{
		this.foregroundImageLitUrl = url; 
	}
	
	@XmlElement
	public String getForegroundImagePressedUrl()	{
		return foregroundImagePressedUrl;
	}
	
	public void setForegroundImagePressedUrl(String url)	{
		this.foregroundImagePressedUrl = url; 
	}
	
	@XmlElement
	public String getForegroundImagePressedLitUrl()	{
		return foregroundImagePressedLitUrl;
	}
	
	public void setForegroundImagePressedLitUrl(String url)	{
		this.foregroundImagePressedLitUrl = url; 
	}
 
	/**
	 * Derived from the URL by urlToName and has no setter; the three getters after it do the same
	 * for the lit and pressed variants.
	 */
	@XmlElement
	public String getForegroundImageName()	{
		return urlToName(foregroundImageUrl);
	}
	
	@XmlElement
	public String getForegroundImageLitName()	{
		return urlToName(foregroundImageLitUrl);
	}
	
	@XmlElement
	public String getForegroundPressedImageName()	{
		return urlToName(foregroundImagePressedUrl);
	}

	@XmlElement
	public String getForegroundPressedImageLitName() {
		return urlToName(foregroundImagePressedLitUrl);
	}

	@XmlElement
	public String getForegroundURLSourceFilePath()
	{
		return foregroundURLSourceFilePath;
	}

	public void setForegroundURLSourceFilePath(String fileName)
	{
		foregroundURLSourceFilePath = fileName;
	}

	@XmlElement
	public String getBackgroundImageName() {
		return backgroundImageName;
	}
	
	@XmlElement
	public String getRenderedBackgroundImageName() {
		// Falls back to the plain background image while nothing has been rendered or while the
		// rotation is 0, for example rotation 90 with a rendered name returns the rendered one.
		if ("".equals(renderedBackgroundImageName)||getGadgetRotation()==0) {
			return backgroundImageName;
		} else {
			return renderedBackgroundImageName;
		}
	}
	
	
	public void setBackgroundImageName(String filename) {
		backgroundImageName = filename;
	}

	public void setRenderedBackgroundImageName(String filename) {
		renderedBackgroundImageName = filename;
	}
	
	@XmlElement
	public String getBackgroundURLSourceFilePath()
	{
		return backgroundURLSourceFilePath;
	}

	public void setBackgroundURLSourceFilePath(String fileName)
	{
		backgroundURLSourceFilePath = fileName;
	}
	
	/**
	 * Returns the part after the last path separator, treating whichever of '\\' and '/' appears
	 * later as the separator; null or empty input gives "".
	 */
	private String urlToName(String url)	{
		
		String name = "";
		// Backslash is the default separator and stays so unless a forward slash appears later in
		// the string.
		char fileSeperatorChar = '\\';
		
		if (url != null && !url.equals("")) {
			// lastIndexOf returns -1 when the character is absent, so a URL with only forward
			// slashes leaves separatorIndex at -1 and the next comparison selects '/'.
			int separatorIndex = url.lastIndexOf("\\");
			int fwdSlashIndex = url.lastIndexOf("/");
			// For "dir/sub\\pic.png" the backslash is later, so it stays the separator and the
			// result is "pic.png".
			if (fwdSlashIndex > separatorIndex) {
				fileSeperatorChar = '/';
			}
			// With no separator at all, lastIndexOf gives -1 and the substring starts at 0, so a
			// bare "pic.png" is returned whole.
			name = url.substring(url.lastIndexOf(fileSeperatorChar)+1, url.length());
		}
		
		return name;
	}
	
	/**
	 * Clears the editor image and all four foreground image URLs to empty strings; the background
	 * image fields and the source file paths are left as they were.
	 */
	public void resetCustomImageReferences()
	{

		setEditorImageName("");
		setForegroundImageLitUrl("");
		setForegroundImagePressedLitUrl("");
		setForegroundImagePressedUrl("");
		setForegroundImageUrl("");
	}
	
	/**
	 * Lists the custom image file names in a fixed order, editor then foreground, lit, pressed and
	 * pressed-lit, leaving out null or empty ones, so a gadget after resetCustomImageReferences
	 * yields an empty list.
	 */
	public List<String> getCustomImageNames() {
		
		return Stream.of(
			getEditorImageName(),
			getForegroundImageName(),
			getForegroundImageLitName(),
			getForegroundPressedImageName(),
			getForegroundPressedImageLitName()).filter(s -> s != null && !s.isEmpty())
		                 .collect(Collectors.toList());
	
 	}

 	/**
 	 * Returns at most two names, the effective background from getRenderedBackgroundImageName and
 	 * the foreground image name, again skipping null or empty ones.
 	 */
 	public List<String> getRenderedImageNames() {
		
		return Stream.of(
			getRenderedBackgroundImageName(),
			getForegroundImageName()).filter(s -> s != null && !s.isEmpty())
		                 .collect(Collectors.toList());
	
 	}

	@XmlElement
	public String[] getOutputPercentageTag() {
		return outputPercentageTag;
	}

	public void setOutputPercentageTag(String[] outputPercentageTag) {
		this.outputPercentageTag = outputPercentageTag;
	}
	
	@XmlElement
	public String[] getAutoTag() {
		return autoTag;
	}

	@XmlElement
	public String[] getAlarmTag() {
		return alarmTag;
	}


	public void setAutoTag(String[] autoTag) {
		this.autoTag = autoTag;
	}
	
	public void setAlarmTag(String[] alarmTag) {
		this.alarmTag = alarmTag;
	}
	
	@XmlElement
	public Boolean getIncludeShadow() {
		return includeShadow;
	}

	public void setIncludeShadow(Boolean includeShadow) {
		this.includeShadow = includeShadow;
	}

	@XmlElement
	public Boolean getIncludeLegend() {
		return includeLegend;
	}

	public void setIncludeLegend(Boolean includeLegend) {
		this.includeLegend = includeLegend;
	}

	@XmlElement
	public Boolean getShowValueBox() {
		return showValueBox;
	}

	public void setShowValueBox(Boolean showValueBox) {
		this.showValueBox = showValueBox;
	}

	@XmlElement
	public Boolean getShowThermometerBulb() {
		return showThermometerBulb;
	}

	public void setShowThermometerBulb(Boolean showThermometerBulb) {
		this.showThermometerBulb = showThermometerBulb;
	}
	
	@XmlElement
	public Boolean getShowCommaSeparator() {
		return showCommaSeparator;
	}

	public void setShowCommaSeparator(Boolean showCommaSeparator) {
		this.showCommaSeparator = showCommaSeparator;
	}
	
	/**
	 * The getter returns the Boolean wrapper for XML, while isLocked gives the same value as a
	 * primitive.
	 */
	@XmlElement
	public Boolean getLockMoveResize() {
		return lockMoveResize;
	}

	/**
	 * Unboxes lockMoveResize, so it throws NullPointerException if setLockMoveResize was given
	 * null.
	 */
	public boolean isLocked() {
		return lockMoveResize;
	}
	
	public void setLockMoveResize(Boolean lockMoveResize) {
		this.lockMoveResize = lockMoveResize;
	}

	@XmlElement
	public Boolean getAlarmToggleable() {
		return alarmToggleable;
	}

	public void setAlarmToggleable(Boolean alarmToggleable)
	{
		this.alarmToggleable = alarmToggleable;
	}

	@XmlElement
	public Boolean getAlarmDetailMode()
	{
		return alarmDetailMode;
	}

	public void setAlarmDetailMode(Boolean alarmDetailMode)
	{
		this.alarmDetailMode = alarmDetailMode;
	}

	@XmlElement
	public Integer getTickInterval() {
		return tickInterval;
	}

	public void setTickInterval(Integer tickInterval) {
		this.tickInterval = tickInterval;
	}

	@XmlElement
	public Integer getNbrOfDigits() {
		return nbrOfDigits;
	}

	public void setNbrOfDigits(Integer nbrOfDigits) {
		this.nbrOfDigits = nbrOfDigits;
	}

	@XmlElement
	public Integer getNbrOfFractionalDigits() {
		return nbrOfFractionalDigits;
	}

	public void setNbrOfFractionalDigits(Integer nbrOfFractionalDigits) {
		this.nbrOfFractionalDigits = nbrOfFractionalDigits;
	}

	@XmlElement
	public Integer getSubTicks() {
		return subTicks;
	}

	public void setSubTicks(Integer subTicks) {
		this.subTicks = subTicks;
	}
	
	@XmlElement
	public String getUndefinedMultistateText() {
		return this.undefinedMultistateText;
	}
	
	public void setUndefinedMultistateText(String text) {
		this.undefinedMultistateText = text;
	}

	@XmlElement
	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	@XmlElement
	public Integer getCanvasBarColor() {
		return canvasBarColor;
	}
	
	public String getCanvasBarColorInHEX()	{
		return intColorToHex(canvasBarColor);
	}

	
	public void setCanvasBarColor(Integer canvasBarColor) {
		this.canvasBarColor = canvasBarColor;
	}

	/**
	 * Backed by a primitive int, so the getter and setter use int while the neighboring canvas
	 * colors use Integer.
	 */
	@XmlElement
	public int getCanvasProgressColor() {
		return canvasProgressColor;
	}
	
	public String getCanvasProgressColorInHEX()	{
		return intColorToHex(canvasProgressColor);
	}
	
	public void setCanvasProgressColor(int canvasProgressColor) {
		this.canvasProgressColor = canvasProgressColor;
	}

	@XmlElement
	public int getCanvasDangerLevel() {
		return canvasDangerLevel;
	}

	public void setCanvasDangerLevel(int canvasDangerLevel) {
		this.canvasDangerLevel = canvasDangerLevel;
	}

	@XmlElement
	public int getOnValue() {
		return onValue;
	}

	public void setOnValue(int onValue) {
		this.onValue = onValue;
	}

	@XmlElement
	public int getOffValue() {
		return offValue;
	}

	public void setOffValue(int offValue) {
		this.offValue = offValue;
	}

	@XmlElement
	public Integer getCanvasDangerColor() {
		return canvasDangerColor;
	}
	
	public String getCanvasDangerColorInHEX()	{
		return intColorToHex(canvasDangerColor);
	}

	public void setCanvasDangerColor(Integer canvasDangerColor) {
		this.canvasDangerColor = canvasDangerColor;
	}

	@XmlElement
	public Integer getCanvasSafeColor() {
		return canvasSafeColor;
	}
	
	public String getCanvasSafeColorInHEX()	{
		return intColorToHex(canvasSafeColor);
	}

	public void setCanvasSafeColor(Integer canvasSafeColor) {
		this.canvasSafeColor = canvasSafeColor;
	}

	@XmlElement
	public String getSpinnerBar() {
		return spinnerBar;
	}

	public void setSpinnerBar(String spinnerBar) {
		this.spinnerBar = spinnerBar;
	}

	@XmlElement
	public Integer getSnapNumber() {
		return snapNumber;
	}

	public void setSnapNumber(Integer snapNumber) {
		this.snapNumber = snapNumber;
	}

	@XmlElement
	public Integer getLabelNumber() {
		return labelNumber;
	}

	public void setLabelNumber(Integer labelNumber) {
		this.labelNumber = labelNumber;
	}

	@XmlElement
	public Boolean getRampOnDrag() {
		return rampOnDrag;
	}

	public void setRampOnDrag(Boolean rampOnDrag) {
		this.rampOnDrag = rampOnDrag;
	}

	@XmlElement
	public Boolean getSnapBehavior() {
		return snapBehavior;
	}

	public void setSnapBehavior(Boolean snapBehavior) {
		this.snapBehavior = snapBehavior;
	}

	@XmlElement
	public Boolean getIncludeMinorLabels()
	{
		return includeMinorLabels;
	}

	public void setIncludeMinorLabels(Boolean includeMinorLabels)
	{
		this.includeMinorLabels = includeMinorLabels;
	}

	@XmlElement
	public Boolean getCanvasRadialDangerOption()
	{
		return canvasRadialDangerOption;
	}

	public void setCanvasRadialDangerOption(Boolean canvasRadialDangerOption)
	{
		this.canvasRadialDangerOption = canvasRadialDangerOption;
	}


	@XmlElement
	public Boolean getLocalBlinkOption() {
		return localBlinkOption;
	}


	public void setLocalBlinkOption(Boolean localBlinkOption) {
		this.localBlinkOption = localBlinkOption;
	}


	@XmlElement
	public String getSetResetOption() {
		return setResetOption;
	}


	public void setSetResetOption(String setResetOption) {
		this.setResetOption = setResetOption;
	}

	@XmlElement
	public Integer getGaugeValueFontSize()
	{
		return gaugeValueFontSize;
	}

	public void setGaugeValueFontSize(Integer gaugeValueFontSize)
	{
		this.gaugeValueFontSize = gaugeValueFontSize;
	}

	@XmlElement
	public Integer getGaugeIntervalFontSize()
	{
		return gaugeIntervalFontSize;
	}

	public void setGaugeIntervalFontSize(Integer gaugeIntervalFontSize)
	{
		this.gaugeIntervalFontSize = gaugeIntervalFontSize;
	}
	
	@XmlElement
	public Boolean getAudibiltyOption()
	{
		return audibiltyOption;
	}
	
	public void setAudibiltyOption(Boolean audibltyOption)
	{
		this.audibiltyOption = audibltyOption;
	}
	
	@XmlElement
	public Integer getYellowMinValue() {
		return yellowMinValue;
	}


	public void setYellowMinValue(Integer yellowMinValue) {
		this.yellowMinValue = yellowMinValue;
	}


	@XmlElement
	public Integer getYellowMaxValue() {
		return yellowMaxValue;
	}


	public void setYellowMaxValue(Integer yellowMaxValue) {
		this.yellowMaxValue = yellowMaxValue;
	}

	/**
	 * Not annotated and has no setter; the array is the one created at field initialization or
	 * shared in by copyAttributes.
	 */
	public String[] getPlumbingColorOptions() {
		return plumbingColorOptions;
	}

	/**
	 * String option initialized from HmiGadget.TRANSPARENT_OPTION; it is independent of
	 * frameBackgroundColor, which holds the actual color.
	 */
	@XmlElement
	public String getFrameBackgroundType() {
		return frameBackgroundType;
	}

	public void setFrameBackgroundType(String frameBackgroundType) {
		this.frameBackgroundType = frameBackgroundType;
	}

	@XmlElement
	public String getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(String borderStyle) {
		this.borderStyle = borderStyle;
	}
	
	@XmlElement
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@XmlElement
	public Integer getDetailRowCount()
	{
		return detailRowCount;
	}
	
	public void setDetailRowCount(Integer count)	{
		detailRowCount = count;
	}
	
	/**
	 * Can return null, since originalX starts null and the setter accepts null.
	 */
	@XmlElement
	public Integer getOriginalX() {
		return originalX;
	}

	public void setOriginalX(Integer x) {
		originalX = x;
	}
	
	@XmlElement
	public Integer getOriginalY() {
		return originalY;
	}

	public void setOriginalY(Integer y) {
		originalY = y;
	}
	
	@XmlElement
	public Integer getOriginalWidth() {
		return originalWidth;
	}

	public void setOriginalWidth(Integer width) {
		originalWidth = width;
	}
	
	@XmlElement
	public Integer getOriginalHeight() {
		return originalHeight;
	}

	public void setOriginalHeight(Integer height) {
		originalHeight = height;
	}

	@XmlElement
	public String getTrafficLightOption() {
		return trafficLightOption;
	}

	public void setTrafficLightOption(String value) {
		this.trafficLightOption = value; 
	}

	public void setTrafficGreenTagValue(String[] value) {
		this.trafficGreenTagValue = value;
	}
	
	@XmlElement
	public String[] getTrafficGreenTagValue() {
		return	this.trafficGreenTagValue;
	}


	public void setTrafficYellowTagValue(String[] value) {
		this.trafficYellowTagValue = value;
	}
	
	@XmlElement
	public String[] getTrafficYellowTagValue()  {
		return	this.trafficYellowTagValue;
	}


	public void setTrafficRedTagValue(String[] value) {
		this.trafficRedTagValue = value;
	}
	
	@XmlElement
	public String[] getTrafficRedTagValue() {
		return	this.trafficRedTagValue;
	}
	
	public void setTrafficRangeTagValue(String[] value) {
		this.trafficRangeTagValue = value;
	}
	
	@XmlElement
	public String[] getTrafficRangeTagValue() {
		return	this.trafficRangeTagValue;
	}
	
	/**
	 * A primitive boolean exposed with a get prefix rather than is, as are italic, bold and the
	 * alarm column flags below.
	 */
	@XmlElement
	public boolean getStatusReadSelected() {
		return statusReadSelected;
	}


	public void setStatusReadSelected(boolean statusReadSelected) {
		this.statusReadSelected = statusReadSelected;
	}


	/**
	 * Joins the type name and id with a colon, for example definition "Image Button" and id 7 give
	 * "Image Button:7".
	 */
	@Override
	public String toString()
	{
		return definition + ":" + gadgetId;
	}
	

	@XmlElement
	public String getBarcodeValue() {
		return barcodeValue;
	}

	public void setBarcodeValue(String barcodeValue) {
		this.barcodeValue = barcodeValue;
	}

	@XmlElement
	public Integer getBlinkRate() {
		return blinkRate;
	}

	public void setBlinkRate(Integer blinkRate) {
		this.blinkRate = blinkRate;
	}

	@XmlElement
	public boolean getItalic() {
		return italic;
	}

	public void setItalic(boolean value)	{
		italic = value;
	}
		
	@XmlElement
	public boolean getBold() {
		return bold;
	}
	
	public void setBold(boolean value)	{
		bold = value;
	}
		
	/**
	 * Each alarm column flag is a primitive boolean with its own default; the date and time pairs
	 * are set independently.
	 */
	@XmlElement
	public boolean getShowAlarmOccuredDate() {
		return showAlarmOccuredDate;
	}

	public void setShowAlarmOccuredDate(boolean value) {
		showAlarmOccuredDate = value;
	}

	@XmlElement
	public boolean getShowAlarmOccuredTime() {
		return showAlarmOccuredTime;
	}

	public void setShowAlarmOccuredTime(boolean value) {
		showAlarmOccuredTime = value;
	}

	@XmlElement
	public boolean getShowAlarmResolvedDate() {
		return showAlarmResolvedDate;
	}

	public void setShowAlarmResolvedDate(boolean value) {
		showAlarmResolvedDate = value;
	}

	@XmlElement
	public boolean getShowAlarmResolvedTime() {
		return showAlarmResolvedTime;
	}

	public void setShowAlarmResolvedTime(boolean value) {
		showAlarmResolvedTime = value;
	}

	@XmlElement
	public boolean getShowAlarmAcknowledgedDate() {
		return showAlarmAcknowledgedDate;
	}

	public void setShowAlarmAcknowledgedDate(boolean value) {
		showAlarmAcknowledgedDate = value;
	}

	@XmlElement
	public boolean getShowAlarmAcknowledgedTime() {
		return showAlarmAcknowledgedTime;
	}

	public void setShowAlarmAcknowledgedTime(boolean value) {
		showAlarmAcknowledgedTime = value;
	}

	@XmlElement
	public boolean getShowAlarmRangeHigh() {
		return showAlarmRangeHigh;
	}

	public void setShowAlarmRangeHigh(boolean value) {
		showAlarmRangeHigh = value;
	}

	@XmlElement
	public boolean getShowAlarmRangeLow() {
		return showAlarmRangeLow;
	}

	public void setShowAlarmRangeLow(boolean value) {
		showAlarmRangeLow = value;
	}
	
	@XmlElement
	public boolean getShowAlarmTriggerValue() {
		return showAlarmTriggerValue;
	}

	public void setShowAlarmTriggerValue(boolean value) {
		showAlarmTriggerValue = value;
	}
	
	@XmlElement
	public boolean getShowAlarmCurrentValue() {
		return showAlarmCurrentValue;
	}

	public void setShowAlarmCurrentValue(boolean value) {
		showAlarmCurrentValue = value;
	}
	
	@XmlElement
	public boolean getShowAlarmEventNumber() {
		return showAlarmEventNumber;
	}

	public void setShowAlarmEventNumber(boolean value) {
		showAlarmEventNumber = value;
	}
	
	@XmlElement
	public boolean getShowAlarmMessage() {
		return showAlarmMessage;
	}

	public void setShowAlarmMessage(boolean value) {
		showAlarmMessage = value;
	}
	
	/**
	 * Only stored and returned here; the hex display itself is done by the code that renders the
	 * tag value.
	 */
	@XmlElement
	public boolean getDisplayAsHex() {
		return displayAsHex;
	}

	public void setDisplayAsHex(boolean value) {
		displayAsHex = value;
	}
	
	
	/**
	 * Flattens the five operand lists into one new list in the order write, read, status,
	 * notification, handshake, satisfying DataOperandSource.
	 */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		
		// Collection::stream is called on each list, so all five must be non-null; the
		// constructors that create lists ensure this until a setter assigns null.
		return Stream.of(writeTagList, readTagList, statusTagList, notificationTagList, handshakeTagList)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
	
 	}	
	
	
	/**
	 * Wraps a packed color int in an AWT Color; new Color(int) takes only the red, green and blue
	 * bytes and makes an opaque color, so alpha is not carried over.
	 */
	private Color intToColor(Integer value)	{
		return (value == null ? null : new Color(value));
	}

	/**
	 * Color.getRGB includes the alpha byte, so a color set this way is stored with its alpha, in
	 * the same form as the field defaults.
	 */
	private Integer colorToInt(Color value)	{
		return (value == null ? null : value.getRGB());
	}
	
	@XmlTransient
	public Color getColorRibbon() {
		return intToColor(this.ribbonColor);
	}

	public void setColorRibbon(Color value) {
		this.ribbonColor = colorToInt(value);
	}
	
	/**
	 * foreground is a primitive int, so this always returns a Color.
	 */
	@XmlTransient
	public Color getColorForeground() {
		return intToColor(this.foreground);
	}

	/**
	 * The Integer result is unboxed into the primitive foreground field, so passing null throws
	 * NullPointerException here.
	 */
	public void setColorForeground(Color value) {
		this.foreground = colorToInt(value);
	}

	/**
	 * Returns null while background is null, its default state.
	 */
	@XmlTransient
	public Color getColorBackground() {
		return intToColor(this.background);
	}

	/**
	 * Identical in result to getBackgroundColorInHEX; both pass the same field to intColorToHex.
	 */
	public String getColorBackgroundInHEX()	{
		return intColorToHex(this.background);
	}

	/**
	 * A null Color stores null, which returns the gadget to having no background color.
	 */
	public void setColorBackground(Color value) {
		this.background = colorToInt(value);
	}

	@XmlTransient
	public Color getColorBorder() {
		return intToColor(this.borderColor);
	}

	public void setColorBorder(Color value) {
		this.borderColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorCurrentPage() {
		return intToColor(this.currentPageColor);
	}

	public void setColorCurrentPage(Color value) {
		this.currentPageColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorLabel() {
		return intToColor(this.labelColor);
	}

	public void setColorLabel(Color value) {
		this.labelColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorAxis() {
		return intToColor(this.axisColor);
	}

	public void setColorAxis(Color value) {
		this.axisColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorTick() {
		return intToColor(this.tickColor);
	}

	public void setColorTick(Color value) {
		this.tickColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorHourHand() {
		return intToColor((this.hourHandColor));
	}
	
	public void setColorHourHand(Color value) {
		this.hourHandColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorMinuteHand() {
		return intToColor(this.minuteHandColor);
	}
	
	public void setColorMinuteHand(Color value) {
		this.minuteHandColor = colorToInt(value);
	}
	
	/**
	 * Returns the second-hand color as a Color; the paired setter is setColorSecondHand.
	 */
	@XmlTransient
	public Color getColorSeondHand() {
		return intToColor(this.secondHandColor);
	}
	
	public void setColorSecondHand(Color value) {
		this.secondHandColor = colorToInt(value);
	}
	
	/**
	 * Always returns a one-element array holding the current radio-button selection, even when
	 * that selection is empty.
	 */
	public String[] getWidgetGroup() {
		return new String[]{radioButtonSelection};
	}
	
	/**
	 * A null or empty array sets the selection to ""; unlike setRadioButtonSelection, this never
	 * adds the name to the shared group list.
	 */
	public void setWidgetGroup(String[] value) {
		radioButtonSelection = value != null && value.length > 0 ? value[0] : "";
	}
	
	
	@XmlTransient
	public Color getColorButton() {
		return intToColor(this.buttonColor);
	}
	
	public void setColorButton(Color value) {
		this.buttonColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorButtonText() {
		return intToColor(this.buttonTextColor );
	}
	
	public void setColorButtonText(Color value) {
		this.buttonTextColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorCanvasProgress() {
		
		return intToColor(this.canvasProgressColor );
	}
	
	public void setColorCanvasProgress(Color value) {
		this.canvasProgressColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorCanvasBar() {
		return intToColor(this.canvasBarColor );
	}
	
	public void setColorCanvasBar(Color value) {
		this.canvasBarColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorKnobOn() {
		
		return intToColor(this.knobOnColor );
	}
	
	public void setColorKnobOn(Color value) {
		this.knobOnColor = colorToInt(value);
	}

	@XmlTransient
	public Color getColorKnobOff() {
		return intToColor(this.knobOffColor );
	}
	
	public void setColorKnobOff(Color value) {
		this.knobOffColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorFrameBackground() {
		return intToColor(this.frameBackgroundColor );
	}
	
	public void setColorFrameBackground(Color value) {
		this.frameBackgroundColor = colorToInt(value);
	}
	
	/**
	 * Wraps the foreground color name in a one-element array; the element may be null.
	 */
	public String[] getForegroundName() {
		return new String[]{this.foregroundColor};
	}
	
	/**
	 * Takes only the first element, and a null or empty array sets foregroundColor to null.
	 */
	public void setForegounrdName(String[] value) {
		foregroundColor = value != null && value.length > 0 ? value[0] : null;
	}
	
	@XmlTransient
	public Color getColorFont() {
		return intToColor(this.fontColor );
	}
	
	public void setColorFont(Color value) {
		this.fontColor = colorToInt(value);
	}

	/**
	 * The on-text and off-text color pairs follow the same pattern on their own fields.
	 */
	@XmlTransient
	public Color getOnTextColorFont() {
		return intToColor(this.onTextFontColor );
	}
	
	public void setOnTextColorFont(Color value) {
		this.onTextFontColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getOffTextColorFont() {
		return intToColor(this.offTextFontColor );
	}
	
	public void setOffTextColorFont(Color value) {
		this.offTextFontColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorToggleOff() {
		return intToColor(this.toggleOffColor );
	}
	
	public void setColorToggleOff(Color value) {
		this.toggleOffColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorToggleOn() {
		return intToColor(this.toggleOnColor );
	}

	public void setColorToggleOn(Color value) {
		this.toggleOnColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorCanvasSafe() {
		return intToColor(this.canvasSafeColor );
	}

	public void setColorCanvasSafe(Color value) {
		this.canvasSafeColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorCanvasDanger() {
		return intToColor(this.canvasDangerColor );
	}

	public void setColorCanvasDanger(Color value) {
		this.canvasDangerColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorTank() {
		return intToColor(this.tankColor );
	}

	public void setColorTank(Color value) {
		this.tankColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorFill() {
		return intToColor(this.fillColor );
	}

	public void setColorFill(Color value) {
		this.fillColor = colorToInt(value);
	}
	
	@XmlTransient
	public Color getColorStripe() {
		return intToColor(this.stripeColor );
	}

	/**
	 * The setter for the stripe color also goes through colorToInt, so a null Color clears the
	 * stored stripe color to null.
	 */
	public void setColorStripe(Color value) {
		this.stripeColor = colorToInt(value);
	}
}
