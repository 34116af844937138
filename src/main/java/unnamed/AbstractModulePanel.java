/*
 * Base editor of the points of an I/O module: it fills the point table of the module, adds
 * columns for per-channel status bits, and collects the point tags the editor names.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcIoStatusItem;
import com.renlalio.common.model.tag.AdcTag;

import java.util.AbstractMap;
import java.util.List;

public abstract class AbstractModulePanel extends AbstractConfigPanel {

	protected AbstractModulePanel() {
		super();
	}

	protected AbstractModulePanel(final boolean readOnly) {
		super(readOnly);
	}

	/**
	 * The module whose points the panel edits.
	 */
	protected abstract AdcIoModule getIoModule();

	/**
	 * Fills the table with one row per point of the module.
	 */
	protected void fillPointTable(final EditableTable table) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds a column showing the given status bit of each channel; nothing when there are none.
	 */
	protected void addStatusColumn(final EditableTable table, final List<AdcIoStatusItem> statusItems,
			final String title) {
		if (statusItems == null || statusItems.isEmpty()) {
			return;
		}
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Finishes the layout once the tables are filled.
	 */
	protected void completeSetup() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Records the renamed point tags in the edit.
	 */
	protected void applyPointTagNames(final ModuleConfigDialog2.TagNameEdit edit) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds the tags of the points with the editors of their names.
	 */
	protected void addPointTagValues(final List<AbstractMap.SimpleEntry<AdcTag, Validatable2>> list) {
		throw new UnsupportedOperationException("gap");
	}
}
