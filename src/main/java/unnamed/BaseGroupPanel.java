/*
 * Panel of a controller system (the PX groups of a PLC): one BaseGroupView row per group, stacked
 * from top to bottom, with the selected group as the one the group views work on.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class BaseGroupPanel extends JComponent implements GroupPanel {

	private AdcPlc plc;
	private ControllerSystem system;
	private final List<BaseGroupView> views = new ArrayList<BaseGroupView>();
	private int selectedIndex = -1;

	public BaseGroupPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void setModel(final AdcPlc plc, final ControllerSystem system) {
		this.plc = plc;
		this.system = system;
	}

	/**
	 * Builds one row per group of the system.
	 */
	@Override
	public void init() {
		destroy();
		if (system != null) {
			for (final AdcBaseGroup group : system) {
				final BaseGroupView view = new BaseGroupView(this, group);
				views.add(view);
				add(view);
			}
		}
		revalidate();
		repaint();
	}

	@Override
	public void destroy() {
		for (final BaseGroupView view : views) {
			if (view.getChassisPanel() != null) {
				view.destroy();
			}
		}
		views.clear();
		removeAll();
		selectedIndex = -1;
	}

	@Override
	public ControllerSystem getControllerSystem() {
		return system;
	}

	@Override
	public AdcPlc getPlc() {
		return plc;
	}

	@Override
	public AdcBaseGroup getBaseGroup2() {
		if (system == null || selectedIndex < 0 || selectedIndex >= system.size()) {
			return null;
		}
		return new ArrayList<AdcBaseGroup>(system).get(selectedIndex);
	}

	@Override
	public ChassisView getModuleSlot(final int slot) {
		return (slot >= 0 && slot < views.size()) ? views.get(slot).getChassisPanel() : null;
	}

	@Override
	public void refresh() {
		init();
	}

	@Override
	public void showGroup(final AdcBaseGroup group) {
		if (system != null) {
			selectedIndex = new ArrayList<AdcBaseGroup>(system).indexOf(group);
		}
		repaint();
	}

	/**
	 * Selects room for size modules in the group, after its last module; false when the group is
	 * not shown or the CPU takes no more than the modules the system already has.
	 */
	public boolean trySelect(final AdcBaseGroup group, final int size) {
		final int index = (system == null) ? -1 : new ArrayList<AdcBaseGroup>(system).indexOf(group);
		if (index < 0 || !(plc.getCpuModule() instanceof AdcCpuModule.RemoteInterface)) {
			return false;
		}
		int modules = 0;
		for (final AdcBaseGroup each : system) {
			modules += each.getChassis(0).getNumModules();
		}
		return modules + size <= ((AdcCpuModule.RemoteInterface) plc.getCpuModule()).getMaxNumPxModules()
				&& isSlotFree(index, group.getChassis(0).getNumModules());
	}

	/**
	 * Selects the slot of the group row at index, when its chassis view takes the selection.
	 */
	@Override
	public boolean isSlotFree(final int index, final int slots) {
		final ChassisView view = getModuleSlot(index);
		if (view != null && view.selectSlot(slots)) {
			selectedIndex = index;
			return true;
		}
		return false;
	}

	@Override
	public void clearSelection() {
		for (final BaseGroupView view : views) {
			if (view.getChassisPanel() != null) {
				view.getChassisPanel().clearSelection();
			}
		}
	}

	@Override
	public void repaintAll() {
		repaint();
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** Shows the next group's row in the header. */
	@Override
	public void selectItem(final BaseHeaderPanel item) {
		showRow(item, selectedIndex + 1);
	}

	/** Shows the previous group's row in the header. */
	@Override
	public void deselectItem(final BaseHeaderPanel item) {
		showRow(item, selectedIndex - 1);
	}

	private void showRow(final BaseHeaderPanel item, final int index) {
		selectedIndex = index;
		item.showBase(views.get(index).getChassisPanel(), index + 1, views.size());
	}

	@Override
	public boolean hasChanges() {
		return false;
	}
}
