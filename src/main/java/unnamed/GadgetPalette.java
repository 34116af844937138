/*
 * Builds a fixed catalogue of gadget kinds from two linked enums: GadgetCategory holds the groups
 * and GadgetType holds each gadget's display name, visibility flag, icon, sketch image path,
 * support folder and prefix. Every GadgetType constructor registers its constant with its
 * category, so each category's list is filled while GadgetType initializes, in the order the
 * constants are declared. GadgetCategory.getGadgets forces that initialization when it finds its
 * list still empty, so neither enum has to be loaded first. Static lookups on GadgetType turn a
 * display name into a gadget, into its category, or into the visible gadgets that share its
 * category.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Image;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Only a container for the two nested enums; it has no state or behaviour of its own.
 */
public class GadgetPalette {
    /**
     * Each constant owns a mutable list that only GadgetType constructors add to, so its contents
     * depend on GadgetType having been initialized.
     */
    public static enum GadgetCategory {
        // Defines types of Gadgets that fit under a common category
        BUTTONS_SWITCHES("Buttons/Switches"),
        SHAPES("Shape"),
        INDICATORS("Indicator"),
        ENTRY("Entry"),
        METER_GRAPH("Meter/Graph"),
        BITMAP("Images"),
        PIPES_VALVES("Pipes/Valves"),
        TANKS("Tanks"),
        RECEIPE("Recipe"),
        TEXT("Text"),
        CLOCK("Clock"),
        CONTROL("Control"),
        BARCODE("Barcode"),
        EXTRAS("Extra");

        /**
         * Label text such as "Buttons/Switches"; findCategory and findGadget never match against
         * it, only against gadget names.
         */
        private String name;
        /**
         * Filled once per GadgetType constant during that enum's class initialization and never
         * cleared, so its order is the declaration order of the GadgetType constants that name
         * this category.
         */
        private Vector<GadgetType> gadgetList;

        /**
         * Every category starts with an empty list; the registrations made later by GadgetType are
         * what fill it.
         */
        GadgetCategory(String name) {
            this.name = name;
            gadgetList = new Vector<>();
        }

        /**
         * Package-private and called only from the GadgetType constructors, which run once per
         * constant, so each gadget is added exactly once and no duplicate check is needed.
         */
        void addGadget(GadgetType gadget) {
            gadgetList.add(gadget);
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the backing Vector itself, so a caller that adds or removes items changes the
         * shared registry for every later caller.
         */
        public List<GadgetType> getGadgets() {
            // An empty list here means GadgetType has not been initialized yet; every category has
            // at least one gadget in the table below, so after the values() call the list is never
            // empty.
            if (gadgetList.isEmpty()) {
                // Forces GadgetType initialization, whose constructors register each gadget here
                GadgetType.values();
            }
            return gadgetList;
        }
    }

