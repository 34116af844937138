/*
 * The user's preferences, kept with java.util.prefs under the user node of this package: display
 * and grid options of the editors, ladder view options and typefaces, last used folders, autosave
 * and backup, transfer and connection options. Every getter has a default for a fresh install.
 */
package unnamed;

import java.awt.Color;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;

public final class GridSettings {

    /** Which node a group of preferences is kept in. */
    public enum PreferenceScope {
        /** Preferences that are exported and imported with the user's settings. */
        export,
        /** Preferences of this installation only. */
        local
    }

    /** Horizontal placement of a text in its box. */
    public enum Alignment {
        left, centered, right;

        /** The x offset of a text of the given width in a box of the given width at x. */
        public int getOffset(int textWidth, int boxWidth, int x) {
            switch (this) {
                case left:
                    return x;
                case right:
                    return x + boxWidth - textWidth;
                default:
                    return x + (boxWidth - textWidth) / 2;
            }
        }
    }

    /** Colour of selected items in the editors. */
    public static final Color SELECTION_COLOR = new Color(0x33, 0x99, 0xFF);
    /** Base colour of the data view rows. */
    public static final Color baseColor = Color.WHITE;

    private GridSettings() {
    }

    private static Preferences preferences() {
        return getPreferences(PreferenceScope.local);
    }

    public static Preferences getPreferences(PreferenceScope scope) {
        Preferences root = Preferences.userNodeForPackage(GridSettings.class);
        return scope == PreferenceScope.export ? root.node("export") : root;
    }

