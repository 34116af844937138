/*
 * Holds the ladder view's display options: flags, character counts, colors and typefaces. The
 * constructor loads them from GridSettings, the DisplaySettings getters serve them, and single
 * setters or the list-based setRowFlags and setStyles change them. saveSettings writes them back.
 * Each getter returns one field, and several getter names do not match the field they read, so the
 * key pairs in saveSettings and getChangedSettings are the reliable map from a field to its stored
 * key. getChangedSettings compares current and stored values without writing, while saveSettings
 * writes everything and posts a validation event.
 */
package unnamed;

import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User defined display settings for user interface and printing.
 */
public class UserDisplaySettings extends DisplaySettings {
	//settings
	private boolean blockFillContactStates;
	private boolean showTaskComment;
	private boolean showInstComment;
	private boolean showRungComment;
	private TextStyle defaultTypefaceSetting;
	private TextStyle taskCommentTypeface;
	private TextStyle rungCommentTypeface;
	private TextStyle instCommentTypeface;
	private boolean wrapsTagName;
	/**
	 * Read by getBorderWidth and used as the divisor in updateRowsPerRung; written by
	 * setTagNameCharsPerLine and configure.
	 */
	private int charsPerLineCount;
	private TextStyle tagNameTypefaceSetting;
	private TextStyle tagCommentTypeface;
	private TextStyle tagSystemIdTypeface;
	private TextStyle tagWiringTypeface;
	private boolean showTagName;
	private boolean showTagDetail;
	private boolean showBlockDetail;
	private boolean showBlockDetailAlt;
	/**
	 * Derived value, recomputed only when updateRowsPerRung is called.
	 */
	private int rowsPerRung;
	/**
	 * Read by getMargin and used as the dividend in updateRowsPerRung; written by setCharsPerLine
	 * from the TAGNAME_DISPLAY_LENGTH setting.
	 */
	private int tagNameCharsPerLine;
	/**
	 * Starts at 1; setMarkerVisible stores 0 for true and 1 for false, and isSnapToGrid reports
	 * true only when it is 0.
	 */
	private int ladderLineStyle = 1;
	private boolean monitorEnabled;
	private int ladderLineThickness;
	private boolean showBlockDetailFlag;
	private boolean altBackground;
	private boolean showHmiTagUse;
	private boolean showIoTagUse;
	private boolean showRemoteTagUse;
	private Color backgroundColor;
	private Color wireColor;
	private Color blueColor;
	private Color blackColor;
	private Color defaultTypeface;
	private Color tagNameTypeface;
	private Color redColor;
	private double scale;
	/**
	 * Fixed at construction and combined with the global category coloring flag in
	 * isRungNumberVisible.
	 */
	private boolean coloringAllowed;

