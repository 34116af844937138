/*
 * Base of the PLC overview tabs that show one row per item of a list the connected PLC holds.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;
import java.util.List;

public abstract class PlcListTab<T> extends HierarchicalTablePanel {

	public PlcListTab(final String base, final String title) {
		super(base, title);
	}

	/**
	 * The items of the PLC, one row each.
	 */
	abstract List<T> getItems(AdcPlc plc);

	/**
	 * The texts of an item's row, one per column.
	 */
	abstract List<String> getRow(T item);

	@Override
	Runnable createRefreshTask() {
		return () -> {
			final List<List<String>> rows = new ArrayList<List<String>>();
			final AdcPlc plc = PlcManager.getPlc();
			if (plc != null) {
				for (final T item : getItems(plc)) {
					rows.add(getRow(item));
				}
			}
			setData(rows);
		};
	}
}