    private static String defaultDirectory() {
        return AdcSystem.getWorkDirectory();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().putInt(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences().putBoolean(key, value);
    }

    /** The text style stored under the key, or the default style. */
    public static DisplaySettings.TextStyle getTypeface(String key) {
        String specifier = preferences().get(key, null);
        if (specifier != null) {
            try {
                return new DisplaySettings.TextStyle(specifier);
            } catch (RuntimeException e) {
                ErrorLogger.log(ErrorLogger.WARNING, "Bad typeface preference " + key + ": " + specifier);
            }
        }
        return new DisplaySettings.TextStyle(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    }

    public static void setTypeface(String key, DisplaySettings.TextStyle style) {
        preferences().put(key, style.toString());
    }

    /** The user's own folder for files the program keeps for the user. */
    public static String getUserDirectory() {
        return AdcSystem.getAppDataDirectory();
    }

    /**
     * The stored option of the same name. The callers read it as the documentation/placeholder
     * option of transfers; its meaning is not settled by the code.
     */
    public static boolean isEnabled() {
        return preferences().getBoolean("ENABLED", false);
    }

    /** The link of the last connected PLC, or null when none was stored. */
    public static AdcProjectLink getConnectionParams() {
        String line = preferences().get("LAST_CONNECTION", null);
        if (line == null || line.isEmpty()) {
            return null;
        }
        AdcProjectLink link = new AdcProjectLink();
        link.setLine(line);
        // the connect checks that the PLC found is the one of this MAC address
        link.setMacAddress(preferences().get("LAST_CONNECTION_MAC", ""));
        return link;
    }

    /** Stores the link of the PLC last connected to. */
    public static void setConnectionParams(AdcProjectLink link) {
        if (link == null) {
            preferences().remove("LAST_CONNECTION");
            preferences().remove("LAST_CONNECTION_MAC");
        } else {
            preferences().put("LAST_CONNECTION", link.getLine());
            preferences().put("LAST_CONNECTION_MAC", link.getMacAddress());
        }
    }

    /** Writes the preferences to their store. */
    public static void saveState() {
        try {
            preferences().flush();
        } catch (BackingStoreException e) {
            ErrorLogger.log(e);
        }
    }

    public static int getAutoSaveMinutes() {
        return preferences().getInt("AUTO_SAVE_MINUTES", 10);
    }

    public static String getBackupDir() {
        return preferences().get("BACKUP_DIR", defaultDirectory());
    }

    public static int getConnectionTimeout() {
        return preferences().getInt("CONNECTION_TIMEOUT", 5);
    }

    public static String getDefaultDirectory() {
        return preferences().get("DEFAULT_DIRECTORY", defaultDirectory());
    }

    public static int getDropOffset() {
        return preferences().getInt("DROP_OFFSET", 10);
    }

    public static Color getEditedBorderColor() {
        return new Color(preferences().getInt("EDITED_BORDER_COLOR", (Color.ORANGE).getRGB()), true);
    }

    public static Color getGridColor() {
        return new Color(preferences().getInt("GRID_COLOR", (Color.LIGHT_GRAY).getRGB()), true);
    }

    public static void setGridColor(Color value) {
        preferences().putInt("GRID_COLOR", value.getRGB());
    }

    public static int getGridPointSize() {
        return preferences().getInt("GRID_POINT_SIZE", 1);
    }

    public static void setGridPointSize(int value) {
        preferences().putInt("GRID_POINT_SIZE", value);
    }

    public static int getGridSize() {
        return preferences().getInt("GRID_SIZE", 10);
    }

    public static void setGridSize(int value) {
        preferences().putInt("GRID_SIZE", value);
    }

    public static String getHmiEditorDirectory() {
        return preferences().get("HMI_EDITOR_DIRECTORY", defaultDirectory());
    }

    public static void setHmiEditorDirectory(String value) {
        preferences().put("HMI_EDITOR_DIRECTORY", value);
    }

    public static int getIconCodeStyle() {
        return preferences().getInt("ICON_CODE_STYLE", 0);
    }

    public static int getIconCodeVariant() {
        return preferences().getInt("ICON_CODE_VARIANT", 0);
    }

    public static int getLadderLineStyle() {
        return preferences().getInt("LADDER_LINE_STYLE", 0);
    }

    public static void setLadderLineStyle(int value) {
        preferences().putInt("LADDER_LINE_STYLE", value);
    }

    public static int getLadderLineThickness() {
        return preferences().getInt("LADDER_LINE_THICKNESS", 1);
    }

    public static void setLadderLineThickness(int value) {
        preferences().putInt("LADDER_LINE_THICKNESS", value);
    }

    public static String getLastDirectory() {
        return preferences().get("LAST_DIRECTORY", defaultDirectory());
    }

    public static void setLastDirectory(String value) {
        preferences().put("LAST_DIRECTORY", value);
    }

    public static String getLastProjectDir() {
        return preferences().get("LAST_PROJECT_DIR", defaultDirectory());
    }

    public static void setLastProjectDir(String value) {
        preferences().put("LAST_PROJECT_DIR", value);
    }

    /** The elements of a new rung in the grid, two a column, the last the output: 10 columns. */
    public static int getColumnCount() {
        return preferences().getInt("COLUMN_COUNT", 20);
    }

    /** The most elements of a rung in the grid: by default as many as a rung holds. */
    public static int getMaxColumn() {
        return preferences().getInt("MAX_COLUMN", AdcSystem.getMaxRungElements());
    }

    public static Color getNonEditableRowColor() {
        return new Color(preferences().getInt("NON_EDITABLE_ROW_COLOR", (new Color(0xE0, 0xE0, 0xE0)).getRGB()), true);
    }

    public static int getPageTabPlacement() {
        return preferences().getInt("PAGE_TAB_PLACEMENT", 1);
    }

    public static void setPageTabPlacement(int value) {
        preferences().putInt("PAGE_TAB_PLACEMENT", value);
    }

    public static int getPollCount() {
        return preferences().getInt("POLL_COUNT", 3);
    }

    public static Color getPrimaryColor() {
        return new Color(preferences().getInt("PRIMARY_COLOR", (new Color(0xE8, 0xF0, 0xFF)).getRGB()), true);
    }

    public static Color getQuaternaryColor() {
        return new Color(preferences().getInt("QUATERNARY_COLOR", (new Color(0xE8, 0xFF, 0xE8)).getRGB()), true);
    }

    public static int getRecentProjectCount() {
        return preferences().getInt("RECENT_PROJECT_COUNT", 8);
    }

    public static int getRowTargetDefault() {
        return preferences().getInt("ROW_TARGET_DEFAULT", 0);
    }

    public static Color getSecondaryColor() {
        return new Color(preferences().getInt("SECONDARY_COLOR", (new Color(0xF0, 0xF0, 0xF0)).getRGB()), true);
    }

    public static Color getSelectionColor() {
        return new Color(preferences().getInt("SELECTION_COLOR", (new Color(0x33, 0x99, 0xFF)).getRGB()), true);
    }

    public static void setSelectionColor(Color value) {
        preferences().putInt("SELECTION_COLOR", value.getRGB());
    }

    public static int getSplitOrientation() {
        return preferences().getInt("SPLIT_ORIENTATION", 0);
    }

    public static int getStopTransferOption() {
        return preferences().getInt("STOP_TRANSFER_OPTION", 0);
    }

    public static int getTagNameCharsPerLine() {
        return preferences().getInt("TAG_NAME_CHARS_PER_LINE", 10);
    }

    public static void setTagNameCharsPerLine(int value) {
        preferences().putInt("TAG_NAME_CHARS_PER_LINE", value);
    }

    public static Color getTertiaryColor() {
        return new Color(preferences().getInt("TERTIARY_COLOR", (new Color(0xFF, 0xF8, 0xE0)).getRGB()), true);
    }

    public static boolean isAltBackground() {
        return preferences().getBoolean("ALT_BACKGROUND", true);
    }

    public static void setAltBackground(boolean value) {
        preferences().putBoolean("ALT_BACKGROUND", value);
    }

    public static boolean isAutoSaveEnabled() {
        return preferences().getBoolean("AUTO_SAVE_ENABLED", true);
    }

    public static boolean isBackupEnabled() {
        return preferences().getBoolean("BACKUP_ENABLED", true);
    }

    public static boolean isCompressEnabled() {
        return preferences().getBoolean("COMPRESS_ENABLED", false);
    }

    public static boolean isCsvExportOnSave() {
        return preferences().getBoolean("CSV_EXPORT_ON_SAVE", false);
    }

    public static boolean isDefaultIoTagsEnabled() {
        return preferences().getBoolean("DEFAULT_IO_TAGS_ENABLED", true);
    }

    public static void setDefaultIoTagsEnabled(boolean value) {
        preferences().putBoolean("DEFAULT_IO_TAGS_ENABLED", value);
    }

    public static boolean isDeleteWarningEnabled() {
        return preferences().getBoolean("DELETE_WARNING_ENABLED", true);
    }

    public static void setDeleteWarningEnabled(boolean value) {
        preferences().putBoolean("DELETE_WARNING_ENABLED", value);
    }

    public static boolean isDocumentationEnabled() {
        return preferences().getBoolean("DOCUMENTATION_ENABLED", true);
    }

    public static boolean isDownloadSramSelected() {
        return preferences().getBoolean("DOWNLOAD_SRAM_SELECTED", false);
    }

    public static boolean isEditNotificationEnabled() {
        return preferences().getBoolean("EDIT_NOTIFICATION_ENABLED", true);
    }

    public static boolean isEnableMonitor() {
        return preferences().getBoolean("ENABLE_MONITOR", true);
    }

    public static void setEnableMonitor(boolean value) {
        preferences().putBoolean("ENABLE_MONITOR", value);
    }

    public static boolean isGraphViewEnabled() {
        return preferences().getBoolean("GRAPH_VIEW_ENABLED", false);
    }

    public static void setGraphViewEnabled(boolean value) {
        preferences().putBoolean("GRAPH_VIEW_ENABLED", value);
    }

    public static boolean isHighlightTrueValues() {
        return preferences().getBoolean("HIGHLIGHT_TRUE_VALUES", true);
    }

    public static boolean isHmiIconEnabled() {
        return preferences().getBoolean("HMI_ICON_ENABLED", true);
    }

    public static boolean isIncludeDocSelected() {
        return preferences().getBoolean("INCLUDE_DOC_SELECTED", true);
    }

    public static boolean isManualAssign() {
        return preferences().getBoolean("MANUAL_ASSIGN", false);
    }

    public static boolean isMonitorByDefault() {
        return preferences().getBoolean("MONITOR_BY_DEFAULT", false);
    }

    public static boolean isNamingUnnamedBits() {
        return preferences().getBoolean("NAMING_UNNAMED_BITS", false);
    }

    public static boolean isResetToInitValue() {
        return preferences().getBoolean("RESET_TO_INIT_VALUE", false);
    }

    public static boolean isRetentiveByDefault() {
        return preferences().getBoolean("RETENTIVE_BY_DEFAULT", false);
    }

    public static boolean isShowBlockDetail() {
        return preferences().getBoolean("SHOW_BLOCK_DETAIL", true);
    }

    public static void setShowBlockDetail(boolean value) {
        preferences().putBoolean("SHOW_BLOCK_DETAIL", value);
    }

    public static boolean isShowGrid() {
        return preferences().getBoolean("SHOW_GRID", true);
    }

    public static void setShowGrid(boolean value) {
        preferences().putBoolean("SHOW_GRID", value);
    }

    public static boolean isShowHmiTagUse() {
        return preferences().getBoolean("SHOW_HMI_TAG_USE", false);
    }

    public static void setShowHmiTagUse(boolean value) {
        preferences().putBoolean("SHOW_HMI_TAG_USE", value);
    }

    public static boolean isShowInstComment() {
        return preferences().getBoolean("SHOW_INST_COMMENT", true);
    }

    public static void setShowInstComment(boolean value) {
        preferences().putBoolean("SHOW_INST_COMMENT", value);
    }

    public static boolean isShowIoTagUse() {
        return preferences().getBoolean("SHOW_IO_TAG_USE", false);
    }

    public static void setShowIoTagUse(boolean value) {
        preferences().putBoolean("SHOW_IO_TAG_USE", value);
    }

    public static boolean isShowRemoteTagUse() {
        return preferences().getBoolean("SHOW_REMOTE_TAG_USE", false);
    }

    public static void setShowRemoteTagUse(boolean value) {
        preferences().putBoolean("SHOW_REMOTE_TAG_USE", value);
    }

    public static boolean isShowRuler() {
        return preferences().getBoolean("SHOW_RULER", true);
    }

    public static void setShowRuler(boolean value) {
        preferences().putBoolean("SHOW_RULER", value);
    }

    public static boolean isShowRungComment() {
        return preferences().getBoolean("SHOW_RUNG_COMMENT", true);
    }

    public static void setShowRungComment(boolean value) {
        preferences().putBoolean("SHOW_RUNG_COMMENT", value);
    }

    public static boolean isShowTagDetail() {
        return preferences().getBoolean("SHOW_TAG_DETAIL", true);
    }

    public static void setShowTagDetail(boolean value) {
        preferences().putBoolean("SHOW_TAG_DETAIL", value);
    }

    public static boolean isShowTagName() {
        return preferences().getBoolean("SHOW_TAG_NAME", true);
    }

    public static void setShowTagName(boolean value) {
        preferences().putBoolean("SHOW_TAG_NAME", value);
    }

    public static boolean isShowTaskComment() {
        return preferences().getBoolean("SHOW_TASK_COMMENT", true);
    }

    public static void setShowTaskComment(boolean value) {
        preferences().putBoolean("SHOW_TASK_COMMENT", value);
    }

    public static boolean isShowingParentComments() {
        return preferences().getBoolean("SHOWING_PARENT_COMMENTS", true);
    }

    public static void setShowingParentComments(boolean value) {
        preferences().putBoolean("SHOWING_PARENT_COMMENTS", value);
    }

    public static boolean isSnapToGrid() {
        return preferences().getBoolean("SNAP_TO_GRID", true);
    }

    public static void setSnapToGrid(boolean value) {
        preferences().putBoolean("SNAP_TO_GRID", value);
    }

    public static boolean isTagCreationDeferred() {
        return preferences().getBoolean("TAG_CREATION_DEFERRED", false);
    }

    public static boolean isTagCreationEnabled() {
        return preferences().getBoolean("TAG_CREATION_ENABLED", true);
    }

    public static boolean isUploadSramSelected() {
        return preferences().getBoolean("UPLOAD_SRAM_SELECTED", false);
    }

    public static boolean isUseBlockfillContactStates() {
        return preferences().getBoolean("USE_BLOCKFILL_CONTACT_STATES", false);
    }

    public static void setUseBlockfillContactStates(boolean value) {
        preferences().putBoolean("USE_BLOCKFILL_CONTACT_STATES", value);
    }

    public static boolean isWrapsTagName() {
        return preferences().getBoolean("WRAPS_TAG_NAME", true);
    }

    public static void setWrapsTagName(boolean value) {
        preferences().putBoolean("WRAPS_TAG_NAME", value);
    }
}
