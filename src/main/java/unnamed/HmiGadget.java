/*
 * Serves as the abstract base for every HMI gadget placed on the page editor canvas. It owns a
 * GadgetData record that mirrors the component's position, size, images, tags and navigation, and
 * keeps the two in step whenever bounds or locations change. Construction seeds default
 * properties, settles a gadget id and loads resources through ResourceManager; applyGadgetData
 * later swaps in a stored record and reloads images. Image setters record a file in GadgetData,
 * refresh its URLs and hand it to ImageScaler, while rotation runs an external converter and
 * records the rendered file. Changes are announced as named property-change events, and subclasses
 * supply required tags, port usage, anchor paths and body painting.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;

import unnamed.GadgetPalette.GadgetType;
import unnamed.GadgetPalette.GadgetCategory;

/**
 * Extends ImageGadget, whose loadImage, setImage, aspect and keepSquare members are used
 * throughout; several methods branch on instanceof checks against concrete gadget classes, so a
 * new subclass may need adding to those checks.
 */
public abstract class HmiGadget extends ImageGadget {
    /**
     * Labels used both as editor choice lists and as values stored in GadgetData; comparisons use
     * equals against these texts, so changing one changes what stored data matches. Several share
     * identical text, for example TOGGLE_EVENT and TOGGLE_MODE both read Toggle, so a stored value
     * alone does not tell which list it came from.
     */
    public static String EMPTY_EVENT = "";
    public static String ON_PRESS_EVENT = "On Press";
    public static String ON_RELEASE_EVENT = "On Release";
    public static String ON_PRESS_TIME_EVENT = "On Press Time";
    public static String TOGGLE_EVENT = "Toggle";
    public static String MOMENTARY_EVENT = "Momentary";
    public static String NEGATE_EVENT = "Negate";
    public static String INCREMENT = "Increment";
    public static String DECREMENT = "Decrement";
    public static String TRANSPARENT_OPTION = "Transparent";
    public static String COLOR_OPTION = "Color";
    public static String NONE_BORDER = "None";
    public static String SOLID_BORDER = "Solid";
    public static String DOTTED_BORDER = "Dotted";
    public static String DASHED_BORDER = "Dashed";
    public static String DOUBLE_BORDER = "Double";
    public static String GROOVE_BORDER = "Groove";
    public static String SET_MODE = "Set";
    public static String RESET_MODE = "Reset";
    public static String MOMENTARY_MODE = "Momentary";
    public static String TOGGLE_MODE = "Toggle";
    public static String PULSE_ON_OFF_MODE = "Pulse (On-Off)";
    public static String PULSE_OFF_ON_MODE = "Pulse (Off-On)";
    public static String SET_ACTION = "Set";
    public static String RESET_ACTION = "Reset";
    public static String NO_PULSE_OPTION = "No Pulse";
    public static String GREATER_CONDITION = "Greater";
    public static String LESS_CONDITION = "Less";
    public static String BIT_CONDITION = "Bit";
    public static String RANGE_CONDITION = "Range";
    public static String VISIBLE_CONDITION = "Visible";
    public static String ENABLED_CONDITION = "Enabled";
    public static String LOW_LEVEL = "Low";
    public static String HIGH_LEVEL = "High";
    public static String INCLUSIVE_RANGE = "Inclusive";
    public static String EXCLUSIVE_RANGE = "Exclusive";
    public static String CSS_SOURCE = "CSS";
    public static String CUSTOM_IMAGE_SET = "Custom Image Set";
    public static String GREEN_COLOR = "Green";
    public static String RED_COLOR = "Red";
    public static String LEFT_ALIGN = "Left";
    public static String CENTER_ALIGN = "Center";
    public static String RIGHT_ALIGN = "Right";
    public static String TOP_ALIGN = "Top";
    public static String MIDDLE_ALIGN = "Middle";
    public static String BOTTOM_ALIGN = "Bottom";
    public static String GREEN_PLUMBING = "Green";
    public static String RED_PLUMBING = "Red";
    public static String BLUE_PLUMBING = "Blue";
    public static String YELLOW_PLUMBING = "Yellow";
    public static String GREY_PLUMBING = "Grey";
    public static String TOP_POSITION = "TOP";
    public static String BOTTOM_POSITION = "BOTTOM";
    public static String TAG_OPTION = "Tag Option";
    public static String RANGE_OPTION = "Range Option";
    public static String TOP_EDGE = "Top";
    public static String BOTTOM_EDGE = "Bottom";
    public static String LEFT_EDGE = "Left";
    public static String RIGHT_EDGE = "Right";
    public static String CENTER_PAD = "Center";
    public static String LEADING_ZEROS = "Leading Zeros";
    public static String LEADING_SPACES = "Leading Spaces";
    public static String TRAILING_SPACES = "Trailing Spaces";
    public static String CPU_TAG_SOURCE = "Directly from CPU Tag";
    public static String PERCENT_SOURCE = "Percentage of max value";
    private static String AMCOMMERCIAL_PATH = "amcommercial/";
    private static String TAGCODE_COMMON_PATH = "tagcode/common/";
    private static String JS_PATH = "js/";
    private static String CSS_PATH = "css/";
    /**
     * Relative folder built with the platform separator; rotateImageRendered appends it to the
     * root directory and copies pipe images into it before conversion.
     */
    public static String editorImageFolder = File.separator + "C" + File.separator + "editor_images" + File.separator;
    /**
     * Shared by all instances; drawn at the centre of a locked gadget and at the corner of a
     * locked group.
     */
    private static ImageIcon lockedIcon = new ImageIcon(ResourceLoader.getResource("apps/images/locked_desktop.png"));
    /**
     * Random per-instance identity, independent of the numeric gadget id that initialize reuses or
     * allocates and that getIdLabel shows.
     */
    private final UUID uuid;
    /**
     * Backing model for everything stored about the gadget; most setters here write through to it,
     * and applyGadgetData replaces it wholesale.
     */
    public GadgetData gadgetData = null;
    /**
     * Set by the constructor to the application's tagcode folder with a trailing separator.
     */
    public String SUPPORT_FILE_FOLDER_BASE = null;
    /**
     * Holds the primary tag; getTagName and setTagName read and write its selection rather than
     * GadgetData.
     */
    protected TagSelectorField tagSelector = null;
    protected String[] tagNames = null;
    /**
     * The option arrays are returned directly by their getters, so a caller that writes into one
     * changes the list for this gadget.
     */
    protected String[] pressModes = {SET_MODE, RESET_MODE, MOMENTARY_MODE, TOGGLE_MODE, PULSE_ON_OFF_MODE, PULSE_OFF_ON_MODE};
    protected String[] pressEventChoices = {ON_PRESS_EVENT, ON_RELEASE_EVENT, ON_PRESS_TIME_EVENT};
    protected String[] pressEventOptions = {EMPTY_EVENT, ON_PRESS_EVENT, ON_RELEASE_EVENT, ON_PRESS_TIME_EVENT};
    protected String[] borderStyles = {NONE_BORDER, SOLID_BORDER, DOTTED_BORDER, DASHED_BORDER, DOUBLE_BORDER, GROOVE_BORDER};
    protected String[] fontNames = {"Arial", "Bernard MT Condensed", "Consolas", "Helvetica", "Tahoma", "Times New Roman"};
    protected String[] plumbingModes = {TRANSPARENT_OPTION, COLOR_OPTION};
    protected String[] setResetModes = {SET_ACTION, RESET_ACTION};
    /**
     * Set only through setGadgetLocation and separate from the component location kept by
     * setLocation and setBounds.
     */
    protected Point location = null;
    /**
     * Properties the editor offers for this gadget; the constructor seeds four common ones before
     * initialize runs.
     */
    protected LinkedList<GadgetProperty> propertyTypes = null;
    protected Dimension gadgetSize = null;
    /**
     * When true, the one-argument queryTags leaves out the leading blank choice.
     */
    protected boolean omitEmptyEntry = true;
    protected boolean flagged = false;
    /** Set by gadgets whose look comes from a widget style theme (ButtonGadget). */
    protected boolean has_theme = false;
    /**
     * Style source read by applyForegroundOption and hasThemeOption; while it is null the first
     * does nothing and the second returns false.
     */
    protected WidgetStyleMetrics theme = null;
    private CompatibleTypeList compatibleTypes = null;
    private HighlightBorder editorState = null;
    /**
     * Filled in initialize; the two condition lists differ only in their last entry.
     */
    private String[] visibilityConditions = null;
    private String[] enableConditions = null;
    private String[] bitLevels = {LOW_LEVEL, HIGH_LEVEL};
    private String[] rangeOptions = {INCLUSIVE_RANGE, EXCLUSIVE_RANGE};
    protected String[] imageSetOptions = {CUSTOM_IMAGE_SET};
    private String[] valueSourceOptions = {CPU_TAG_SOURCE, PERCENT_SOURCE};
    private String[] tagCountOptions = {"1", "2"};
    private String[] visibilityModes = {TAG_OPTION, RANGE_OPTION};
    private String[] verticalPositions = {TOP_EDGE, BOTTOM_EDGE};
    private String[] edgeOptions = {TOP_EDGE, BOTTOM_EDGE, LEFT_EDGE, RIGHT_EDGE};
    private String[] horizontalAlignOptions = {LEFT_ALIGN, CENTER_ALIGN, RIGHT_ALIGN};
    private String[] verticalAlignOptions = {TOP_ALIGN, MIDDLE_ALIGN, BOTTOM_ALIGN};
    private String[] numberFormatOptions = {CENTER_PAD, LEADING_ZEROS, LEADING_SPACES, TRAILING_SPACES};
    /**
     * Remembers the option last announced by applyForegroundOption so a repeat of the same themed
     * option fires no second resource-update event; starting empty makes the first themed option
     * always fire.
     */
    private String lastForegroundOption = "";
    private boolean pending = false;

