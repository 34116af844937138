/*
 * Holds one named style of a widget: its editor preview image path, whether the editor should
 * offer it, and its states indexed by state name. Both constructors fill the map through
 * addStates, and the shorter constructor leaves the style visible.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleData{
	private String editorURL;
	private String styleName;
	private final Map<String, GadgetStyleState> styleStateMap;
	private boolean visibleInEditor;

	public StyleData(String styleName,String editorURL, List<GadgetStyleState> styleStates) {
		styleStateMap = new HashMap<>();
		this.editorURL = editorURL;
		this.styleName = styleName;
		this.visibleInEditor = true;
		addStates(styleStates);
	}

	public StyleData(String styleName, String editorURL, List<GadgetStyleState> styleStates, boolean visible){
		styleStateMap = new HashMap<>();
		this.editorURL = editorURL;
		this.styleName = styleName;
		this.visibleInEditor = visible;
		addStates(styleStates);
	}

	/**
	 * Cycles through a list of Style States and inserts them into a HashMap
	 * @param styleStates : The List of Style States
	 */
	private void addStates( List<GadgetStyleState> styleStates ){
		// A null list throws NullPointerException here. A state whose name repeats replaces the
		// earlier one, so the map can hold fewer entries than the list.
		for( GadgetStyleState style : styleStates ){
			styleStateMap.put( style.getStateName() , style );
		}
	}

	public Map<String, GadgetStyleState> getStyleStateMap() {
		// Returns the live map, so changes a caller makes show up in this style.
		return styleStateMap;
	}

	public String getEditorURL() {
		return editorURL;
	}

	public boolean isVisibleInEditor() {
		return visibleInEditor;
	}

	@Override
	public String toString() {
		return "StyleData [editorURL=" + editorURL + ", styleName=" + styleName + ", styleStateMap=" + styleStateMap
				+ "]";
	}
}
