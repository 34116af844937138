/*
 * Settings panel of a GS drive: shows the drive's type and node and its model type (the drive's
 * rating), writes an edited model type back to the drive module as an undoable edit, and reads the
 * configuration registers from the drive itself into a table of register and value.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class GsDrivePanel extends JPanel {

	private final AdcGsDriveModule driveModule;
	private final JTextField modelType = new JTextField(8);
	private final DefaultTableModel registers = new DefaultTableModel(new Object[] { "Register", "Value" }, 0) {
		@Override
		public boolean isCellEditable(final int row, final int column) {
			return false;
		}
	};

	public GsDrivePanel(final AdcGsDriveModule driveModule) {
		super(new BorderLayout(5, 5));
		this.driveModule = driveModule;
		final JPanel settings = new JPanel(new GridLayout(0, 2, 5, 5));
		settings.add(new JLabel("Drive Type"));
		settings.add(new JLabel(driveModule.getDriveTypePN()));
		settings.add(new JLabel("Node"));
		settings.add(new JLabel(String.valueOf(driveModule.getNodeNumber())));
		settings.add(new JLabel("Model Type"));
		settings.add(modelType);
		modelType.setText(String.valueOf(driveModule.getModelType()));
		add(settings, BorderLayout.NORTH);
		final JScrollPane scroller = new JScrollPane(new JTable(registers));
		scroller.setPreferredSize(new java.awt.Dimension(260, 160));
		add(scroller, BorderLayout.CENTER);
	}

	public AdcGsDriveModule getDriveModule() {
		return driveModule;
	}

	/**
	 * Writes the edited settings to the drive module; false when a value is invalid.
	 */
	public boolean saveSettings() {
		final String text = modelType.getText().trim();
		if (!text.matches("\\d{1,9}")) {
			JOptionPane.showMessageDialog(this, "'" + text + "' is not a valid model type.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		final int value = Integer.parseInt(text);
		final int old = driveModule.getModelType();
		if (value != old) {
			UndoHistory.performActions(() -> driveModule.setModelType(value), () -> driveModule.setModelType(old));
		}
		return true;
	}

	/**
	 * Reads the drive's configuration over the network into the panel: GsReadDialog finds the drive
	 * on its routes and reads its registers, and says so itself when it cannot.
	 */
	public void readConfiguration() {
		registers.setRowCount(0);
		GsReadDialog read = new GsReadDialog(SwingUtilities.getWindowAncestor(this), driveModule);
		read.setVisible(true);
		if (read.getDeviceMap() != null) {
			new TreeMap<Object, Object>(read.getDeviceMap()).forEach((register, value) -> registers.addRow(new Object[] { register, value }));
		}
	}
}