    /**
     * Order matters: gadgetData must exist before initialize writes the press event and id, and
     * ResourceManager.loadAllResources runs last so it sees the type, size and location already
     * set.
     */
    public HmiGadget(Point location, GadgetType type) {
        uuid = UUID.randomUUID();
        gadgetData = new GadgetData(type.getName());
        // Square aspect types start with keepSquare set; applyForegroundOption may clear it again.
        if (type.isKeepProportional()) {
            this.keepSquare = true;
        }
        this.propertyTypes = new LinkedList<GadgetProperty>();
        this.propertyTypes.add(GadgetProperty.THEME);
        this.propertyTypes.add(GadgetProperty.USER_DEF_NAME);
        this.propertyTypes.add(GadgetProperty.USER_DEF_COMMENT);
        this.propertyTypes.add(GadgetProperty.LOCK_MOVE_RESIZE);
        // Page-selection gadgets take the names of the editor's open tabs as their initial
        // navigation links, which needs the HtmlEditorWindow instance to be available.
        if ((type == GadgetType.TABBED_CONTROL_PAGE_SELECTION) || (type == GadgetType.CONTROL_PAGE_SELECTION)) {
            String[] navNames = HtmlEditorWindow.getInstance().getActiveEditorTabNames();
            this.gadgetData.setNavigationLinks(navNames);
        }
        this.tagSelector = new TagSelectorField();
        // Default 50 by 50 logical size until applyGadgetData or layoutText supplies real
        // dimensions.
        this.gadgetSize = new Dimension(50, 50);
        initialize(type);
        setGadgetLocation(location);
        SUPPORT_FILE_FOLDER_BASE = new File(AdcSystem.getResourceDirectory(), "tagcode").getPath() + File.separator;
        setResizeEnabled(true);
        ResourceManager.loadAllResources(this);
    }

    /**
     * Prepares the condition lists, loads the type's icon and records the aspect, then settles the
     * gadget id: an id already present in GadgetData is kept, otherwise a new one comes from
     * HMIDataManager.
     */
    private void initialize(GadgetType aspectRules) {
        visibilityConditions = new String[]{GREATER_CONDITION, LESS_CONDITION, BIT_CONDITION, RANGE_CONDITION, VISIBLE_CONDITION};
        enableConditions = new String[]{GREATER_CONDITION, LESS_CONDITION, BIT_CONDITION, RANGE_CONDITION, ENABLED_CONDITION};
        setImageWithPath(aspectRules.getImage(), aspectRules.getSketchImage());
        // aspect must be assigned before CompatibleTypeList is built, because its constructor
        // reads the aspect's name.
        this.constraints = aspectRules;
        compatibleTypes = new CompatibleTypeList();
        // Default press event is the empty option, the first entry of pressEventOptions.
        this.gadgetData.setPressEvent(pressEventOptions[0]);
        int gadgetId = -1;
        if (this.gadgetData.hasGadgetId()) {
            gadgetId = this.gadgetData.getGadgetId();
        } else {
            gadgetId = HMIDataManager.getInstance().allocateGadgetId();
        }
        this.gadgetData.setGadgetId(gadgetId);
    }

    public GadgetData getGadgetData() {
        return this.gadgetData;
    }

    /**
     * Replaces the model with a stored one, reloads resources, then picks the image to show in
     * priority order: an editor image, a static region's background, or a pipe's background.
     * Afterwards the foreground option is reapplied and the logical size copied from the record.
     * gadgetData is assigned first because every later step reads it.
     */
    public void applyGadgetData(GadgetData gadgetData) {
        this.gadgetData = gadgetData;
        ResourceManager.loadAllResources(this);

        if (hasEditorImage()) {
            loadImage(this.getEditorImage());
        } else if (usesBackgroundImage()) {
            loadImage(this.getBackgroundImage());
        } else if (this instanceof PipeGadget) {
            // A pipe with no background yet generates one through updateImage, so the loadImage
            // that follows gets a non-empty URL.
            if (getBackgroundImage().equals("")) {
                ((PipeGadget) this).updateImage();
            }
            loadImage(this.getBackgroundImage());
        }
        applyForegroundOption(gadgetData.getForegroundOption());
        // Only the logical gadget size is updated; component bounds are left as they are.
        setGadgetSize(new Dimension(gadgetData.getWidth(), gadgetData.getHeight()));
    }

    /**
     * Passes the current definition as the old value and previousType as the new value, the
     * reverse of the usual old-then-new order, so listeners must read the arguments accordingly.
     */
    public void notifyMorphed(String previousType) {
        firePropertyChange("Gadge_Morphed", getGadgetData().getDefinition(), previousType);
    }

    public String[] getHorizontalAlignOptions() {
        return horizontalAlignOptions;
    }

    public String[] getVerticalAlignOptions() {
        return verticalAlignOptions;
    }

    public String[] getNumberFormatOptions() {
        return numberFormatOptions;
    }

    /**
     * The image getters all resolve through ResourceManager.getImageUrl with a different
     * ImageSource selector; nothing is cached in this class.
     */
    public String getEditorImage() {
        return ResourceManager.getImageUrl(this, ImageSource.EDITOR);
    }

    public String getBackgroundImage() {
        return ResourceManager.getImageUrl(this, ImageSource.BACKGROUND);
    }

    public String getBackgroundImageName() {
        return ResourceManager.getImageUrl(this, ImageSource.BACKGROUND_NAME);
    }

    public String getRenderedBackgroundImageName() {
        return ResourceManager.getImageUrl(this, ImageSource.BACKGROUND_RENDER);
    }

    public String getBackgroundImageSource() {
        return ResourceManager.getImageUrl(this, ImageSource.BACKGROUND_SOURCE);
    }

    /**
     * Base gadgets have no default label; subclasses can override.
     */
    public String getDefaultLabel() {
        return null;
    }

    public String getForegroundImageUrl() {
        return ResourceManager.getImageUrl(this, ImageSource.FOREGROUND);
    }

    public String getForegroundImageLitUrl() {
        return ResourceManager.getImageUrl(this, ImageSource.FOREGROUND_LIT);
    }

    public String getForegroundImagePressedUrl() {
        return ResourceManager.getImageUrl(this, ImageSource.FOREGROUND_PRESSED);
    }

    public String getForegroundImagePressedLitUrl() {
        return ResourceManager.getImageUrl(this, ImageSource.FOREGROUND_PRESSED_LIT);
    }

    /**
     * The returned list is immutable, so callers must not add to it.
     */
    public List<String> getExtraTags() {
        return Collections.emptyList();
    }

    public void setGroupId(int gid) {
        gadgetData.setGadgetGroupId(gid);
    }

    public void resetGroupId() {
        gadgetData.resetGadgetGroupId();
    }