    /**
     * Constants run their constructors in declaration order, and each constructor appends itself
     * to its category list, so the palette order inside a category is the order written here.
     */
    public static enum GadgetType {
        BUTTON_IMAGE(false, false, "Image Button", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.jpg",
                "buttons/image/", ""),
        /**
         * Uses the nine-argument constructor, so keepProportional is true; its display name is the
         * same as its category's label, and findGadget also maps "Push Button" to this constant.
         */
        BUTTON_PUSH(true, true, true, "Buttons/Switches", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/push_buttonEditor.png", "buttons/push/", "SW"),
        BUTTON_RADIO_GROUP(true, true, "Radio Button", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/radio_buttonEditor.png", "buttons/radio/", "RG"),
        BUTTON_ROCKER(false, false, "Rocker Switch", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/rocker_switchEditor.png", "buttons/rocker/", "RK"),
        BUTTON_ROCKER_NC(false, false, "Rocker Switch NC", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/rocker_switchEditor.png", "buttons/rocker/", ""),
        BUTTON_TOGGLE_NO(false, false, "Toggle Switch", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/toggleEditor.png", "buttons/toggle/", "TG"),
        BUTTON_TOGGLE_NC(false, false, "Toggle Switch NC", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/switch-bw.png", "", ""),
        BUTTON_TOGGLE_TRI(true, true, "Tri-State Toggle Switch", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/multistateEditor.png", "buttons/multistate/", "TT"),
        BUTTON_DIAL(true, true, true, "Dial", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/dial_Editor.png", "/entry/dial/", "DI"),
        /**
         * The shape constants pass an empty sketch image path, and all four are visible.
         */
        SHAPES_LINE(true, false, "Line", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png",
                "", "shapes/line", "LI"),
        SHAPES_CIRCLE(true, false, "Circle", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png",
                "", "shapes/circle", "CR"),
        SHAPES_RECTANGLE(true, false, "Rectangle", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png",
                "", "shapes/square", "SQ"),
        SHAPES_TRIANGLE(true, false, true, "Triangle", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png",
                "", "shapes/triangle", "TR"),
        INDICATORS_LIGHT(true, true, "Light", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/light_indicatorEditor.png", "indicators/light/", "IL"),
        INDICATORS_TRAFFIC_LIGHT(true, false, "Traffic Light", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/traffic.png", "indicators/trafficlight/", "IT"),
        INDICATORS_NUMERICAL(true, true, "Numerical (Read Only)", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/entryNumerical.png", "indicators/ascii", "IN"),
        INDICATORS_ASCII(true, true, "ASCII (Read Only)", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/entryAscii.jpg", "indicators/ascii", "IA"),
        INDICATORS_MULTI_STATE(true, true, "Multi-State", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/entry.jpg", "indicators/multistateDisplay", "IS"),
        INDICATORS_MARQUEE(true, true, "Marquee", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/marqueeEditor.png", "indicators/marquee/", "IM"),
        INDICATORS_PROGRESSBAR(true, true, "Progress Bar", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/progressbarEditor.png", "indicators/progressBar", "IP"),
        INDICATORS_BUSYIND(true, false, true, "Busy Indicator", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/busy_Editor.png", "indicators/busySpinner", "IB"),
        ENTRY_SPINNER(true, true, "Spinner", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/spinnerEditor.png", "entry/spinner/", "ES"),
        ENTRY_NUMERICAL(true, true, "Numerical", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/entryNumerical.png", "entry/ascii", "EN"),
        ENTRY_ASCII(true, true, "ASCII", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/entryAscii.jpg", "entry/ascii", "EA"),
        ENTRY_INC_DEC(true, true, "Increment/Decrement", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/incrementDecrement.png", "entry/increment", "EI"),
        ENTRY_KEYBOARD(false, true, "Keyboard", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "EK"),
        ENTRY_SLIDER(false, true, "Slider", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "ES"),
        METER_GRAPH_ANALOG(true, true, "Analog Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/AnalogGuageEditor.png", "meters_graphs/analog_gauge/", "MA"),
        METER_GRAPH_DIGITAL(true, true, "Digital Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/digital_gauge_Editor.png", "meters_graphs/digital_gauge/", "MD"),
        /**
         * Although its name does not begin with METER_GRAPH, it registers under METER_GRAPH, so
         * that category's list runs Analog Gauge, Digital Gauge, Alarm Table, Line Graph and so
         * on.
         */
        ALARM_TABLE(true, false, "Alarm Table", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/alarmEditor.png", "alarms/alarmTable/", "AT"),
        METER_GRAPH_LINE(true, true, "Line Graph", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/line_graphEditor.png", "meters_graphs/linechart/", "ML"),
        METER_GRAPH_BAR_CHART(true, true, "Bar Graph", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/BarGraphEditor.png", "meters_graphs/barchart/", "MB"),
        METER_GRAPH_PIE_CHART(true, true, "Pie Chart Graph", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/piechartEditor.png", "meters_graphs/piechart/", "MP"),
        METER_GRAPH_PID_BAR(true, false, "PID Bar", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/pidBar.png", "meters_graphs/pid_bar", "PB"),
        METER_GRAPH_PID_LINE(true, false, "PID Line", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/pidLine.png", "meters_graphs/pid_line", "PL"),
        METER_GRAPH_LINEAR(true, true, "Linear Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/linear_gaugeEditor.png", "meters_graphs/thermometer/", "LI"),
        METER_GRAPH_RADIAL(true, true, true, "Radial Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/radial_Editor.png", "meters_graphs/gauge_radial/", "RA"),
        /**
         * The three keyboards register under BITMAP, whose label is "Images", and are hidden from
         * the visible lists because isVisible is false.
         */
        QWERTY_KEYBOARD(false, false, "QWERTY Keyboard", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png",
                "", "entry/ascii/", "QK"),
        HEX_KEYBOARD(false, false, "Hex Keyboard", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "",
                "entry/ascii/", "HK"),
        DEC_KEYBOARD(false, false, "Dec Keyboard", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "",
                "entry/ascii/", "DK"),
        BITMAP_CUSTOM_STATIC(true, false, "Custom Static", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "",
                "extras/static/", "BC"),
        BITMAP_CUSTOM_DYNAMIC(false, false, "Custom Dynamic", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "BD"),
        BITMAP_CUSTOM_MULTI_STATE(false, false, "Custom Multi-State", GadgetCategory.BITMAP,
                "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "BS"),
        BITMAP_ANIMATED_GIF(true, false, "Animated GIF", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/button.png",
                "", "extras/static/", "BA"),
        /**
         * Unlike the classpath-relative sketch paths above, the pipe and valve sketch paths are
         * built from AdcSystem.getBasePath() while this enum initializes, so the base path must
         * already be available when GadgetType is first touched.
         */
        PIPE(true, false, "Pipe", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png",
                AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/blue/blue_horizontal.png", "extras/static/", "PI"),
        ELBOW(true, false, "Elbow", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png",
                AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/blue/blue_right_up.png", "extras/static/", "EL"),
        TEE(true, false, "Tee", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png",
                AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/blue/blue_up.png", "extras/static/", "TE"),
        BINARY_VALVE(true, true, "Valve", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png",
                AdcSystem.getInstallDirectory() + "/stock_images/valves/hi_res/blue/blue_up_closed.png", "indicators/imageValve/", "BV"),
        TANK(true, true, "Tank", GadgetCategory.TANKS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/tank_wide_silo_Editor.png", "indicators/tank", "TK"),
        RECEIPE_BUTTON(false, false, "Button", GadgetCategory.RECEIPE, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "RB"),
        RECEIPE_TOGGLE(false, false, "Toggle", GadgetCategory.RECEIPE, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "RT"),
        RECEIPE_ROCKER(false, false, "Rocker", GadgetCategory.RECEIPE, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "RS"),
        RECEIPE_RADIO(false, false, "Radio", GadgetCategory.RECEIPE, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "RR"),
        TEXT_STATIC(true, false, "Static", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png",
                "", "extras/static/", "TS"),
        TEXT_DYNAMIC(true, true, "Dynamic", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png",
                "", "extras/static/", "TD"),
        TEXT_TRIGGERED(false, false, "Triggered", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png",
                "", "", "TT"),
        TEXT_LOOKUP_TEXT(false, false, "Lookup", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png",
                "", "", "TL"),
        CLOCK_ANALOG(true, false, true, "Analog", GadgetCategory.CLOCK, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/AnalogClockEditor.png", "clocks/analog/analog1", "CA"),
        CLOCK_DIGITAL_1(true, false, "Digital 1", GadgetCategory.CLOCK, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/digital_clockEditor.png", "clocks/digital/digital1/", "DR"),
        CLOCK_DIGITAL_2(true, false, true, "Digital 2 (Round)", GadgetCategory.CLOCK, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/digital_fancy_clockEditor.png", "clocks/digital/digital2/", "CD"),
        CONTROL_PAGE_SELECTION(true, false, "Hamburger Menu", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/BugerNavEditor.png", "controls/navigation/", "PS"),
        TABBED_CONTROL_PAGE_SELECTION(true, false, "Tabbed Page Selection", GadgetCategory.CONTROL,
                "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/tabbedNavEditor.png", "controls/tabbednav/",
                "TS"),
        CONTROL_HYPERLINK(false, false, "Hyperlink", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "CH"),
        CONTROL_POPUP_WINDOW(false, false, "Popup Window", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "CP"),
        /**
         * Despite the EXTRAS_ name, this constant registers under SHAPES, so the SHAPES list ends
         * Line, Circle, Rectangle, Triangle, Frame.
         */
        EXTRAS_FRAME(true, false, "Frame", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/frame.png", "extras/frame/", "FR"),
        EXTRAS_CALCULATOR(false, false, "Calculator", GadgetCategory.EXTRAS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "CA"),
        EXTRAS_CAMERA(false, false, "Camera", GadgetCategory.EXTRAS, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/button-bw.png", "", "CM"),
        CUSTOM_IMAGE(false, false, "Custom", GadgetCategory.EXTRAS, "apps/images/htmleditor/icons/customEditor.png",
                "apps/images/htmleditor/customEditor.png", "", "CM"),
        BARCODES_UPC(true, true, "UPC Barcode", GadgetCategory.BARCODE, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/barcode1dEditor.png", "barcodes/1d/", "UP"),
        BARCODES_QR(true, true, "QR Barcode", GadgetCategory.BARCODE, "apps/images/htmleditor/icons/button.png",
                "apps/images/htmleditor/Barcode2dEditor.png", "barcodes/qrcode/", "QR");

        private boolean isVisible; // Indicates if this element is visible in the palette
        /**
         * Set per constant and exposed only through hasReadWriteAttributes(); this enum never
         * reads it itself.
         */
        private boolean hasReadWriteAttributes;
        private boolean keepProportional; // Indicates if this gadget keeps its proportions
        private String name; // Displays in application palette
        private GadgetCategory category;
        private ImageIcon icon;
        /**
         * Either a classpath-relative path, an absolute path built from the base path, or empty
         * for gadgets with no sketch, such as the shapes and text types.
         */
        private String sketchImage;
        private Image image;
        /**
         * Both constructors copy sketchImage into this field, so the two always hold the same
         * string.
         */
        private String imageName;
        /**
         * May be empty, as for the keyboards and recipe gadgets, and the strings are not uniform:
         * some end with a slash and some do not.
         */
        private String supportFileFolder;
        /**
         * Usually two letters, but empty for a few buttons, and not unique across constants:
         * SHAPES_LINE and METER_GRAPH_LINEAR both use "LI", and ENTRY_SPINNER and ENTRY_SLIDER
         * both use "ES", so a prefix alone does not identify a type.
         */
        private String prefix;

        /**
         * The eight-argument form, used by most constants, takes no keepProportional argument and
         * sets that field to false at the end.
         */
        GadgetType(boolean isVisible, boolean hasReadWriteAttributes, String name, GadgetCategory category, String iconPath,
                String sketchImage, String supportFileFolder, String prefix) {
            this.isVisible = isVisible;
            this.hasReadWriteAttributes = hasReadWriteAttributes;
            this.name = name;
            this.category = category;
            // The icon is resolved through the class loader while the enum initializes, so every
            // iconPath must name a resource on the classpath for GadgetType to load at all.
            this.icon = new ImageIcon(getClass().getClassLoader().getResource(iconPath));
            this.sketchImage = sketchImage;
            this.supportFileFolder = supportFileFolder;
            this.imageName = sketchImage;
            this.prefix = prefix;
            // This call is what makes the gadget appear in GadgetCategory.getGadgets; it runs
            // inside enum initialization, which is why getGadgets can trigger it by calling
            // values().
            category.addGadget(this);
            this.keepProportional = false;
        }

        /**
         * The nine-argument form, used where a gadget must keep its proportions (Push Button,
         * Dial, Triangle, Busy Indicator, Radial Gauge and two clocks), assigns the same fields
         * plus keepProportional.
         */
        GadgetType(boolean isVisible, boolean hasReadWriteAttributes, boolean keepProportional, String name, GadgetCategory category,
                String iconPath, String sketchImage, String supportFileFolder, String prefix) {
            this.isVisible = isVisible;
            this.hasReadWriteAttributes = hasReadWriteAttributes;
            this.keepProportional = keepProportional;
            this.name = name;
            this.category = category;
            this.icon = new ImageIcon(getClass().getClassLoader().getResource(iconPath));
            this.sketchImage = sketchImage;
            this.supportFileFolder = supportFileFolder;
            this.imageName = sketchImage;
            this.prefix = prefix;
            category.addGadget(this);
        }

        public boolean hasReadWriteAttributes() {
            return hasReadWriteAttributes;
        }

        /**
         * Resolves a gadget by display name, then returns every visible gadget in that gadget's
         * category, the named one included if it is visible; for example "Rocker Switch" is
         * hidden, but it still yields Radio Button, Buttons/Switches, Tri-State Toggle Switch and
         * Dial.
         */
        public static Vector<GadgetType> getVisibleGadgets(String name) {
            GadgetType match = null;
            // The loop does not stop at a hit, so if two constants shared a name the later one
            // would win; the current display names are all distinct.
            for (GadgetType gadget : GadgetType.values()) {
                if (gadget.getName().equals(name)) {
                    match = gadget;
                }
            }

            // The name must match some gadget's display name, since match is dereferenced here
            // without a check; a category label such as "Tanks" is not accepted.
            List gadgets = match.getCategory().getGadgets();
            Vector visible = new Vector();

            // Walking the category list by index keeps the declaration order, so the returned
            // Vector is a new list in palette order that callers may change without touching the
            // registry.
            for (int i = 0; i < gadgets.size(); i++) {
                if (((GadgetType) gadgets.get(i)).isVisible()) {
                    visible.add(((GadgetType) gadgets.get(i)));
                }
            }
            return visible;
        }

        /**
         * Matches against gadget display names rather than category labels, so
         * findCategory("Tank") gives TANKS while findCategory("Tanks") gives null; null is also
         * the result for an unknown or null name.
         */
        public static GadgetCategory findCategory(String name) {
            GadgetCategory match = null;

            for (GadgetType gadget : GadgetType.values()) {
                if (gadget.getName().equals(name)) {
                    match = gadget.getCategory();
                }
            }
            return match;
        }

        /**
         * Looks up a gadget by its display name with a linear scan, returning null when nothing
         * matches, including for a null name.
         */
        public static GadgetType findGadget(String name) {
            GadgetType match = null;

            // "Push Button" is not the display name of any constant, because BUTTON_PUSH is shown
            // as "Buttons/Switches", so this alias is checked before the scan to map that name
            // onto BUTTON_PUSH.
            if ("Push Button".equals(name)) {
                return BUTTON_PUSH;
            }

            // Without a break, the last matching constant is returned; with the current unique
            // names this is the only match.
            for (GadgetType gadget : GadgetType.values()) {
                if (gadget.getName().equals(name)) {
                    match = gadget;
                }
            }
            return match;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public String getName() {
            return name;
        }

        public String getPrefix() {
            return prefix;
        }

        public GadgetCategory getCategory() {
            return category;
        }

        /**
         * The image is obtained from ResourceManager.getSketchImage, with this constant passed as
         * the key.
         */
        public Image getImage() {
            return ResourceManager.getSketchImage(this);
        }

        public String getSketchImage() {
            return sketchImage;
        }

        public String getSupportFileFolder() {
            return supportFileFolder;
        }

        public boolean isKeepProportional() {
            return keepProportional;
        }

        /** Whether the gadget is one of the text gadgets. */
        public boolean isTextual() {
            return category == GadgetCategory.TEXT;
        }

        /**
         * Returns the palette name, so anything that renders a constant through toString shows,
         * for example, "Buttons/Switches" for BUTTON_PUSH rather than the constant identifier.
         */
        @Override
        public String toString() {
            return getName();
        }
    }
}
