/*
 * Builds a fixed catalogue of image styles once, at class load, for three widget kinds
 * (PushButton, Indicator, Tank) and exposes it through getWidgetStyles. Each widget gets a
 * WidgetStyleMetrics holding its name, a state count and an insertion-ordered map from display key
 * to StyleData. Each StyleData in turn maps state names to lit and unlit image paths. All paths
 * are plain strings built on styleDirectory, so nothing here checks that the files exist.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WidgetStyleRegistry{
	/**
	 * The resource directory plus a platform separator, then "styles/" with a forward slash. Every
	 * image path below is this prefix plus a relative path such as "Toggle/Toggle_ON.svg".
	 */
	private final static String styleDirectory = AdcSystem.getResourceDirectory() + File.separator + "styles" + "/";
	
	/**
	 * Maps each widget name to its style metrics. It is filled only by the static block below and
	 * is never cleared.
	 */
	private final static Map<String, WidgetStyleMetrics> metricsByWidget;

	static{
		// Each brace block below builds one widget's style map in isolation, so its local lists
		// and maps cannot leak into the next block.
		metricsByWidget = new HashMap<>();
		{
			// PushButton styles
			final Map<String, StyleData> pushButtonStyles = new LinkedHashMap<>();
			{
				//
				// transparent -- !shouldDisplay!
				//
				List<GadgetStyleState> styleStates = new ArrayList<GadgetStyleState>();
				// The lit and unlit paths both point at the same transparent image, so this style
				// looks identical in either state.
				styleStates.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Transparent/transparent.png", styleDirectory + "Transparent/transparent.png") );
				styleStates.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Transparent/transparent.png", styleDirectory + "Transparent/transparent.png") );
				// The map key "Blank Rectangle" differs from the StyleData name "Transparent", and
				// lookups use the key. The false flag hides the style from the editor.
				pushButtonStyles.put("Blank Rectangle" , new StyleData("Transparent", styleDirectory + "Transparent/transparentEditor.png", styleStates, false) );
	
				//
				// Square Pushbutton
				//
				pushButtonStyles.put("Square Pushbutton" , new StyleData("Square Pushbutton", styleDirectory + "Square_Pushbutton/push_buttonEditor.png", new ArrayList<GadgetStyleState>(), false) );
	
				//
				// Flat Knob Toggle
				//
				pushButtonStyles.put("Flat Knob Toggle", new StyleData("Toggle", styleDirectory + "Toggle/toggleEditor.png", new ArrayList<GadgetStyleState>(), false) );
	
				//
				// Round Pushbutton
				//
				List<GadgetStyleState> styleStates1 = new ArrayList<GadgetStyleState>();
				styleStates1.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Round_Pushbutton/RoundPushbutton_OFF_Lit.svg", styleDirectory + "Round_Pushbutton/RoundPushbutton_OFF.svg") );
				styleStates1.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Round_Pushbutton/RoundPushbutton_ON_Lit.svg", styleDirectory + "Round_Pushbutton/RoundPushbutton_ON.svg") );
				// This style is visible by default because the four-argument constructor is not
				// used. Lit paths carry the _Lit suffix and unlit ones do not.
				pushButtonStyles.put("Round Pushbutton" , new StyleData("Round", styleDirectory + "Round_Pushbutton/RoundPushbutton_Editor.png", styleStates1) );
	
				//
				// Sawtooth Bezel Pushbutton
				//
				List<GadgetStyleState> styleStates2 = new ArrayList<GadgetStyleState>();
				styleStates2.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Saw_Bezel_Button/SawtoothPushbutton_OFF_Lit.svg", styleDirectory + "Saw_Bezel_Button/SawtoothPushbutton_OFF.svg") );
				styleStates2.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Saw_Bezel_Button/SawtoothPushbutton_ON_Lit.svg", styleDirectory + "Saw_Bezel_Button/SawtoothPushbutton_ON.svg") );
				pushButtonStyles.put("Round Pushbutton w/ Sawtooth Bezel" , new StyleData("Saw_Bezel_Button", styleDirectory + "Saw_Bezel_Button/SawtoothPushbutton_Editor.png", styleStates2) );
	
				//
				// Hex Round Pushbutton
				//
				List<GadgetStyleState> styleStates3 = new ArrayList<GadgetStyleState>();
				styleStates3.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Hex_Pushbutton/HexPushbuttonRound_OFF_Lit.svg", styleDirectory + "Hex_Pushbutton/HexPushbuttonRound_OFF.svg") );
				styleStates3.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Hex_Pushbutton/HexPushbuttonRound_ON_Lit.svg", styleDirectory + "Hex_Pushbutton/HexPushbuttonRound_ON.svg") );
				pushButtonStyles.put("Hex Pushbutton w/ Round Bezel" , new StyleData("Round_Green_Hex", styleDirectory + "Hex_Pushbutton/HexPushbuttonRound_Editor.png", styleStates3) );
	
				//
				// Hex Pushbutton
				//
				List<GadgetStyleState> styleStates4 = new ArrayList<GadgetStyleState>();
				styleStates4.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Hex_Pushbutton/HexPushbutton_OFF_Lit.svg", styleDirectory + "Hex_Pushbutton/HexPushbutton_OFF.svg") );
				styleStates4.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Hex_Pushbutton/HexPushbutton_ON_Lit.svg", styleDirectory + "Hex_Pushbutton/HexPushbutton_ON.svg") );
				pushButtonStyles.put("Hex Pushbutton" , new StyleData("Hex_Pushbutton", styleDirectory + "Hex_Pushbutton/HexPushbutton_Editor.png", styleStates4) );
	
				//
				// Plunger 3D Pushbutton
				//
				List<GadgetStyleState> styleStates5 = new ArrayList<GadgetStyleState>();
				styleStates5.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Plunger_Pushbutton/PlungerPushbutton3D_OFF_Lit.svg", styleDirectory + "Plunger_Pushbutton/PlungerPushbutton3D_OFF.svg") );
				styleStates5.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Plunger_Pushbutton/PlungerPushbutton3D_ON_Lit.svg", styleDirectory + "Plunger_Pushbutton/PlungerPushbutton3D_ON.svg") );
				pushButtonStyles.put("Plunger 3D Pushbutton" , new StyleData("Plunger_3D", styleDirectory + "Plunger_Pushbutton/PlungerPushbutton3D_Editor.png", styleStates5) );
	
				//
				// Toggle
				//
				List<GadgetStyleState> styleStates6 = new ArrayList<GadgetStyleState>();
				// On is added before Off here, unlike the other push buttons. The order does not
				// matter because StyleData keys states by name in a HashMap.
				styleStates6.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Toggle/Toggle_ON_Lit.svg", styleDirectory + "Toggle/Toggle_ON.svg") );
				styleStates6.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Toggle/Toggle_OFF_Lit.svg", styleDirectory + "Toggle/Toggle_OFF.svg") );
				// The StyleData name "Toggle" is also used by the "Flat Knob Toggle" entry; only
				// the outer map keys are distinct.
				pushButtonStyles.put("Toggle" , new StyleData("Toggle", styleDirectory + "Toggle/knobToggleEditor.png", styleStates6) );
	
				//
				// Toggle Rocker Hex Bezel
				//
				List<GadgetStyleState> styleStates7 = new ArrayList<GadgetStyleState>();
				styleStates7.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Toggle/ToggleHexRocker_ON_Lit.svg", styleDirectory + "Toggle/ToggleHexRocker_ON.svg") );
				styleStates7.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Toggle/ToggleHexRocker_OFF_Lit.svg", styleDirectory + "Toggle/ToggleHexRocker_OFF.svg") );
				// Hidden from the editor, like Flat Rocker Switch below, even though both carry
				// full on/off state images.
				pushButtonStyles.put("Toggle Rocker w/ Hex Bezel" , new StyleData("Toggle_Hex_Rocker", styleDirectory + "Toggle/ToggleHexRocker_Editor.png", styleStates7, false) );
	
				//
				// Flat Rocker Switch
				//
				List<GadgetStyleState> styleStates8 = new ArrayList<GadgetStyleState>();
				styleStates8.add( new GadgetStyleState("Off Image", "Off State", styleDirectory + "Flat_Rocker/RockerSwitch_OFF_Lit.svg", styleDirectory + "Flat_Rocker/RockerSwitch_OFF.svg") );
				styleStates8.add( new GadgetStyleState("On Image", "On State", styleDirectory + "Flat_Rocker/RockerSwitch_ON_Lit.svg", styleDirectory + "Flat_Rocker/RockerSwitch_ON.svg") );
				pushButtonStyles.put("Flat Rocker Switch" , new StyleData("Flat_Rocker", styleDirectory + "Flat_Rocker/RockerSwitch_Editor.png", styleStates8, false) );

			}
			// The 2 passed here is the widget's state count. It matches the Off and On states
			// defined by the pushbutton styles that have images.
			final WidgetStyleMetrics pushButtonStyleMetrics = new WidgetStyleMetrics("PushButton", 2, pushButtonStyles );
			// Stored under getWidgetName(), so the key is "PushButton". Because pushButtonStyles
			// is a LinkedHashMap, its insertion order is kept.
			metricsByWidget.put( pushButtonStyleMetrics.getWidgetName() , pushButtonStyleMetrics );
		}
		{
			//
			// Indicator styles
			//
			// Square Indicator
			final Map<String, StyleData> indicatorStyles = new LinkedHashMap<>();
			{
				List<GadgetStyleState> styleStates = new ArrayList<GadgetStyleState>();
				// Square Indicator uses its editor preview image for both the lit and the unlit
				// look, so it shows no on/off change.
				styleStates.add( new GadgetStyleState("Indicator", "Indicator", styleDirectory + "Square_Indicator/light_indicatorEditor.png", styleDirectory+ "Square_Indicator/light_indicatorEditor.png" ) );
				indicatorStyles.put("Square Indicator", new StyleData("Square_Indicator", styleDirectory + "Square_Indicator/light_indicatorEditor.png", styleStates ) );
	
				// Oval
				List<GadgetStyleState> styleStates2 = new ArrayList<GadgetStyleState>();
				// Indicators have a single state named "Indicator". On and off are told apart only
				// by its lit path (the ON image) and its unlit path (the OFF image).
				styleStates2.add( new GadgetStyleState("Indicator", "Indicator", styleDirectory + "Oval_Indicator/ovalIndicator_ON.svg", styleDirectory + "Oval_Indicator/ovalIndicator_OFF.svg" ) );
				indicatorStyles.put("Oval", new StyleData("Oval_Indicator",  styleDirectory + "Oval_Indicator/ovalIndicator_Editor.png", styleStates2 ) );
	
				// Hex Bezel
				List<GadgetStyleState> styleStates3 = new ArrayList<GadgetStyleState>();
				styleStates3.add( new GadgetStyleState("Indicator", "Indicator", styleDirectory + "Hex_Bezel_Indicator/HexBezelIndicator_ON.svg", styleDirectory + "Hex_Bezel_Indicator/HexBezelIndicator_OFF.svg" ) );
				indicatorStyles.put("Hex Bezel", new StyleData("Hex_Bezel_Indicator",  styleDirectory + "Hex_Bezel_Indicator/HexBezelIndicator_Editor.png", styleStates3 ) );
	
				// Smooth Bezel
				List<GadgetStyleState> styleStates4 = new ArrayList<GadgetStyleState>();
				styleStates4.add( new GadgetStyleState("Indicator", "Indicator", styleDirectory + "Smooth_Indicator/SmoothIndicator_ON.svg", styleDirectory + "Smooth_Indicator/SmoothIndicator_OFF.svg" ) );
				indicatorStyles.put("Smooth Bezel", new StyleData("Smooth_Indicator",  styleDirectory + "Smooth_Indicator/SmoothIndicator_Editor.png", styleStates4 ) );
	
				// Elevator Button
				List<GadgetStyleState> styleStates5 = new ArrayList<GadgetStyleState>();
				styleStates5.add( new GadgetStyleState("Indicator", "Indicator", styleDirectory + "Elevator_Indicator/ElevatorButtonIndicator_ON.svg", styleDirectory + "Elevator_Indicator/ElevatorButtonIndicator_OFF.svg" ) );
				indicatorStyles.put("Elevator Button", new StyleData("Elevator_Indicator",  styleDirectory + "Elevator_Indicator/ElevatorButtonIndicator_Editor.png", styleStates5 ) );
			}
			// The state count is 2 even though each indicator style defines one state object; the
			// two looks are that object's lit and unlit paths.
			final WidgetStyleMetrics indicatorStyleMetrics = new WidgetStyleMetrics("Indicator", 2, indicatorStyles );
			metricsByWidget.put( indicatorStyleMetrics.getWidgetName() , indicatorStyleMetrics );
		}
		{
			// Tank styles
			final Map<String, StyleData> tankStyles = new LinkedHashMap<>();
			{
				List<GadgetStyleState> styleStates1 = new ArrayList<GadgetStyleState>();
				// Tank's single "Only" state uses the same silo image for lit and unlit.
				styleStates1.add( new GadgetStyleState("Only", "Only", styleDirectory + "Tank/tank_wide_silo.svg", styleDirectory + "Tank/tank_wide_silo.svg" ) );
				// Built with visibleInEditor false, so Tank's only style is a hidden one.
				tankStyles.put("Wide Silo", new StyleData("Wide Silo",  styleDirectory + "Tank/tank_wide_silo_Editor.png", styleStates1, false ) );
			}
			// A state count of 1 matches the single "Only" state.
			final WidgetStyleMetrics tankStyleMetrics = new WidgetStyleMetrics("Tank", 1, tankStyles );
			metricsByWidget.put( tankStyleMetrics.getWidgetName() , tankStyleMetrics );
		}
	}

	/**
	 * Returns the shared static map itself, not a copy. A caller that adds or removes entries
	 * changes the catalogue for every other caller.
	 */
	public static Map<String, WidgetStyleMetrics> getWidgetStyles() {
		return metricsByWidget;
	}
}