    /**
     * The forward page counts only when it equals pageName, since containing it at the same length
     * amounts to equality. Links are tested the other way round: a link matches when pageName
     * contains it, so a link Main matches page MainMenu. A null pageName throws.
     */
    public boolean hasNavigationTo(String pageName) {
        boolean retVal = false;
        String forward = this.gadgetData.getForwardPageURL();
        String[] links = this.gadgetData.getNavigationLinks();

        if ((forward != null) && (forward.contains(pageName) && (forward.length() == pageName.length()))) {
            retVal = true;
        }
        if ((links != null) && (Arrays.stream(links).parallel().anyMatch(pageName::contains))) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Uses the same matching as hasNavigationTo and routes each change through the GadgetProperty
     * setters, passing this gadget as a one-element list, rather than writing GadgetData directly.
     */
    public void replaceNavigation(String oldURL, String newURL) {
        String forward = this.gadgetData.getForwardPageURL();
        String[] links = this.gadgetData.getNavigationLinks();

        if ((forward != null) && (forward.contains(oldURL) && (forward.length() == oldURL.length()))) {
            GadgetProperty.FORWARD_TO_PAGE.writeValue(Arrays.asList(this), null, newURL);
        }
        if ((links != null) && (Arrays.stream(links).parallel().anyMatch(oldURL::contains))) {
            // The link array is edited in place at the position of an entry equal to oldURL before
            // being reapplied as a whole.
            int linkIndex = Arrays.asList(links).indexOf(oldURL);

            if (linkIndex >= 0) {
                links[linkIndex] = newURL;
                GadgetProperty.NAVIGATION_LINKS.writeValue(Arrays.asList(this), null, links);
            }
        }
    }

    public String[] getVisibilityOptions() {
        return visibilityModes;
    }

    public String[] getVerticalPositionOptions() {
        return verticalPositions;
    }

    public String[] getPlumbingColorModes() {
        return plumbingModes;
    }

    public String[] getBorderStyles() {
        return borderStyles;
    }

    public String getPressEventScript() {
        return toScriptEvent(gadgetData.getPressEvent());
    }

    /**
     * Maps a press-event label to the event name used in the generated script, for example On
     * Release gives mouseup and Toggle gives toggle. On Press, On Press Time, the empty event and
     * any unknown label all give mousedown; a null event throws because equals is called on it.
     */
    private String toScriptEvent(String event) {
        String evt = "mousedown";

        if (event.equals(ON_RELEASE_EVENT)) {
            evt = "mouseup";
        } else if (event.equals(TOGGLE_EVENT)) {
            evt = "toggle";
        } else if (event.equals(ON_PRESS_TIME_EVENT)) {
            evt = "mousedown";
        } else if (event.equals(MOMENTARY_EVENT)) {
            evt = "momentary";
        } else if (event.equals(NEGATE_EVENT)) {
            evt = "negate";
        }
        return evt;
    }

    public String[] getVisibilityPorts() {
        String[] tags = null;

        // The Bit condition offers boolean input tags; every other condition, Visible included,
        // offers integer input tags, with the default blank-entry rule of queryTags.
        if (BIT_CONDITION.equals(gadgetData.getVisibility())) {
            tags = queryTags(new TagFilter(ItemKind.BOOLEAN_IN));
        } else {
            tags = queryTags(new TagFilter(ItemKind.INTEGER_IN));
        }
        return tags;
    }

    /**
     * For the Bit condition the result is true only when the chosen bit level is Low; for any
     * other condition it is true unless the range option is Inclusive.
     */
    public boolean isVisibleByRule() {
        boolean visible = true;

        if (BIT_CONDITION.equals(getGadgetData().getVisibility())) {
            visible = LOW_LEVEL.equals(getGadgetData().getVisibleByBit());
        } else {
            visible = !INCLUSIVE_RANGE.equals(getGadgetData().getVisibleRangeOption());
        }
        return visible;
    }

    /**
     * Matches isVisibleByRule for the Bit case, but for other conditions returns true only when
     * the range option is Inclusive, the opposite sense from the visibility rule.
     */
    public boolean isEnabledByRule() {
        boolean enabled = true;

        if (BIT_CONDITION.equals(getGadgetData().getEnabled())) {
            enabled = LOW_LEVEL.equals(getGadgetData().getEnableByBit());
        } else {
            enabled = INCLUSIVE_RANGE.equals(getGadgetData().getEnableRangeOption());
        }
        return enabled;
    }

    public String[] getVisibilityConditions() {
        return visibilityConditions;
    }

    public String[] getEnableConditions() {
        return enableConditions;
    }

    public String[] getBitLevels() {
        return bitLevels;
    }

    public String[] getRangeOptions() {
        return rangeOptions;
    }

    public String[] getValueSourceOptions() {
        return valueSourceOptions;
    }

    public String[] getTagCountOptions() {
        return tagCountOptions;
    }

    public String[] getImageSetOptions() {
        return imageSetOptions;
    }

    public WidgetStyleMetrics getTheme() {
        return theme;
    }

    public boolean isEmptyEntryOmitted() {
        return omitEmptyEntry;
    }

    public String[] getSetResetOptions() {
        return setResetModes;
    }

    public String[] getPressModes() {
        return pressModes;
    }

    public String[] getFontNames() {
        return fontNames;
    }

    public String[] getPressEventOptions() {
        return pressEventOptions;
    }

    public String[] getPressEventChoices() {
        return pressEventChoices;
    }

    /**
     * A blank entry is added exactly when omitEmptyEntry is false.
     */
    protected String[] queryTags(TagFilter filter) {
        return queryTags(filter, !omitEmptyEntry);
    }

    /**
     * Refreshes the project's tag index before each search, so every call reflects current tags;
     * with no index the result is empty or holds only the blank entry. For example, three matching
     * tags with addEmptyEntry true give a four-element array starting with an empty string.
     */
    protected String[] queryTags(TagFilter filter, boolean addEmptyEntry) {
        TagQuery query = new TagQuery(filter, null, false);
        // Raw Vector holding whatever findTags returns; both array copies below require its
        // elements to be Strings.
        Vector tags = new Vector();
        TagIndex index = PlcProject.getTagIndex();

        if (index != null) {
            index.refresh();
            tags.addAll(index.findTags(query));
        }
        String[] result;

        if (addEmptyEntry) {
            // leading blank entry lets the user clear the selection
            result = new String[tags.size() + 1];
            result[0] = "";
            System.arraycopy(tags.toArray(new String[tags.size()]), 0, result, 1, tags.size());
        } else {
            result = (String[]) tags.toArray(new String[tags.size()]);
        }
        return result;
    }

    /**
     * Records only the logical size; component bounds and GadgetData are unchanged.
     */
    protected void setGadgetSize(Dimension size) {
        gadgetSize = size;
    }

    public String[] getMeterGraphNames() {
        return new String[]{GadgetType.METER_GRAPH_PID_BAR.getName(), GadgetType.METER_GRAPH_PID_LINE.getName()};
    }

    public GadgetCategory getCategory() {
        return constraints.getCategory();
    }

    public GadgetType getType() {
        return this.constraints;
    }

    public LinkedList<GadgetProperty> getPropertyTypes() {
        return this.propertyTypes;
    }

    /**
     * Copies tag, bounds and attributes in that order; setBounds writes size and location into
     * this gadget's GadgetData and may fire events before copyAttributes brings over the source's
     * attributes.
     */
    public void copyFrom(HmiGadget source) {
        this.setTagName(source.getTagName());
        this.setBounds(source.getBounds());
        this.getGadgetData().copyAttributes(source.getGadgetData());
    }

    /**
     * The primary tag comes from the selector field's current value, not from GadgetData.
     */
    public String getTagName() {
        return (String) this.tagSelector.getSelectedValue();
    }

    public void setTagName(String tagName) {
        tagSelector.getTextField().getModel().setSelectedItem(tagName);
    }

    public abstract String[] getRequiredTags();

    public abstract boolean isPortUsed(int number);

    public String[] getBooleanInputTags() {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
    }

    public String[] getStringOutputTags() {
        return queryTags(new TagFilter(ItemKind.STRING_OUT, false));
    }

    /**
     * ASCII indicators and data entry gadgets get float tags followed by integer tags; only the
     * float query can contribute the leading blank entry because the integer query passes false
     * explicitly. All other gadgets get boolean input tags.
     */
    public String[] getNumericInputTags() {
        String[] tags = null;

        if ((this instanceof NumericalIndicatorGadget) || (this instanceof NumericalEntryGadget)) {
            String[] floatTags = queryTags(new TagFilter(ItemKind.FLOAT_IN, false));
            String[] intTags = queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false);
            tags = ArrayUtils.concat(floatTags, intTags);
        } else {
            tags = queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
        }
        return tags;
    }

