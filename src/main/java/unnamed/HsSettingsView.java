/*
 * Tab of a high-speed module's editor: a table of settings, one a row. The module tab (channel 0)
 * holds the module's name; a channel tab the name, scaling and position range of that channel.
 * The name in the first row must be new to the project when it is changed.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.hsio.AdcHsChannelSetup;
import com.renlalio.common.model.plc.hsio.AdcHsModule;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

abstract class HsSettingsView extends JPanel implements ModuleTestView, UniqueNameView {

	private static final String[] MODULE_ROWS = { "Module Name" };
	private static final String[] CHANNEL_ROWS = { "Channel Name", "Pulses per Unit", "Seconds per Unit",
			"Position Scaler", "Position Range Type" };

	private final HsModulePanel owner;
	private final AdcHsModule module;
	private final int channel;
	private final DefaultTableModel settings = new DefaultTableModel(new Object[] { "Setting", "Value" }, 0) {
		@Override
		public boolean isCellEditable(final int row, final int column) {
			return column == 1;
		}
	};
	private final JTable table = new JTable(settings);
	/** The name as loaded: the module holds it already, so it is no duplicate. */
	private String loadedName = "";

	protected HsSettingsView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
		super(new BorderLayout());
		this.owner = owner;
		this.module = module;
		this.channel = channel;
		for (final String label : channel == 0 ? MODULE_ROWS : CHANNEL_ROWS) {
			settings.addRow(new Object[] { label, "" });
		}
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
	}

	HsModulePanel getOwnerPanel() {
		return owner;
	}

	/**
	 * The channel the view edits (1 or 2); 0 for the module tab.
	 */
	public int getChannel() {
		return channel;
	}

	@Override
	public AdcModule getModule() {
		return module;
	}

	@Override
	public List<? extends JTable> getTables() {
		return Collections.singletonList(table);
	}

	private AdcHsChannelSetup getSetup(final AdcHsModule hsModule) {
		return channel == 1 ? hsModule.getCh1Setup() : hsModule.getCh2Setup();
	}

	private String text(final int row) {
		final Object value = settings.getValueAt(row, 1);
		return value == null ? "" : value.toString().trim();
	}

	private void show(final int row, final Object value) {
		settings.setValueAt(value == null ? "" : String.valueOf(value), row, 1);
	}

	@Override
	public void loadFrom(final AdcModule source) {
		final AdcHsModule hsModule = (AdcHsModule) source;
		if (channel == 0) {
			show(0, hsModule.getModuleName());
		} else {
			final AdcHsChannelSetup setup = getSetup(hsModule);
			show(0, setup.getChannelName());
			show(1, setup.getPulsesPerUnit());
			show(2, setup.getSecondsPerUnit());
			show(3, setup.getPositionScaler());
			show(4, setup.getPositionRangeType());
		}
		loadedName = text(0);
	}

	/**
	 * A copy of the module's setup of this channel with the values of the table; the values are
	 * checked by validateEntries first.
	 */
	private AdcHsChannelSetup toSetup(final AdcHsModule hsModule) {
		final AdcHsChannelSetup current = getSetup(hsModule);
		final AdcHsChannelSetup setup = new AdcHsChannelSetup(channel);
		setup.setChannelName(text(0).isEmpty() ? null : text(0));
		setup.setPulsesPerUnit(Double.parseDouble(text(1)));
		setup.setSecondsPerUnit(Double.parseDouble(text(2)));
		setup.setPositionScaler(Double.parseDouble(text(3)));
		setup.setPositionRangeType(Integer.parseInt(text(4)));
		setup.setCurrPosFeedback(current.getCurrPosFeedback());
		setup.setCurrVelFeedback(current.getCurrVelFeedback());
		setup.setChannelStatusFeedback(current.getChannelStatusFeedback());
		return setup;
	}

	/**
	 * Writes the settings to the module as the user leaves the tab; the names wait for OK, which
	 * checks them first.
	 */
	@Override
	public void saveTo(final AdcModule target) {
		if (channel > 0 && validValues()) {
			final AdcHsModule hsModule = (AdcHsModule) target;
			final AdcHsChannelSetup setup = toSetup(hsModule);
			setup.setChannelName(getSetup(hsModule).getChannelName());
			if (channel == 1) {
				hsModule.setCh1Setup(setup);
			} else {
				hsModule.setCh2Setup(setup);
			}
		}
	}

	@Override
	public HashMap<String, Object> collectInto(final HashMap<String, Object> parameters, final AdcModule target) {
		if (channel == 0) {
			parameters.put("ModuleName", text(0).isEmpty() ? null : text(0));
		} else if (validValues()) {
			parameters.put("Ch" + channel + "Setup", toSetup((AdcHsModule) target));
		}
		return parameters;
	}

	/** Whether the scaling rows hold numbers above zero and the range type a whole number. */
	private boolean validValues() {
		return channel == 0 || invalidRow() < 0;
	}

	/** The first row whose value does not fit; -1 when all do. */
	private int invalidRow() {
		for (int row = 1; row <= 3; row++) {
			try {
				if (!(Double.parseDouble(text(row)) > 0)) {
					return row;
				}
			} catch (final NumberFormatException e) {
				return row;
			}
		}
		return text(4).matches("\\d+") ? -1 : 4;
	}

	@Override
	public boolean validateEntries() {
		final int row = channel == 0 ? -1 : invalidRow();
		if (row >= 0) {
			JOptionPane.showMessageDialog(this, "'" + text(row) + "' is not a valid " + settings.getValueAt(row, 0) + ".",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public String getUniqueName() {
		return text(0).equals(loadedName) ? "" : text(0);
	}

	@Override
	public void showDuplicate() {
		JOptionPane.showMessageDialog(this, "The name '" + text(0) + "' is already in use.", "Error",
				JOptionPane.ERROR_MESSAGE);
	}
}
