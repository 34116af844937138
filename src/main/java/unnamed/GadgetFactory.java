/*
 * Builds editor gadgets and returns them placed on the grid with a gadget id. createGadget is the
 * single construction path: it picks a concrete class from the gadget type, snaps the start point
 * to the grid, sizes the bounds from the new gadget's own default size, and allocates an id from
 * HMIDataManager when the gadget has none. createFromData first rewrites legacy definition names
 * to current type names, then builds through createGadget and applies the stored data.
 * convertGadget also builds through createGadget, then copies state across from the old gadget.
 */
package unnamed;

import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMIDataManager;

import java.awt.Point;

public class GadgetFactory
{
    /**
     * Eagerly created at class load, so getInstance never returns null and needs no locking.
     */
    private static GadgetFactory instance = new GadgetFactory();

    /**
     * Created once at class load and shared through a public static field; nothing in this class
     * reads it.
     */
    public static WidgetResizer registry = new WidgetResizer();

    private GadgetFactory()
    {
    }

    public static GadgetFactory getInstance()
    {
        return instance;
    }

    /**
     * The replacement keeps the old gadget's location and gets its grid snapping, default size and
     * id from createGadget before copyFrom runs. Returning a new object means the caller must swap
     * it in wherever the old gadget was held.
     */
    public HmiGadget convertGadget(HmiGadget oldGadget, GadgetPalette.GadgetType newType)
    {
        HmiGadget newGadget = this.createGadget(oldGadget.getLocation(), newType);
        // Runs after construction so that whatever copyFrom carries over is applied on top of the
        // new type's defaults.
        newGadget.copyFrom(oldGadget);
        return newGadget;
    }

    /**
     * Definitions saved under older names are translated first so that findGadget can resolve
     * them; for example "Tabbed Selection" becomes "Tabbed Page Selection". Names not listed pass
     * through unchanged.
     */
    public HmiGadget createFromData(GadgetData gadgetData)
    {
        // Map legacy definition names onto the current gadget type names
        String hmg = gadgetData.getDefinition();
        if ("Page Selection".equals(hmg))
        {
            hmg = "Hamburger Menu";
        }
        else if ("Tabbed Selection".equals(hmg))
        {
            hmg = "Tabbed Page Selection";
        }
        else if ("Digital 2".equals(hmg))
        {
            hmg = "Digital 2 (Round)";
        }
        else if ("Include Frame Shadow".equals(hmg))
        {
            hmg = "Include Shadow";
        }
        else if ("Frame Border Color".equals(hmg))
        {
            hmg = "Border Color";
        }
        else if ("Bistate Buttons/Switches".equals(hmg))
        {
            hmg = "Buttons/Switches";
        }
        else if ("Tri State Toggle Switch".equals(hmg))
        {
            hmg = "Tri-State Toggle Switch";
        }
        else if ("Bar Graph ".equals(hmg))
        {
            hmg = "Bar Graph";
        }
        else if ("Pie Chart Graph ".equals(hmg))
        {
            hmg = "Pie Chart Graph";
        }
        // The name is trimmed before lookup, and the point comes from the stored X and Y before
        // createGadget snaps it to the grid.
        HmiGadget newGadget = this.createGadget(
                new Point(gadgetData.getLocationX(), gadgetData.getLocationY()),
                GadgetPalette.GadgetType.findGadget(hmg.trim()));
        // Applied last, so the saved data is laid over the defaults createGadget set, including
        // any id it allocated.
        newGadget.applyGadgetData(gadgetData);

        return newGadget;
    }