    public String[] getBooleanOutputTags() {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_OUT, false));
    }

    public String[] getTriggerInputTags() {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
    }

    /**
     * Write tags are always replaced; the status-read list follows them only while the user has
     * not chosen status-read tags separately.
     */
    public void setTagList(String[] names) {
        if (!gadgetData.getStatusReadSelected()) {
            gadgetData.setSelectedStatusReadTagList(names);
        }
        gadgetData.setWriteTagList(names);
    }

    public void setSelectedStatusTagList(String[] names) {
        gadgetData.setSelectedStatusTagList(names);
    }

    public String[] getSelectedTags() {
        String[] sTags = null;

        sTags = gadgetData.getSelectedTagList();
        return sTags;
    }

    public String[] getSelectedStatusTags() {
        return gadgetData.getSelectedStatusTagList();
    }

    public String[] getSelectedStatusReadTags() {
        return gadgetData.getSelectedStatusReadTagList();
    }

    public String[] getSelectedNotificationTags() {
        return gadgetData.getSelectedNotificationTagList();
    }

    public String[] getSelectedHandshakeTags() {
        return gadgetData.getSelectedHandshakeTagList();
    }

    public String[] getNavigationLinks() {
        return gadgetData.getNavigationLinks();
    }

    public String[] getColorOptions() {
        return gadgetData.getColorOptions();
    }

    public String[] getPlumbingColorOptions() {
        return gadgetData.getPlumbingColorOptions();
    }

    public String getForegroundColor() {
        return this.gadgetData.getForegroundColor();
    }

    /**
     * Stores the option before applying it, so applyForegroundOption and anything it triggers read
     * the new value from GadgetData.
     */
    public void setForegroundOption(String optionName) {
        getGadgetData().setForegroundOption(optionName);
        applyForegroundOption(optionName);
    }

    public void setLastForegroundOption(String lastOption) {
        this.lastForegroundOption = lastOption;
    }

    /**
     * Looks the option up among the theme's push-button styles. For a known style each state's lit
     * and unlit URLs fill the normal pair, for states whose name contains Off and for every state
     * of a Light gadget, or otherwise the pressed pair; the editor image and squareness then
     * follow the style. An unknown option still announces a resource update and falls back to the
     * type icon when no editor image is set.
     */
    public void applyForegroundOption(String optionName) {
        if (theme != null) {
            StyleData styleData = theme.getPushButtonStyles().get(optionName);

            if (styleData != null) {
                Collection<GadgetStyleState> stateCollection = styleData.getStyleStateMap().values();

                for (GadgetStyleState state : stateCollection) {
                    if (state.getStateName().contains("Off") || gadgetData.getDefinition().equals("Light")) {
                        gadgetData.setForegroundImageLitUrl(state.getLitStateURL());
                        gadgetData.setForegroundImageUrl(state.getUnlitStateURL());
                    } else {
                        gadgetData.setForegroundImagePressedLitUrl(state.getLitStateURL());
                        gadgetData.setForegroundImagePressedUrl(state.getUnlitStateURL());
                    }
                    // Each state's unlit image is loaded in turn; the setImage below then replaces
                    // what is shown with the style's editor image.
                    loadImage(state.getUnlitStateURL());
                }

                // lastForegroundOption is updated before the event fires, so a listener that
                // applies the same option again sees it as already announced and fires nothing.
                if (!lastForegroundOption.equals(optionName)) {
                    String tempName = lastForegroundOption;
                    lastForegroundOption = optionName;
                    firePropertyChange("Gadge_Resource_Update_Required", tempName, optionName);
                }
                gadgetData.setEditorImageName(styleData.getEditorURL());
                this.setImage(ResourceLoader.loadImage(styleData.getEditorURL()));
                ResourceManager.loadImageResource(this, ImageSource.EDITOR);

                // Squareness needs both a square type and a style shown in the editor; otherwise
                // keepSquare is cleared even for square types.
                if (this.constraints.isKeepProportional() && styleData.isVisibleInEditor()) {
                    this.keepSquare = true;
                } else {
                    this.keepSquare = false;
                }
            } else {
                // Fires even when the option is unchanged, and this path leaves
                // lastForegroundOption as it was.
                firePropertyChange("Gadge_Resource_Update_Required", lastForegroundOption, optionName);

                if ((getIconImage() != null) && !hasEditorImage()) {
                    // The icon is read from the class loader's resource URL, so getIconName must
                    // name a resource on the classpath or getResource returns null and this
                    // throws.
                    setImage(ResourceLoader.loadImage(ResourceLoader.class.getClassLoader().getResource(getIconName()).getFile()));
                }
            }
            // Runs after either branch so the newly stored URLs reach ResourceManager.
            ResourceManager.loadAllResources(this);
        }
    }

    /**
     * Keeps GadgetData's current and original coordinates equal to the new bounds; grouped gadgets
     * also announce the move, using the point captured before super.setLocation changes it.
     */
    @Override
    public void setLocation(int x, int y) {
        Point oldPoint = getLocation();
        super.setLocation(x, y);
        gadgetData.setLocationX(getBounds().x);
        gadgetData.setLocationY(getBounds().y);
        gadgetData.setOriginalX(getBounds().x);
        gadgetData.setOriginalY(getBounds().y);
        if (getGadgetData().hasGroupIdAssigned()) {
            firePropertyChange("Gadge_Group_Postion_Changed", oldPoint, new Point(x, y));
        }
    }

    /**
     * Lets a group move be announced without changing this gadget's own position.
     */
    public void notifyGroupMoved(Point oldPoint, Point newPoint) {
        firePropertyChange("Gadge_Group_Postion_Changed", oldPoint, newPoint);
    }

    public boolean isMeterLike() {
        return (this instanceof ImageButtonGadget) || (this instanceof ButtonGadget);
    }

    /**
     * Marks the resolved tag as used or unused by the HMI and refreshes the active ladder view;
     * only marking as used raises the editor's usage count, so unmarking never lowers it. Any
     * exception, including from the ladder view or editor lookups, is logged and not rethrown.
     */
    public void setTagUsed(String tagName, boolean used) {
        try {
            AdcAbstractTag tag = (AdcAbstractTag) (TagUtils.resolveTagPath(tagName, false)[0]);

            if (tag != null) {
                tag.setUsedByHMI(used);
                LadderTaskPanel.getActivePanel().getLadderView().update();
                if (used) {
                    HtmlEditorWindow.getInstance().getContent().incrementTagUsageCount(tagName);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Moves the background and foreground source images into the folder named by obj, which must
     * be a String, re-registering each file and rendering the rotation again when the gadget is
     * rotated. Each moved image fires a resource-update event with its old and new names; a null
     * source path skips that image.
     */
    protected void updateImagePaths(Object obj) {
        String bgPath = getBackgroundURLSourceFilePath();
        String fgPath = getForegroundURLSourceFilePath();

        if (bgPath != null) {
            String oldName = getGadgetData().getBackgroundImageName();

            bgPath = rebaseImagePath(bgPath, (String) obj);
            setBackgroundFile(new File(bgPath));
            if (isRotated()) {
                rotateImage(gadgetData.getGadgetRotation(), bgPath, true);
            }
            firePropertyChange("Gadge_Resource_Update_Required", oldName, getGadgetData().getBackgroundImageName());
        }
        if (fgPath != null) {
            String oldName = getGadgetData().getForegroundImageName();

            fgPath = rebaseImagePath(fgPath, (String) obj);
            setForegroundFile(new File(fgPath));
            if (isRotated()) {
                rotateImage(gadgetData.getGadgetRotation(), fgPath, true);
            }
            firePropertyChange("Gadge_Resource_Update_Required", oldName, getGadgetData().getForegroundImageName());
        }
    }

    /**
     * Collects digits from the start of the string and parses them at the first non-digit, so 42px
     * gives 42. A string made only of digits is parsed after the loop, where a failed parse, such
     * as a value too large for int, yields 0.
     */
    public int parseLeadingNumber(String source) {
        // Splitting on the empty pattern yields one-character strings, so each loop pass tests a
        // single character.
        String[] digits = source.split("");
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i].matches("[0-9]+")) {
                buffer.append(digits[i]);
            } else {
                return (buffer.length() == 0) ? 0 : Integer.parseInt(buffer.toString());
            }
        }
        int retVal = 0;
        try {
            retVal = Integer.parseInt(buffer.toString());
        } catch (NumberFormatException nfe1) {
        }
        return retVal;
    }

    /**
     * Sizes the gadget to its label text, allowing for rotation. Static text uses its label,
     * filling in Add Label when empty; dynamic text shows the first selected tag path padded to
     * the tag's string length and wrapped in angle brackets, the raw path when it resolves to no
     * tag, or Choose Tag in brackets when none is selected. Other gadgets measure an empty label.
     */
    public void layoutText() {
        String label = "";
        Rectangle2D labelRect = null;

        if (this instanceof StaticTextGadget) {
            label = getGadgetData().getLabel();
            if ("".equals(label)) {
                label = "Add Label";
                getGadgetData().setLabel(label);
            }
        } else if (this instanceof DynamicTextGadget) {
            String[] tagPaths = getSelectedTags();

            if ((tagPaths != null) && (tagPaths.length > 0)) {
                label = tagPaths[0];
                AdcTag tag = (AdcTag) TagUtils.getTagByPath(label);
                if (tag != null) {
                    int tagLength = tag.getStrLength();
                    if (label.length() < tagLength) {
                        // Pads with spaces up to the tag's string length, for example path T1 with
                        // length 5 becomes T1 plus three spaces, then the same wrapped in angle
                        // brackets.
                        StringBuilder labelBuf = new StringBuilder();

                        labelBuf.append(label);
                        for (int i = 0; i < (tagLength - label.length()); i++) {
                            labelBuf.append(' ');
                        }
                        label = labelBuf.toString();
                    }
                    if ((label != null) && (label.length() > 0)) {
                        label = String.format("%c%s%c", '<', label, '>');
                    } else {
                        label = "<Choose Tag>";
                    }
                }
            } else {
                label = "<Choose Tag>";
            }
        }
        // Font.BOLD and Font.ITALIC are distinct bits, so adding them equals combining them with
        // or.
        int style = 0;

        if (getGadgetData().getBold() && getGadgetData().getItalic()) {
            style = Font.BOLD + Font.ITALIC;
        } else if (getGadgetData().getBold()) {
            style = Font.BOLD;
        } else if (getGadgetData().getItalic()) {
            style = Font.ITALIC;
        }
        setFont(new Font(getGadgetData().getFontName(), style, getGadgetData().getFontSize()));
        // Measured with a throwaway Canvas's metrics for the font just set, so the box matches
        // what will be drawn.
        labelRect = new Canvas().getFontMetrics(getFont()).getStringBounds(label, getGraphics());

        // Frame values prefer the stored original, unrotated geometry and fall back to the current
        // size and location when none has been recorded.
        Integer framewidth = gadgetData.getOriginalWidth() == null ? gadgetData.getWidth() : gadgetData.getOriginalWidth().intValue();
        Integer frameheight = gadgetData.getOriginalHeight() == null ? gadgetData.getHeight() : gadgetData.getOriginalHeight().intValue();
        Integer frameX = gadgetData.getOriginalX() == null ? gadgetData.getLocationX() : gadgetData.getOriginalX().intValue();
        Integer frameY = gadgetData.getOriginalY() == null ? gadgetData.getLocationY() : gadgetData.getOriginalY().intValue();

        // Bounding box of a w by h box turned by angle a: width w cos a plus h sin a, height w sin
        // a plus h cos a, using the absolute angle. A 100 by 20 label at 90 degrees gives 20 by
        // 100.
        Double rWidth = Math.abs(labelRect.getWidth() * Math.cos(Math.toRadians(Math.abs(gadgetData.getGadgetRotation().intValue())))) + Math.abs(labelRect.getHeight() * Math.sin(Math.toRadians(Math.abs(gadgetData.getGadgetRotation().intValue()))));
        Double rHeight = Math.abs(labelRect.getWidth() * Math.sin(Math.toRadians(Math.abs(gadgetData.getGadgetRotation().intValue())))) + Math.abs(labelRect.getHeight() * Math.cos(Math.toRadians(Math.abs(gadgetData.getGadgetRotation().intValue()))));

        // Offsets keep the rotated box centred on the unrotated one; with the 100 by 20 example at
        // frame (10, 10), xModifier is 10 + 0.5 × (100 − 20) = 50 and yModifier is 10 + 0.5 × (20
        // − 100) = −30.
        int xModifier = (int) Math.round(frameX + 0.5 * (labelRect.getWidth() - rWidth));
        int yModifier = (int) Math.round(frameY + 0.5 * (labelRect.getHeight() - rHeight));
        int reWidth = (int) Math.abs(Math.round(rWidth));
        int reHeight = (int) Math.abs(Math.round(rHeight));

        // The rotated size becomes the new original size, so the next call starts its frame from
        // these values.
        gadgetData.setOriginalHeight(reHeight);
        gadgetData.setOriginalWidth(reWidth);

        int baseY = getBounds().y;
        int baseX = getBounds().x;

        // Negative angles and angles past 180 lift the box by its growth in height; a rotated
        // height of 100 over a frame height of 20 moves it up 80.
        if ((gadgetData.getGadgetRotation().intValue() < 0) || (gadgetData.getGadgetRotation().intValue() > 180)) {
            int offset = reHeight - frameheight.intValue();

            yModifier = yModifier - offset;
            baseY = baseY - offset;
        }

        // Angles past 90 shift the box left by its growth in width, applied to both the stored and
        // the component x.
        if (gadgetData.getGadgetRotation().intValue() > 90) {
            int offsetX = reWidth - framewidth.intValue();

            xModifier = xModifier - offsetX;
            baseX = baseX - offsetX;
        }
        gadgetData.setWidth(reWidth);
        gadgetData.setHeight(reHeight);
        gadgetData.setLocationX(xModifier);
        gadgetData.setLocationY(yModifier);
        // setBounds compares with the values just stored: the size already matches so no size
        // event fires, while a baseX or baseY differing from the stored modifiers overwrites them
        // and the original coordinates and fires a position event.
        setBounds(baseX, baseY, reWidth, reHeight);

        Dimension gadSize = new Dimension(gadgetData.getWidth(), gadgetData.getHeight());
        setGadgetSize(gadSize);
        setMinimumSize(gadSize);
        setMaximumSize(gadSize);
    }

    public int getFontSize() {
        return this.gadgetData.getFontSize();
    }

    /**
     * True only for a non-null, non-empty forward URL.
     */
    public boolean hasForwardPage() {
        return ((gadgetData.getForwardPageURL() != null) && !gadgetData.getForwardPageURL().equals(""));
    }

    /**
     * Records the absolute path as the background source and the bare file name in GadgetData,
     * refreshes background URLs and loads the result; non-pipe gadgets are then rescaled to
     * getWidth and getHeight, which are the zoom-scaled values from the overrides below.
     */
    public void setBackgroundFile(File imgFile) {
        String path = imgFile.getAbsolutePath();
        String name = imgFile.getName();

        setBackgroundURLSourceFilePath(path);
        gadgetData.setBackgroundImageName(name);
        // The returned URL is discarded.
        ResourceManager.loadImageResources(this, ImageSource.ALL_BACKGROUNDS);
        loadImage(getBackgroundImage());
        if (!isPipeLike()) {
            ImageScaler.setImageAndSize(name, this.getWidth(), this.getHeight());
            ImageScaler.scaleImage();
        }
    }

    /**
     * A null file is ignored. Only the file name is stored, so the editor image is resolved by
     * name through ResourceManager; the file is read only to cap the maximum size at its pixel
     * size, and a read failure prints the trace and leaves the maximum size unchanged.
     */
    public void setEditorImageFile(File imgFile) {
        if (imgFile != null) {
            String name = imgFile.getName();

            gadgetData.setEditorImageName(name);
            ResourceManager.loadImageResource(this, ImageSource.EDITOR);
            loadImage(getEditorImage());

            BufferedImage img = null;

            try {
                img = ImageIO.read(imgFile);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (img != null) {
                setMaximumSize(new Dimension(img.getWidth(), img.getHeight()));
            }
        }
    }

    /**
     * Select a new foreground image for the gadget.
     */
    public void setForegroundFile(File imgFile) {
        String path = imgFile.getAbsolutePath();

        setForegroundURLSourceFilePath(path);
        // Unlike the background, the full absolute path is stored as the foreground URL as well as
        // the source path.
        gadgetData.setForegroundImageUrl(imgFile.getAbsolutePath());
        ResourceManager.loadImageResources(this, ImageSource.ALL_FOREGROUNDS);

        BufferedImage img = null;

        try {
            img = ImageIO.read(imgFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // ImageIO.read returns null for formats it cannot decode, and an IOException leaves img
        // null, so sizing and rescaling happen only for a decoded image.
        if (img != null) {
            setMaximumSize(new Dimension(img.getWidth(), img.getHeight()));
            if (!isPipeLike()) {
                ImageScaler.setImageAndSize(imgFile.getName(), this.getWidth(), this.getHeight());
                ImageScaler.scaleImage();
            }
        }
    }

    /**
     * Same pattern for the lit, pressed and pressed-lit foregrounds: absolute path into
     * GadgetData, a resource reload for that one image, then a maximum-size cap and rescale when
     * the file decodes. Unlike setForegroundFile these rescale pipe-like gadgets too.
     */
    public void setForegroundLitFile(File imgFile) {
        gadgetData.setForegroundImageLitUrl(imgFile.getAbsolutePath());
        ResourceManager.loadImageResource(this, ImageSource.FOREGROUND_LIT);
        BufferedImage img = null;

        try {
            img = ImageIO.read(imgFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (img != null) {
            setMaximumSize(new Dimension(img.getWidth(), img.getHeight()));
            ImageScaler.setImageAndSize(imgFile.getName(), this.getWidth(), this.getHeight());
            ImageScaler.scaleImage();
        }
    }

    /**
     * Pressed variant of setForegroundLitFile.
     */
    public void setForegroundPressedFile(File imgFile) {
        gadgetData.setForegroundImagePressedUrl(imgFile.getAbsolutePath());
        ResourceManager.loadImageResource(this, ImageSource.FOREGROUND_PRESSED);
        BufferedImage img = null;

        try {
            img = ImageIO.read(imgFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (img != null) {
            setMaximumSize(new Dimension(img.getWidth(), img.getHeight()));
            ImageScaler.setImageAndSize(imgFile.getName(), this.getWidth(), this.getHeight());
            ImageScaler.scaleImage();
        }
    }

    /**
     * Pressed-lit variant of setForegroundLitFile.
     */
    public void setForegroundPressedLitFile(File imgFile) {
        gadgetData.setForegroundImagePressedLitUrl(imgFile.getAbsolutePath());
        ResourceManager.loadImageResource(this, ImageSource.FOREGROUND_PRESSED_LIT);
        BufferedImage img = null;

        try {
            img = ImageIO.read(imgFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (img != null) {
            setMaximumSize(new Dimension(img.getWidth(), img.getHeight()));
            ImageScaler.setImageAndSize(imgFile.getName(), this.getWidth(), this.getHeight());
            ImageScaler.scaleImage();
        }
    }

    @Override
    public void loadImage(String url) {
        super.loadImage(url);
    }

    /**
     * Rescales every image with a non-empty URL. The normal foreground and the background are
     * re-rendered through rotateImage when the gadget is rotated and then previewed from the
     * inherited imagePath; lit and pressed variants are always rescaled unrotated.
     */
    public void reloadImages() {
        GadgetData retRef = getGadgetData();

        if ((retRef.getForegroundImageUrl() != null) && !"".equals(retRef.getForegroundImageUrl())) {
            if (!isRotated()) {
                loadImage2(getForegroundImageUrl());
            } else {
                rotateImage(retRef.getGadgetRotation(), getForegroundURLSourceFilePath(), isPipeLike());
                loadPreviewImage(imagePath, true);
            }
        }
        if ((retRef.getForegroundImageLitUrl() != null) && !"".equals(retRef.getForegroundImageLitUrl())) {
            loadImage2(getForegroundImageLitUrl());
        }
        if ((retRef.getForegroundImagePressedUrl() != null) && !"".equals(retRef.getForegroundImagePressedUrl())) {
            loadImage2(getForegroundImagePressedUrl());
        }
        if ((retRef.getForegroundImagePressedLitUrl() != null) && !"".equals(retRef.getForegroundImagePressedLitUrl())) {
            loadImage2(getForegroundImagePressedLitUrl());
        }
        if ((getBackgroundImage() != null) && !"".equals(getBackgroundImage())) {
            if (!isRotated()) {
                loadImage2(getBackgroundImageSource());
            } else {
                rotateImage(retRef.getGadgetRotation(), getBackgroundImageSource(), isPipeLike());
                loadPreviewImage(imagePath, true);
            }
        }
    }

    /**
     * Passes fromRotateOp to ImageScaler.setUseImagesDirectory, then rescales by name.
     */
    private void loadPreviewImage(String name, boolean fromRotateOp) {
        ImageScaler.setUseImagesDirectory(fromRotateOp);
        loadImage2(name);
    }

    /**
     * Strips everything up to the last backslash so ImageScaler gets only the file name, for
     * example C:\img\pipe.png becomes pipe.png; a path with only forward slashes passes through
     * whole. Sizes come from GadgetData and are unscaled, unlike getWidth and getHeight.
     */
    public void loadImage2(String name) {
        ImageScaler.setImageAndSize(name.substring(name.lastIndexOf("\\") + 1, name.length()),
                gadgetData.getWidth(), gadgetData.getHeight());
        ImageScaler.scaleImage();
    }

    public Dimension getGadgetSize() {
        return gadgetSize;
    }

    /**
     * Concatenates common, CSS and JS support URLs, then the JS object and each non-empty image
     * name, in that fixed order. Sizing and copying test identical conditions, which keeps start
     * and size in step, and null or empty names are left out so the array has no gaps. Two common,
     * one CSS, no JS, an object and a background give five entries.
     */
    public String[] getAllResourceNames() {
        String[] common = getCommonResources();
        String[] css = getCssResources();
        String[] js = getJsSupportResources();
        String obj = getJsObjectResource();
        String bg = getGadgetData().getBackgroundImageName();
        String fgl = getGadgetData().getForegroundImageLitName();
        String fg = getGadgetData().getForegroundImageName();
        String fpr = getGadgetData().getForegroundPressedImageName();
        String fprl = getGadgetData().getForegroundPressedImageLitName();

        int size = common.length;

        // The length checks only guard the copies; adding a zero length would give the same size.
        if (css.length > 0) {
            size += css.length;
        }
        if (js.length > 0) {
            size += js.length;
        }
        if ((obj != null) && !obj.isEmpty()) {
            size += 1;
        }
        if ((bg != null) && !bg.isEmpty()) {
            size += 1;
        }
        if ((fgl != null) && !fgl.isEmpty()) {
            size += 1;
        }
        if ((fg != null) && !fg.isEmpty()) {
            size += 1;
        }
        if ((fpr != null) && !fpr.isEmpty()) {
            size += 1;
        }
        if ((fprl != null) && !fprl.isEmpty()) {
            size += 1;
        }
        String[] resList = new String[size];

        System.arraycopy(common, 0, resList, 0, common.length);

        int start = common.length;

        if (css.length > 0) {
            System.arraycopy(css, 0, resList, start, css.length);
            start += css.length;
        }
        if (js.length > 0) {
            System.arraycopy(js, 0, resList, start, js.length);
            start += js.length;
        }
        if ((obj != null) && !obj.isEmpty()) {
            resList[start] = obj;
            start += 1;
        }
        if ((bg != null) && !bg.isEmpty()) {
            resList[start] = bg;
            start += 1;
        }
        if ((fgl != null) && !fgl.isEmpty()) {
            resList[start] = fgl;
            start += 1;
        }
        if ((fg != null) && !fg.isEmpty()) {
            resList[start] = fg;
            start += 1;
        }
        if ((fpr != null) && !fpr.isEmpty()) {
            resList[start] = fpr;
            start += 1;
        }
        if ((fprl != null) && !fprl.isEmpty()) {
            resList[start] = fprl;
            start += 1;
        }
        return resList;
    }

    public String[] getCommonResources() {
        return ResourceManager.getSupportUrls(this, SupportResource.COMMON);
    }

    public String[] getCssResources() {
        return ResourceManager.getSupportUrls(this, SupportResource.CSS);
    }

    public String[] getJsSupportResources() {
        return ResourceManager.getSupportUrls(this, SupportResource.JS_SUP);
    }

    /**
     * Takes the first support URL, so ResourceManager must return at least one entry for JS_OBJ or
     * this throws.
     */
    public String getJsObjectResource() {
        return ResourceManager.getSupportUrls(this, SupportResource.JS_OBJ)[0];
    }

    public void setGadgetLocation(Point location) {
        this.location = location;
    }

    /**
     * Fires Gadge_Selected with the previous flag as the old value.
     */
    public void select() {
        boolean oldState = gadgetData.isSelected();

        gadgetData.setSelected(true);
        firePropertyChange("Gadge_Selected", oldState, true);
    }

    /**
     * Also clears the group-selection flag, which select never sets.
     */
    public void deselect() {
        boolean oldState = gadgetData.isSelected();

        gadgetData.setSelected(false);
        gadgetData.setGroupSelection(false);
        firePropertyChange("Gadge_Selected", oldState, false);
    }

    public boolean isSelected() {
        return gadgetData.isSelected();
    }

    public Image getIconImage() {
        return this.constraints.getImage();
    }

    public String getIconName() {
        return this.constraints.getSketchImage();
    }

    /**
     * Width, height, x and y are reported multiplied by the editor's zoom scale and truncated, so
     * a width of 75 at scale 1.5 reads as 112; methods here that need stored coordinates use
     * getBounds or GadgetData instead.
     */
    @Override
    public int getWidth() {
        int val = super.getWidth();

        val = (int) (val * HTMLEditorContent.getScale());
        return val;
    }

    @Override
    public int getHeight() {
        int val = super.getHeight();

        val = (int) (val * HTMLEditorContent.getScale());
        return val;
    }

    @Override
    public int getX() {
        int val = super.getX();

        val = (int) (val * HTMLEditorContent.getScale());
        return val;
    }

    @Override
    public int getY() {
        int val = super.getY();

        val = (int) (val * HTMLEditorContent.getScale());
        return val;
    }

    @Override
    public Rectangle getBounds(Rectangle rv) {
        rv = super.getBounds(rv);
        return rv;
    }

    @Override
    public Point getLocationOnScreen() {
        double scaleFactor = HTMLEditorContent.getScale();
        Point point = super.getLocationOnScreen();

        point.setLocation(point.x * scaleFactor, point.y * scaleFactor);
        return super.getLocationOnScreen();
    }

    /**
     * Calls super.setBounds directly, bypassing this class's setBounds, so GadgetData gets the new
     * width and height but not the original size, and no size or position event fires.
     */
    public void resizeTo(Dimension size) {
        super.setBounds(getBounds().x, getBounds().y, size.width, size.height);
        gadgetData.setWidth(size.width);
        gadgetData.setHeight(size.height);
    }

    /**
     * Undoable move or resize of this gadget from one bounds to another.
     */
    public class BoundsEdit extends ProjectEdit {
        public BoundsEdit(Rectangle from, Rectangle to) {
            Rectangle oldBounds = new Rectangle(from);
            Rectangle newBounds = new Rectangle(to);
            setActions(() -> setBounds(newBounds), () -> setBounds(oldBounds));
        }
    }

    /**
     * The names of the images the gadget draws; none unless a gadget shows named images.
     */
    public List<String> getImageNames() {
        return Collections.emptyList();
    }

    /**
     * Whether the gadget reads its status and status read tags as one combined list.
     */
    public boolean usesCombinedReadTags() {
        // A gadget with read tags and no status tags of their own takes both as its read tags.
        return propertyTypes.contains(GadgetProperty.STATUS_READ_TAGS) && !propertyTypes.contains(GadgetProperty.STATUS_INDICATOR_TAGS);
    }

    /**
     * Routes through the four-argument form so GadgetData is synced whichever form is called.
     */
    @Override
    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * After moving the component, copies any changed size or location into GadgetData, resetting
     * the original values to match. Gadge_Size_Changed and Gadge_Postion_Changed carry false and
     * true, so listeners learn only that a change happened; unchanged values fire nothing.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if ((gadgetData.getWidth() != width) || (gadgetData.getHeight() != height)) {
            gadgetData.setWidth(width);
            gadgetData.setHeight(height);
            gadgetData.setOriginalWidth(width);
            gadgetData.setOriginalHeight(height);
            firePropertyChange("Gadge_Size_Changed", false, true);
        }
        if ((gadgetData.getLocationX() != x) || (gadgetData.getLocationY() != y)) {
            gadgetData.setLocationX(x);
            gadgetData.setLocationY(y);
            gadgetData.setOriginalX(x);
            gadgetData.setOriginalY(y);
            firePropertyChange("Gadge_Postion_Changed", false, true);
        }
    }

    /**
     * Builds a label such as (P07) Start for prefix P and id 7: the type prefix with the id
     * zero-padded to two digits, then the user name, or for an unnamed push button Bistate with
     * its foreground option, or else the type name.
     */
    @Override
    public String toString() {
        String gName = "";
        String gadgeId = "";

        if (!"".equals(gadgetData.getName())) {
            gName = gadgetData.getName();
        } else {
            if (this.getType() == GadgetType.BUTTON_PUSH) {
                gName = "Bistate (" + gadgetData.getForegroundOption() + ")";
            } else {
                gName = constraints.getName();
            }
        }
        gadgeId = "(" + constraints.getPrefix() + String.format("%02d", gadgetData.getGadgetId()) + ") " + gName;
        return gadgeId;
    }

    /**
     * Same prefix and padded id as toString without the name; ids of 100 or more print in full.
     */
    public String getIdLabel() {
        return constraints.getPrefix() + String.format("%02d", gadgetData.getGadgetId());
    }

    public String getUuidString() {
        return this.uuid.toString();
    }

    public boolean hasComment() {
        return !"".equals(this.gadgetData.getComment());
    }

    public String[] getSelectionLayout() {
        return edgeOptions;
    }

    public String getForegroundURLSourceFilePath() {
        return this.gadgetData.getForegroundURLSourceFilePath();
    }

    public void setForegroundURLSourceFilePath(String path) {
        this.gadgetData.setForegroundURLSourceFilePath(path);
    }

    public String getBackgroundURLSourceFilePath() {
        return this.gadgetData.getBackgroundURLSourceFilePath();
    }

    public void setBackgroundURLSourceFilePath(String path) {
        this.gadgetData.setBackgroundURLSourceFilePath(path);
    }

    /**
     * Recursively cuts the buffer back to just before its last suffix, count times, and returns
     * the remaining length, which is the index of the count-th suffix from the end. For
     * a\b\c\d.png with count 2 it trims to a\b\c, then a\b, and returns 3; fewer suffixes than
     * count makes lastIndexOf return −1 and substring throw.
     */
    protected int indexAfterSuffixCount(int count, String suffix, String buffer) {
        int val = 0;

        if (count <= 0) {
            val = buffer.length();
            return val;
        } else {
            count = count - 1;
            return indexAfterSuffixCount(count, suffix, buffer.substring(0, buffer.lastIndexOf(suffix)));
        }
    }

    /**
     * Replaces the last directory of the image path with folder: the path is normalised to
     * backslashes, cut at its second-to-last backslash and rebuilt as base, backslash, folder,
     * separator and file name. When the plumbing color differs from folder, every lowercase
     * occurrence of it in the file name becomes folder's, so \img\Green\pipe_green.png with folder
     * Red gives \img\Red, a separator, and pipe_red.png.
     */
    protected String rebaseImagePath(String source, String folder) {
        String imageUrl = source.replace("/", "\\");

        String origBase = imageUrl.substring(0, indexAfterSuffixCount(2, "\\", imageUrl));

        String newBase = "\\" + folder;
        String imageFileName = imageUrl.substring(imageUrl.lastIndexOf("\\") + 1);
        String oldColor = getGadgetData().getPlumbingColor();

        if (oldColor != null) {
            if (!oldColor.equals(folder)) {
                imageFileName = imageFileName.replace(oldColor.toLowerCase(), folder.toLowerCase());
            }
        }
        return origBase + newBase + File.separator + imageFileName;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isConnector() {
        return (this instanceof PipeGadget);
    }

    public boolean isRotatable() {
        return false;
    }

    /**
     * Non-preview rotation, so the result becomes the rendered background image.
     */
    public void rotateImage(Integer test, String rawPath, Boolean pipe) {
        rotateImageRendered(test, rawPath, pipe, false);
    }

    // Renders a scaled and rotated copy of the image with the external converter.
    public void rotateImageRendered(Integer val, String rawPath, Boolean pipe, boolean preview) {
        try {
            String imagePath = rawPath;
            File targetObj = new File(imagePath);
            String targetPath = "";
            String imgName = targetObj.getName();

            // Pipe images are first copied into the editor image folder under the root directory
            // and referenced with forward slashes; other images are taken by the same name from
            // the image source directory.
            if (pipe) {
                File distObj = new File(AdcSystem.getRootDirectory() + editorImageFolder + imgName);

                Files.createDirectories(Paths.get(distObj.getParent()));
                FileUtils.copyFile(targetObj, distObj);
                targetPath = distObj.getAbsolutePath().replace("\\", "/");
            } else {
                targetPath = (AdcSystem.getImageSourceDirectory() + File.separator + imgName);
            }
            String nBathX = targetPath;

            String convertPath = AdcSystem.getConverterPath();

            // The first rotation snapshots the current bounds as the original geometry, which
            // later rotations and layoutText keep scaling from.
            if (gadgetData.getOriginalX() == null) {
                gadgetData.setOriginalX(getBounds().x);
                gadgetData.setOriginalY(getBounds().y);
                gadgetData.setOriginalWidth(getBounds().width);
                gadgetData.setOriginalHeight(getBounds().height);
            }
            if (!Files.exists(Paths.get(AdcSystem.getHmiOutputDirectory() + "/images"))) {
                Files.createDirectories(Paths.get(AdcSystem.getHmiOutputDirectory() + "/images"));
            }
            Process rotateProcess = null;
            File outFile = null;

            // The output name is the angle, an underscore and the source name, with .png appended
            // unless the source is PNG or GIF, for example 90_valve.jpg.png.
            if (imgName.endsWith(".png") || imgName.endsWith(".gif")) {
                outFile = new File(AdcSystem.getHmiOutputDirectory(), "images/" + val + "_" + imgName);
            } else {
                outFile = new File(AdcSystem.getHmiOutputDirectory(), "images/" + val + "_" + imgName + ".png");
            }
            String theightVal = String.valueOf(getGadgetSize().height);
            // The scale target is the recorded original size when present and non-zero, otherwise
            // the current logical gadget size.
            String attenHeight = ((gadgetData.getOriginalHeight() == null) || (gadgetData.getOriginalHeight() == 0)) ? theightVal : String.valueOf(gadgetData.getOriginalHeight());
            String twidthVal = String.valueOf(getGadgetSize().width);
            String attenWidth = ((gadgetData.getOriginalWidth() == null) || (gadgetData.getOriginalWidth() == 0)) ? twidthVal : String.valueOf(gadgetData.getOriginalWidth());
            // The converter scales the source to the target size, rotates it by val degrees with a
            // transparent background, resets the page offset and writes to outFile.
            String[] attenPaths = {convertPath, "convert", "-scale", (attenWidth + "x" + attenHeight + "!"), nBathX, "-virtual-pixel", "None", "+distort", "SRT", String.valueOf(val), "+repage", "-background", "none", outFile.getAbsolutePath()};
            ProcessBuilder pb = new ProcessBuilder(attenPaths);

            // Merges the error stream into the output stream, which goes to this program's own
            // output.
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            try {
                rotateProcess = pb.start();
                rotateProcess.getOutputStream().close();
                // Waits up to five seconds, stopping the process if it has not finished, and then
                // reads outFile; if it cannot be read the exception is logged below.
                if (!rotateProcess.waitFor(5L, TimeUnit.SECONDS)) {
                    rotateProcess.destroyForcibly();
                }
                setImageWithPath(ImageIO.read(outFile), outFile.getPath());
                String oldName = gadgetData.getRenderedBackgroundImageName();

                // A preview stores the rendering as the foreground URL instead and never deletes
                // an earlier file.
                if (!preview) {
                    gadgetData.setRenderedBackgroundImageName(outFile.getName());
                    ResourceManager.loadImageResources(this, ImageSource.ALL_BACKGROUNDS);
                } else {
                    gadgetData.setForegroundImageUrl(outFile.getName());
                    ResourceManager.loadImageResource(this, ImageSource.FOREGROUND);
                }
                // Cleanup runs only when the rendered name changed, since the same name means the
                // file was just overwritten.
                if (!preview && !outFile.getName().equals(oldName)) {
                    // remove the previous rendering unless another gadget still uses it
                    if (HMIDataManager.getInstance().checkForOtherReferences(this.getGadgetData(), oldName) == false) {
                        Files.deleteIfExists(new File(AdcSystem.getHmiOutputDirectory(), "images/" + oldName).toPath());
                    }
                }
            } catch (Exception exc) {
                ErrorLogger.log(ErrorLogger.ERROR, "Error rotating image " + exc.getMessage());
            }
        } catch (IOException ex) {
            ErrorLogger.log(ErrorLogger.ERROR, "Error rotating image " + ex.getMessage());
        }
    }

    /**
     * Pipe, tee, elbow and binary valve types skip the ImageScaler step in setBackgroundFile and
     * setForegroundFile and are copied into the editor folder for rotation.
     */
    public boolean isPipeLike() {
        if (this.getType() == GadgetType.PIPE || this.getType() == GadgetType.TEE || this.getType() == GadgetType.ELBOW || this.getType() == GadgetType.BINARY_VALVE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unboxes the stored rotation, so a null rotation throws.
     */
    public boolean isRotated() {
        return getGadgetData().getGadgetRotation() != 0;
    }

    /**
     * Only static regions take the background branch of applyGadgetData.
     */
    public boolean usesBackgroundImage() {
        return this instanceof StaticRegionGadget;
    }

    /**
     * True when the theme has a push-button style for the current foreground option, the same
     * lookup applyForegroundOption uses.
     */
    public boolean hasThemeOption() {
        WidgetStyleMetrics retRef = getTheme();

        if (retRef != null) {
            StyleData data = retRef.getPushButtonStyles().get(getGadgetData().getForegroundOption());

            if (data != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isLabelOrTagGadget() {
        if ((this instanceof StaticTextGadget) || (this instanceof DynamicTextGadget)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEditorCapable() {
        return this.constraints.isKeepProportional();
    }

    /**
     * Only an empty name means no editor image; a null name counts as present because equals is
     * called on the literal.
     */
    private boolean hasEditorImage() {
        return !"".equals(getGadgetData().getEditorImageName());
    }

    /**
     * Accepts files whose name ends with any given suffix; matching is case-sensitive, and with no
     * suffixes nothing is accepted.
     */
    class ExtensionFilter implements FileFilter {

        private String[] suffixes = null;

        public ExtensionFilter(String... suffixes) {
            this.suffixes = suffixes;
        }

        @Override
        public boolean accept(File path) {
            boolean retVal = false;

            for (String item : suffixes) {
                if (path.getName().endsWith(item)) {
                    retVal = true;
                    break;
                }
            }
            return retVal;
        }
    }

    /**
     * Inner class reading the enclosing gadget's aspect, which must be set before construction.
     */
    private class CompatibleTypeList extends Vector<GadgetType> {

        public CompatibleTypeList() {
            addAll(GadgetType.getVisibleGadgets(constraints.getName()));
        }
    }

    /**
     * Turns every underscore into a space, so Main_Page becomes Main Page.
     */
    protected String formatForURL(String value) {
        return value.replace("_", " ");
    }

    /**
     * Final so every gadget appends its box path before its point; subclasses supply only the two
     * steps.
     */
    public final void appendAnchors(StringBuffer pathBuffer, StringBuffer pointBuffer, Rectangle2D.Double connectionRect, int gadgetId, int direction) {
        appendBoxPath(pathBuffer, connectionRect, gadgetId);
        appendPoint(pointBuffer, gadgetId, direction);
    }

    protected abstract void appendBoxPath(StringBuffer pathBuffer, Rectangle2D.Double connectionRect, int gadgetId);

    protected abstract void appendPoint(StringBuffer pointBuffer, int gadgetId, int direction);

    protected abstract void paintBody(Graphics2D g2d, Rectangle bodyRect, double zoom);

    /**
     * Paints from GadgetData coordinates scaled by zoomFactor and rounded, not from component
     * bounds, so a gadget at x 10 with zoom 1.5 draws at 15. The id label and selection handles
     * are drawn over the body in that order.
     */
    public void paintGadget(Graphics g, double zoomFactor, boolean displayId, boolean displaySelectionHandles) {
        Graphics2D g2d = (Graphics2D) g;
        int locX = (int) Math.round(getGadgetData().getLocationX() * zoomFactor);
        int locY = (int) Math.round(getGadgetData().getLocationY() * zoomFactor);
        int width = (int) Math.round(getGadgetData().getWidth() * zoomFactor);
        int height = (int) Math.round(getGadgetData().getHeight() * zoomFactor);
        Rectangle bodyRect = new Rectangle(locX, locY, width, height);

        paintBody(g2d, bodyRect, zoomFactor);
        if (displayId) {
            paintIdLabel(g2d, bodyRect);
        }
        if (displaySelectionHandles) {
            paintSelectionHandles(g2d, bodyRect);
        }
    }

    /**
     * Draws short two-pixel corner brackets about five pixels long at each corner, then a dashed
     * crosshair at the centre, with the lock icon centred on it when the gadget is locked.
     */
    protected void paintSelectionHandles(Graphics2D g2d, Rectangle bodyRect) {
        g2d.setColor(GridSettings.getSelectionColor());
        g2d.setStroke(new BasicStroke(2));
        g2d.draw(new Line2D.Double(bodyRect.x, bodyRect.y, bodyRect.x, bodyRect.y + 5));
        g2d.draw(new Line2D.Double(bodyRect.x, bodyRect.y, bodyRect.x + 5, bodyRect.y));
        g2d.draw(new Line2D.Double(bodyRect.x + bodyRect.width - 1, bodyRect.y, bodyRect.x + bodyRect.width - 1, bodyRect.y + 5));
        g2d.draw(new Line2D.Double(bodyRect.x + bodyRect.width - 1, bodyRect.y, bodyRect.x + bodyRect.width - 5, bodyRect.y));
        g2d.draw(new Line2D.Double(bodyRect.x - 1, bodyRect.y + bodyRect.height - 1, bodyRect.x + 6, bodyRect.y + bodyRect.height - 1));
        g2d.draw(new Line2D.Double(bodyRect.x, bodyRect.y + bodyRect.height, bodyRect.x, bodyRect.y + bodyRect.height - 6));
        g2d.draw(new Line2D.Double(bodyRect.x + bodyRect.width - 1, bodyRect.y + bodyRect.height - 1, bodyRect.x + bodyRect.width - 6, bodyRect.y + bodyRect.height - 1));
        g2d.draw(new Line2D.Double(bodyRect.x + bodyRect.width - 1, bodyRect.y + bodyRect.height - 1, bodyRect.x + bodyRect.width - 1, bodyRect.y + bodyRect.height - 6));

        g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{2.0f}, 0));
        Point center = new Point(bodyRect.width / 2 + bodyRect.x, bodyRect.height / 2 + bodyRect.y);

        g2d.draw(new Line2D.Double(center.x - 8, center.y, center.x + 9, center.y));
        g2d.draw(new Line2D.Double(center.x, center.y - 8, center.x, center.y + 9));
        if (getGadgetData().isLocked()) {
            lockedIcon.paintIcon(this, g2d, center.x - 8, center.y - 8);
        }
    }

    /**
     * Finds the group's smallest location and its farthest right and bottom edges measured from
     * zeroPoint, then draws one rectangle scaled by scaleFactor. For two gadgets at x 10 width 20
     * and x 40 width 10 with zeroPoint 0, boundsX is 10, the far edge 50, adjustX −10, and the
     * drawn width 40 before scaling. A lock icon marks the corner when any member is locked.
     */
    public void paintGroupBounds(Graphics2D g2d, ArrayList<GadgetData> groupGadgets, double scaleFactor, int zeroPoint) {
        // −1 marks a bound not yet set, so the first gadget sets every bound.
        int boundsX = -1;
        int boundsY = -1;
        int boundsWidth = -1;
        int boundsHeight = -1;

        int adjustX = 0;
        int adjustY = 0;
        boolean anyLock = false;

        for (GadgetData data : groupGadgets) {
            if (data.isLocked()) {
                anyLock = true;
            }
            int locX = (data.getLocationX() - zeroPoint);
            int locY = (data.getLocationY() - zeroPoint);

            if ((boundsX == -1) || (data.getLocationX() < boundsX)) {
                boundsX = data.getLocationX();
            }
            if ((boundsY == -1) || (data.getLocationY() < boundsY)) {
                boundsY = data.getLocationY();
            }
            // Recomputed on each pass, so only the final minimum location matters.
            adjustX = zeroPoint - boundsX;
            adjustY = zeroPoint - boundsY;

            int endpointX = locX + data.getWidth();
            int endpointY = locY + data.getHeight();

            if ((endpointX > boundsWidth) || (boundsWidth == -1)) {
                boundsWidth = endpointX;
            }
            if ((endpointY > boundsHeight) || (boundsHeight == -1)) {
                boundsHeight = endpointY;
            }

        }

        int modX = (int) (boundsX * scaleFactor);
        int modY = (int) (boundsY * scaleFactor);

        g2d.drawRect(modX, modY, (int) ((boundsWidth + adjustX) * scaleFactor), (int) ((boundsHeight + adjustY) * scaleFactor));
        if (anyLock) {
            lockedIcon.paintIcon(this, g2d, boundsX - 8, boundsY - 8);
        }
    }

    /**
     * Fills a raised white box sized to the id text measured with the component's current font,
     * then draws the text in dark magenta, bold, 10 point.
     */
    protected void paintIdLabel(Graphics2D g2d, Rectangle bodyRect) {
        String idLabel = getIdLabel();
        Rectangle2D labelSpace = getGraphics().getFontMetrics().getStringBounds(idLabel, getGraphics());

        g2d.setColor(Color.WHITE);
        g2d.fill3DRect(bodyRect.x + 2, bodyRect.y + 2, (int) labelSpace.getWidth() + 3, 10, true);
        g2d.setFont(new Font("default", Font.BOLD, 10));
        g2d.setColor(Color.MAGENTA.darker());
        g2d.drawString(idLabel, getX() + 3, getY() + 10);
    }

    /**
     * Stretches the current image to the body rectangle; any exception is logged so painting
     * continues.
     */
    protected void paintImage(Graphics2D g2d, Rectangle bodyRect, double zoom) {
        try {
            g2d.drawImage(getImage(), bodyRect.x, bodyRect.y, bodyRect.width, bodyRect.height, this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The public override widens access so code outside the component can fire the gadget's named
     * events; it adds no behaviour.
     */
    @Override
    public void firePropertyChange(String title, Object oldValue, Object newValue) {
        super.firePropertyChange(title, oldValue, newValue);
    }
}
