/*
 * Tab of a high-speed or AMC module: the module it shows, its tables, and the values it loads from
 * and saves to the module. A view without editable values keeps the defaults.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;

interface ModuleTestView {

	AdcModule getModule();

	List<? extends JTable> getTables();

	default int getSortOrder() {
		return 0;
	}

	default void setSortOrder(final int sortOrder) {
	}

	default void setTabIndex(final int index) {
	}

	default HashMap<String, Object> fillState(final HashMap<String, Object> restoreState, final int flags) {
		return restoreState;
	}

	default boolean isReady() {
		return true;
	}

	/**
	 * The operand entries of the view, for the verifier.
	 */
	default List<ConfigItem> collectItems() {
		return new ArrayList<ConfigItem>();
	}

	default void loadFrom(final AdcModule module) {
	}

	default void saveTo(final AdcModule module) {
	}

	default boolean validateEntries() {
		return true;
	}

	/**
	 * Adds the view's values to the parameter map, keyed by property name.
	 */
	default HashMap<String, Object> collectInto(final HashMap<String, Object> parameters, final AdcModule module) {
		return parameters;
	}
}
