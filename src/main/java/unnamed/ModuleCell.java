/*
 * Cell component showing one module in a column of the module table: it refreshes its values
 * before the table paints and gives the tags of its points to the tag monitor.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Vector;

import javax.swing.JPanel;

public abstract class ModuleCell extends JPanel {

	private final AdcModule module;

	protected ModuleCell(final AdcModule module) {
		this.module = module;
	}

	public AdcModule getModule() {
		return module;
	}

	/**
	 * Takes the current values of the module's points and, of its forceable points, the force state.
	 */
	public abstract void refresh();

	/**
	 * The tags of the module's points; null when the cell shows none.
	 */
	public abstract Vector<AdcAbstractTag> getTags();
}