	/**
	 * Loads every setting from GridSettings, except the colors, which take fixed defaults and are
	 * not read from storage.
	 */
	public UserDisplaySettings(boolean coloringAllowed) {
		this.backgroundColor = Color.white;
		this.wireColor = Color.black;
		this.blueColor = Color.blue;
		this.blackColor = Color.black;
		this.defaultTypeface = ColorUtil.DISABLED_COLOR;
		this.tagNameTypeface = GridSettings.SELECTION_COLOR;
		this.redColor = Color.red;
		// A stored ladder line style of 1 turns monitorEnabled on; any other value turns it off.
		this.setMonitorEnabled(GridSettings.getLadderLineStyle() == 1);
		this.setLadderLineThickness(GridSettings.getLadderLineThickness());
		this.setShowTaskComment(GridSettings.isShowTaskComment());
		this.setShowInstCommentFlag(GridSettings.isShowInstComment());
		this.setShowRungComment(GridSettings.isShowRungComment());
		this.setShowTagName(GridSettings.isShowTagName());
		this.setShowTagDetail(GridSettings.isShowTagDetail());
		// Both block detail fields take the tag detail setting, while showBlockDetailFlag, two
		// lines down, takes the block detail setting.
		this.setShowBlockDetail(GridSettings.isShowTagDetail());
		this.setShowBlockDetailAlt(GridSettings.isShowTagDetail());
		this.setShowBlockDetailFlag(GridSettings.isShowBlockDetail());
		// The stored monitor flag goes through setMarkerVisible, so true makes ladderLineStyle 0.
		this.setMarkerVisible(GridSettings.isEnableMonitor());
		this.setShowAltBackground(GridSettings.isAltBackground());
		this.setShowHmiTagUse(GridSettings.isShowHmiTagUse());
		this.setShowIoTagUse(GridSettings.isShowIoTagUse());
		this.setShowRemoteTagUse(GridSettings.isShowRemoteTagUse());
		// Despite the setter name, this stores the block-fill contact state into
		// blockFillContactStates, the field isSelectionEnabled returns.
		this.setShowInstComment(GridSettings.isUseBlockfillContactStates());
		this.setWrapsTagName(GridSettings.isWrapsTagName());
		// TAGNAME_DISPLAY_LENGTH falls back to the system tag name display length and lands in
		// tagNameCharsPerLine; the next line fills charsPerLineCount.
		this.setCharsPerLine(GridSettings.getInt("TAGNAME_DISPLAY_LENGTH", AdcSystem.getTagNameDisplayLength()));
		this.setTagNameCharsPerLine(GridSettings.getTagNameCharsPerLine());
		// Must follow both character counts above, since it divides one by the other.
		this.updateRowsPerRung();
		this.setDefaultTypeface(GridSettings.getTypeface("DEFAULT_TYPEFACE"));
		this.setTagNameTypeface(GridSettings.getTypeface("TAG_NAME_TYPEFACE"));
		this.setTaskCommentTypeface(GridSettings.getTypeface("TASK_COMMENT_TYPEFACE"));
		this.setRungCommentTypeface(GridSettings.getTypeface("RUNG_COMMENT_TYPEFACE"));
		this.setInstCommentTypeface(GridSettings.getTypeface("INST_COMMENT_TYPEFACE"));
		this.setTagCommentTypeface(GridSettings.getTypeface("TAG_COMMENT_TYPEFACE"));
		this.setTagSystemIdTypeface(GridSettings.getTypeface("TAG_SYSTEM_ID_TYPEFACE"));
		this.setTagWiringTypeface(GridSettings.getTypeface("TAG_WIRING_TYPEFACE"));
		// Scale always starts at 1.0 whatever the stored settings hold.
		this.setScale(1.0);
		this.coloringAllowed = coloringAllowed;
	}

	@Override
	public boolean isSelectionEnabled() {
		return this.blockFillContactStates;
	}

	@Override
	public boolean isCommentVisible() {
		return this.showTaskComment;
	}

	@Override
	public boolean isTitleVisible() {
		return this.showInstComment;
	}

	@Override
	public boolean isSubRungVisible() {
		return this.showRungComment;
	}

	@Override
	public boolean isWireVisible() {
		return this.showTagName;
	}

	@Override
	public boolean isGridVisible() {
		return this.showHmiTagUse;
	}

	@Override
	public boolean isLabelVisible() {
		return this.showIoTagUse;
	}

	@Override
	public boolean isMonitorVisible() {
		return this.showRemoteTagUse;
	}

	@Override
	public boolean isHighlightEnabled() {
		return this.showTagDetail;
	}

	@Override
	public boolean isColorCoded() {
		return this.showBlockDetail;
	}

	@Override
	public boolean isTooltipEnabled() {
		return this.showBlockDetailAlt;
	}

	@Override
	public boolean isScrollable() {
		return this.showBlockDetailFlag;
	}

	@Override
	public boolean isAlternateRowShading() {
		return this.altBackground;
	}

	@Override
	public boolean isRungNumberVisible() {
		// True only when this instance allows coloring and the instruction category coloring flag
		// is also on.
		return this.coloringAllowed && InstructionCatalog.Category.isColoringEnabled();
	}

	@Override
	public TextStyle getDefaultStyle() {
		return this.defaultTypefaceSetting;
	}

	@Override
	public TextStyle getHeaderStyle() {
		return this.tagNameTypefaceSetting;
	}