    /**
     * The type must be one of the cases below, because the code after the switch dereferences
     * gadget with no null check. The type is passed into every constructor, which lets one class
     * serve several types.
     */
    public HmiGadget createGadget(Point startPoint, GadgetPalette.GadgetType type)
    {
        HmiGadget gadget = null;

        // Several types share a class and are told apart only by the type argument, such as
        // BUTTON_ROCKER and BUTTON_ROCKER_NC, or BITMAP_CUSTOM_STATIC and BITMAP_ANIMATED_GIF.
        switch (type)
        {
            case EXTRAS_FRAME:
                gadget = new FrameGadget(startPoint, type);
                break;
            //indicators begin
            case INDICATORS_PROGRESSBAR:
                gadget = new ProgressBarGadget(startPoint, type);
                break;
            case METER_GRAPH_ANALOG:
                gadget = new GaugeTagGadget(startPoint, type);
                break;
            case METER_GRAPH_BAR_CHART:
                gadget = new BarChartGadget(startPoint, type);
                break;
            case METER_GRAPH_LINE:
                gadget = new LineChartGadget(startPoint, type);
                break;
            case METER_GRAPH_PIE_CHART:
                gadget = new PieChartGadget(startPoint, type);
                break;
            case METER_GRAPH_PID_BAR:
                gadget = new PidBarGadget(startPoint, type);
                break;
            case METER_GRAPH_PID_LINE:
                gadget = new PidLineGadget(startPoint, type);
                break;
            //button gadgets begin
            case BUTTON_IMAGE:
                gadget = new ImageButtonGadget(startPoint, type);
                break;
            case BUTTON_PUSH:
                gadget = new ButtonGadget(startPoint, type);
                break;
            case BUTTON_TOGGLE_NC:
                gadget = new StatusIndicatorGadget(startPoint, type);
                break;
            case BUTTON_ROCKER:
                gadget = new SwitchGadget(startPoint, type);
                break;
            case BUTTON_ROCKER_NC:
                gadget = new SwitchGadget(startPoint, type);
                break;
            case BUTTON_TOGGLE_NO:
                gadget = new ToggleSwitchGadget(startPoint, type);
                break;
            case BUTTON_DIAL:
                gadget = new DialGadget(startPoint, type);
                break;
            case BUTTON_RADIO_GROUP:
                gadget = new RadioButtonGadget(startPoint, type);
                break;
            case BUTTON_TOGGLE_TRI:
                gadget = new TristateGadget(startPoint, type);
                break;
            case INDICATORS_LIGHT:
                gadget = new IndicatorGadget(startPoint, type);
                break;
            case INDICATORS_TRAFFIC_LIGHT:
                gadget = new TrafficLightGadget(startPoint, type);
                break;
            //graphic gadgets begin
            case BITMAP_CUSTOM_STATIC:
                gadget = new StaticRegionGadget(startPoint, type);
                break;
            case BITMAP_ANIMATED_GIF:
                gadget = new StaticRegionGadget(startPoint, type);
                break;
            //text gadgets begin
            case TEXT_STATIC:
                gadget = new StaticTextGadget(startPoint, type);
                break;
            case TEXT_DYNAMIC:
                gadget = new DynamicTextGadget(startPoint, type);
                break;
            case METER_GRAPH_LINEAR:
                gadget = new ThermometerGadget(startPoint, type);
                break;
            case METER_GRAPH_RADIAL:
                gadget = new RadialGaugeGadget(startPoint, type);
                break;
            case CONTROL_HYPERLINK:
                gadget = new AddUrlGadget(startPoint, type);
                break;
            case BARCODES_UPC:
                gadget = new BarcodeGadget(startPoint, type);
                break;
            case BARCODES_QR:
                gadget = new QrcodeGadget(startPoint, type);
                break;
            // CLOCK_DIGITAL_1 builds DigitalClock1Gadget and CLOCK_DIGITAL_2 builds
            // DigitalClockGadget; change this pairing only together with the gadget classes.
            case CLOCK_DIGITAL_1:
                gadget = new DigitalClock1Gadget(startPoint, type);
                break;
            case CLOCK_DIGITAL_2:
                gadget = new DigitalClockGadget(startPoint, type);
                break;
            case CLOCK_ANALOG:
                gadget = new AnalogClockGadget(startPoint, type);
                break;
            case INDICATORS_MARQUEE:
                gadget = new MarqueeGadget(startPoint, type);
                break;
            case METER_GRAPH_DIGITAL:
                gadget = new DigitalGaugeGadget(startPoint, type);
                break;
            // INDICATORS_ASCII maps to AsciiIndicatorWidget, while INDICATORS_NUMERICAL maps to
            // NumericalIndicatorGadget.
            case INDICATORS_ASCII:
                gadget = new AsciiIndicatorWidget(startPoint, type);
                break;
            case INDICATORS_NUMERICAL:
                gadget = new NumericalIndicatorGadget(startPoint, type);
                break;
            case INDICATORS_MULTI_STATE:
                gadget = new MultistateGadget(startPoint, type);
                break;
            //shapes
            case SHAPES_LINE:
                gadget = new LineGadget(startPoint, type);
                break;
            case SHAPES_RECTANGLE:
                gadget = new SquareGadget(startPoint, type);
                break;
            case SHAPES_CIRCLE:
                gadget = new CircleGadget(startPoint, type);
                break;
            case SHAPES_TRIANGLE:
                gadget = new TriangleGadget(startPoint, type);
                break;
            // data entry
            case ENTRY_SPINNER:
                gadget = new SpinnerGadget(startPoint, type);
                break;
            // ENTRY_ASCII builds DataEntryGadget, while ENTRY_NUMERICAL builds NumericalEntryGadget.
            case ENTRY_ASCII:
                gadget = new DataEntryGadget(startPoint, type);
                break;
            case ENTRY_NUMERICAL:
                gadget = new NumericalEntryGadget(startPoint, type);
                break;
            case CONTROL_PAGE_SELECTION:
                gadget = new BurgerNavGadget(startPoint, type);
                break;
            case INDICATORS_BUSYIND:
                gadget = new BusySpinnerGadget(startPoint, type);
                break;
            case ENTRY_INC_DEC:
                gadget = new NumberIncrementGadget(startPoint, type);
                break;
            case ELBOW:
                gadget = new PlumbingElbowGadget(startPoint, type);
                break;
            case TEE:
                gadget = new PlumbingTeeGadget(startPoint, type);
                break;
            case PIPE:
                gadget = new VerticalPipeGadget(startPoint, type);
                break;
            case TANK:
                gadget = new TankGadget(startPoint, type);
                break;
            case ALARM_TABLE:
                gadget = new AlarmTableGadget(startPoint, type);
                break;
            case BINARY_VALVE:
                gadget = new ImageValveGadget(startPoint, type);
                break;
            case TABBED_CONTROL_PAGE_SELECTION:
                gadget = new TabbedNavGadget(startPoint, type);
                break;

        }

        // The stored position can differ from startPoint after snapping. Width and height come
        // from the gadget's own default size, not from the caller.
        Point realStartPoint = HmiGadget.snapToGrid(startPoint.x, startPoint.y, false);
        gadget.setBounds(realStartPoint.x, realStartPoint.y, gadget.getGadgetSize().width, gadget.getGadgetSize().height);
        // An id is allocated only when the gadget lacks one, so any id already present is kept and
        // not replaced.
        if (!gadget.getGadgetData().hasGadgetId())
        {
            int id = HMIDataManager.getInstance().allocateGadgetId();
            gadget.getGadgetData().setGadgetId(id);
        }

        return gadget;
    }
}