	@Override
	public TextStyle getCommentStyle() {
		return this.taskCommentTypeface;
	}

	@Override
	public TextStyle getRowStyle() {
		return this.rungCommentTypeface;
	}

	@Override
	public TextStyle getLabelStyle() {
		return this.instCommentTypeface;
	}

	@Override
	public TextStyle getErrorStyle() {
		return this.tagCommentTypeface;
	}

	@Override
	public TextStyle getDisabledStyle() {
		return this.tagWiringTypeface;
	}

	@Override
	public TextStyle getTitleStyle() {
		return this.tagSystemIdTypeface;
	}

	@Override
	public boolean isZoomed() {
		return this.wrapsTagName;
	}

	@Override
	public int getBorderWidth() {
		return this.charsPerLineCount;
	}

	@Override
	public int getMargin() {
		return this.tagNameCharsPerLine;
	}

	@Override
	public boolean isSnapToGrid() {
		// True after setMarkerVisible(true); false after setMarkerVisible(false) or with the
		// initial style of 1.
		return this.ladderLineStyle == 0;
	}

	@Override
	public boolean isFocusable() {
		return this.monitorEnabled;
	}

	@Override
	public int getSpacing() {
		return this.ladderLineThickness;
	}

	@Override
	public Color getBackgroundColor() {
		return this.backgroundColor;
	}

	@Override
	public Color getWireColor() {
		return this.wireColor;
	}

	@Override
	public Color getHighlightColor() {
		return this.blueColor;
	}

	@Override
	public Color getErrorColor() {
		return this.blackColor;
	}

	@Override
	public Color getDisabledColor() {
		return this.defaultTypeface;
	}

	@Override
	public Color getSelectionColor() {
		return this.tagNameTypeface;
	}

	@Override
	public Color getGridColor() {
		return this.redColor;
	}

	@Override
	public double getScale() {
		return this.scale;
	}

	/**
	 * Writes blockFillContactStates, the value behind isSelectionEnabled, not showInstComment;
	 * setShowInstCommentFlag writes that one.
	 */
	public void setShowInstComment(final boolean blockFillContactStates) {
		this.blockFillContactStates = blockFillContactStates;
	}

	public void setShowTaskComment(final boolean showTaskComment) {
		this.showTaskComment = showTaskComment;
	}

	public void setShowInstCommentFlag(final boolean showInstComment) {
		this.showInstComment = showInstComment;
	}

	public void setShowRungComment(final boolean showRungComment) {
		this.showRungComment = showRungComment;
	}

	public void setShowTagName(final boolean showTagName) {
		this.showTagName = showTagName;
	}

	public void setShowTagDetail(final boolean showTagDetail) {
		this.showTagDetail = showTagDetail;
	}

	public void setShowBlockDetail(final boolean showBlockDetail) {
		this.showBlockDetail = showBlockDetail;
	}

	public void setShowBlockDetailAlt(final boolean showBlockDetailAlt) {
		this.showBlockDetailAlt = showBlockDetailAlt;
	}

	public void setDefaultTypeface(final TextStyle defaultTypefaceSetting) {
		this.defaultTypefaceSetting = defaultTypefaceSetting;
	}

	public void setTagNameTypeface(final TextStyle tagNameTypefaceSetting) {
		this.tagNameTypefaceSetting = tagNameTypefaceSetting;
	}

	public void setTaskCommentTypeface(final TextStyle taskCommentTypeface) {
		this.taskCommentTypeface = taskCommentTypeface;
	}

	public void setRungCommentTypeface(final TextStyle rungCommentTypeface) {
		this.rungCommentTypeface = rungCommentTypeface;
	}

	public void setInstCommentTypeface(final TextStyle instCommentTypeface) {
		this.instCommentTypeface = instCommentTypeface;
	}

	public void setTagCommentTypeface(final TextStyle tagCommentTypeface) {
		this.tagCommentTypeface = tagCommentTypeface;
	}

	public void setTagWiringTypeface(final TextStyle tagWiringTypeface) {
		this.tagWiringTypeface = tagWiringTypeface;
	}

	public void setTagSystemIdTypeface(final TextStyle tagSystemIdTypeface) {
		this.tagSystemIdTypeface = tagSystemIdTypeface;
	}

	public void setWrapsTagName(final boolean wrapsTagName) {
		this.wrapsTagName = wrapsTagName;
	}

	/**
	 * Writes charsPerLineCount, which getBorderWidth returns and updateRowsPerRung divides by.
	 */
	public void setTagNameCharsPerLine(final int charsPerLineCount) {
		this.charsPerLineCount = charsPerLineCount;
	}

	public void setRowsPerRung(final int rowsPerRung) {
		this.rowsPerRung = rowsPerRung;
	}

	/**
	 * Writes tagNameCharsPerLine, which getMargin returns; rowsPerRung is not refreshed until
	 * updateRowsPerRung runs.
	 */
	public void setCharsPerLine(final int tagNameCharsPerLine) {
		this.tagNameCharsPerLine = tagNameCharsPerLine;
	}

	public void setMonitorEnabled(final boolean monitorEnabled) {
		this.monitorEnabled = monitorEnabled;
	}

	public void setLadderLineThickness(final int ladderLineThickness) {
		this.ladderLineThickness = ladderLineThickness;
	}

	public void setShowBlockDetailFlag(final boolean showBlockDetailFlag) {
		this.showBlockDetailFlag = showBlockDetailFlag;
	}

	public void setShowAltBackground(final boolean altBackground) {
		this.altBackground = altBackground;
	}

	public void setShowHmiTagUse(final boolean showHmiTagUse) {
		this.showHmiTagUse = showHmiTagUse;
	}

	public void setShowIoTagUse(final boolean showIoTagUse) {
		this.showIoTagUse = showIoTagUse;
	}

	public void setShowRemoteTagUse(final boolean showRemoteTagUse) {
		this.showRemoteTagUse = showRemoteTagUse;
	}

	public void setBackgroundColor(final Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setWireColor(final Color wireColor) {
		this.wireColor = wireColor;
	}

	@Override
	public void setScale(final double scale) {
		this.scale = scale;
	}

	@Override
	public void setMarkerVisible(final boolean b) {
		// Inverted encoding: a visible marker is style 0, otherwise style 1.
		this.ladderLineStyle = (b ? 0 : 1);
	}

	// rows needed for the tag name, rounded up
	public void updateRowsPerRung() {
		// Ceiling division: 25 and 10 give 2, and the remainder of 5 adds a third row. A
		// charsPerLineCount of 0 throws ArithmeticException.
		int rows = this.tagNameCharsPerLine / this.charsPerLineCount;
		if (this.tagNameCharsPerLine % this.charsPerLineCount > 0) {
			++rows;
		}
		this.setRowsPerRung(rows);
	}

	@Override
	public void configure(final boolean labelsVisible, final boolean monitorVisible, final boolean wrapsTagName, final int tagNameCharsPerLine) {
		this.setWrapsTagName(wrapsTagName);
		this.setTagNameCharsPerLine(tagNameCharsPerLine);
	}

	@Override
	public void setRowFlags(final List<Boolean> rowFlags) {
		// Position 0 is the block-fill flag and position 3 the instruction comment flag, matching
		// the setter pairing in the constructor.
		this.setShowInstComment(rowFlags.get(0));
		this.setShowTaskComment(rowFlags.get(1));
		this.setShowRungComment(rowFlags.get(2));
		this.setShowInstCommentFlag(rowFlags.get(3));
		this.setShowTagName(rowFlags.get(4));
		// One tag detail value feeds all three detail fields, as in the constructor.
		final boolean tagDetail = rowFlags.get(5);
		this.setShowTagDetail(tagDetail);
		this.setShowBlockDetail(tagDetail);
		this.setShowBlockDetailAlt(tagDetail);
		// Goes through setMarkerVisible, so true stores ladderLineStyle 0.
		this.setMarkerVisible(rowFlags.get(6));
		this.setShowAltBackground(rowFlags.get(7));
		if (FeatureRegistry.Feature.INSTICON.isEnabled()) {
			this.setShowHmiTagUse(rowFlags.get(8));
			this.setShowIoTagUse(rowFlags.get(9));
			this.setShowRemoteTagUse(rowFlags.get(10));
		}
	}

	@Override
	public void setViewFlags(final boolean showBlockDetailFlag, final boolean wireVisible) {
		this.setShowBlockDetailFlag(showBlockDetailFlag);
	}

	@Override
	public void setStyles(final List<TextStyle> styles) {
		this.setTaskCommentTypeface(styles.get(0));
		this.setRungCommentTypeface(styles.get(1));
		this.setInstCommentTypeface(styles.get(2));
		this.setTagNameTypeface(styles.get(3));
		this.setTagSystemIdTypeface(styles.get(4));
		this.setTagWiringTypeface(styles.get(5));
		this.setTagCommentTypeface(styles.get(6));
		this.setDefaultTypeface(styles.get(7));
	}

	public void saveSettings() {
		// Inverse of the constructor: monitorEnabled true writes style 1 and false writes 0.
		GridSettings.setLadderLineStyle(this.isFocusable() ? 1 : 0);
		GridSettings.setLadderLineThickness(this.getSpacing());
		GridSettings.setUseBlockfillContactStates(this.isSelectionEnabled());
		GridSettings.setWrapsTagName(this.isZoomed());
		// getMargin returns tagNameCharsPerLine and getBorderWidth returns charsPerLineCount, the
		// same fields the constructor loaded from these two keys.
		GridSettings.putInt("TAGNAME_DISPLAY_LENGTH", this.getMargin());
		GridSettings.setTagNameCharsPerLine(this.getBorderWidth());
		GridSettings.setShowTaskComment(this.isCommentVisible());
		GridSettings.setShowInstComment(this.isTitleVisible());
		GridSettings.setShowRungComment(this.isSubRungVisible());
		GridSettings.setShowTagName(this.isWireVisible());
		GridSettings.setShowTagDetail(this.isHighlightEnabled());
		// Block detail is stored from showBlockDetailFlag; showBlockDetail and showBlockDetailAlt
		// are not written and are reloaded from the tag detail setting.
		GridSettings.setShowBlockDetail(this.isScrollable());
		// isSnapToGrid reflects the marker flag set through setMarkerVisible, so the monitor
		// setting round-trips through ladderLineStyle.
		GridSettings.setEnableMonitor(this.isSnapToGrid());
		GridSettings.setAltBackground(this.isAlternateRowShading());
		GridSettings.setShowHmiTagUse(this.isGridVisible());
		GridSettings.setShowIoTagUse(this.isLabelVisible());
		GridSettings.setShowRemoteTagUse(this.isMonitorVisible());
		// The event is posted after the flag and size settings are stored and before the typefaces
		// are written.
		EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
		GridSettings.setTypeface("DEFAULT_TYPEFACE", this.getDefaultStyle());
		GridSettings.setTypeface("TAG_NAME_TYPEFACE", this.getHeaderStyle());
		GridSettings.setTypeface("TASK_COMMENT_TYPEFACE", this.getCommentStyle());
		GridSettings.setTypeface("RUNG_COMMENT_TYPEFACE", this.getRowStyle());
		GridSettings.setTypeface("INST_COMMENT_TYPEFACE", this.getLabelStyle());
		GridSettings.setTypeface("TAG_COMMENT_TYPEFACE", this.getErrorStyle());
		GridSettings.setTypeface("TAG_SYSTEM_ID_TYPEFACE", this.getTitleStyle());
		GridSettings.setTypeface("TAG_WIRING_TYPEFACE", this.getDisabledStyle());
	}

	/**
	 * Builds a map from setting key to current value, holding only the entries that differ from
	 * what GridSettings now holds; nothing is written, and an empty map means nothing changed.
	 */
	public Map<String, Object> getChangedSettings() {
		final Map m = new HashMap();
		// Uses the same 1 or 0 encoding as saveSettings, so an unchanged monitorEnabled yields no
		// entry.
		final int lineStyle = this.isFocusable() ? 1 : 0;
		if (GridSettings.getLadderLineStyle() != lineStyle) {
			m.put("LADDER_LINE_STYLE", lineStyle);
		}
		final int lineThickness = this.getSpacing();
		if (GridSettings.getLadderLineThickness() != lineThickness) {
			m.put("LADDER_LINE_THICKNESS", lineThickness);
		}
		final boolean blockFill = this.isSelectionEnabled();
		if (GridSettings.isUseBlockfillContactStates() != blockFill) {
			m.put("USE_BLOCKFILL_CONTACT_STATES", blockFill);
		}
		final boolean wraps = this.isZoomed();
		if (GridSettings.isWrapsTagName() != wraps) {
			m.put("WRAPS_TAG_NAME", wraps);
		}
		final int charsPerLine = this.getBorderWidth();
		if (GridSettings.getTagNameCharsPerLine() != charsPerLine) {
			m.put("TAG_NAME_CHARS_PER_LINE", charsPerLine);
		}
		final int displayLength = this.getMargin();
		if (GridSettings.getInt("TAGNAME_DISPLAY_LENGTH", AdcSystem.getTagNameDisplayLength()) != displayLength) {
			m.put("TAGNAME_DISPLAY_LENGTH", displayLength);
		}
		// keys, values and stored are parallel arrays and must keep the same length and order;
		// index i compares the current value for keys[i] with its stored value.
		final String[] keys = {"SHOW_TASK_COMMENT", "SHOW_RUNG_COMMENT", "SHOW_INST_COMMENT", "SHOW_TAG_NAME", "SHOW_TAG_DETAIL", "SHOW_BLOCK_DETAIL", "ENABLE_MONITOR", "ALT_BACKGROUND", "SHOW_HMI_TAG_USE", "SHOW_IO_TAG_USE", "SHOW_REMOTE_TAG_USE"};
		final boolean[] values = {this.isCommentVisible(), this.isSubRungVisible(), this.isTitleVisible(), this.isWireVisible(), this.isHighlightEnabled(), this.isScrollable(), this.isSnapToGrid(), this.isAlternateRowShading(), this.isGridVisible(), this.isLabelVisible(), this.isMonitorVisible()};
		final boolean[] stored = {GridSettings.isShowTaskComment(), GridSettings.isShowRungComment(), GridSettings.isShowInstComment(), GridSettings.isShowTagName(), GridSettings.isShowTagDetail(), GridSettings.isShowBlockDetail(), GridSettings.isEnableMonitor(), GridSettings.isAltBackground(), GridSettings.isShowHmiTagUse(), GridSettings.isShowIoTagUse(), GridSettings.isShowRemoteTagUse()};
		for (int i = 0; i < keys.length; ++i) {
			final boolean value = values[i];
			if (stored[i] != value) {
				m.put(keys[i], value);
			}
		}
		// Parallel to typefaces below; a key is added when the stored style does not equal the
		// current one.
		final String[] typefaceKeys = {"TASK_COMMENT_TYPEFACE", "RUNG_COMMENT_TYPEFACE", "INST_COMMENT_TYPEFACE", "TAG_NAME_TYPEFACE", "TAG_SYSTEM_ID_TYPEFACE", "TAG_WIRING_TYPEFACE", "TAG_COMMENT_TYPEFACE", "DEFAULT_TYPEFACE"};
		final TextStyle[] typefaces = {this.getCommentStyle(), this.getRowStyle(), this.getLabelStyle(), this.getHeaderStyle(), this.getTitleStyle(), this.getDisabledStyle(), this.getErrorStyle(), this.getDefaultStyle()};
		for (int j = 0; j < typefaceKeys.length; ++j) {
			final String typefaceKey = typefaceKeys[j];
			final TextStyle textStyle = typefaces[j];
			if (!GridSettings.getTypeface(typefaceKey).equals(textStyle)) {
				m.put(typefaceKey, textStyle);
			}
		}
		return m;
	}
}
