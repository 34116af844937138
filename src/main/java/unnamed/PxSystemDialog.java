/*
 * Dialog that shows the Protos X system discovered on the network and lets the user take it;
 * getPxSystem gives the system once the dialog was accepted. One row per terminal: its group,
 * position and part number.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.px.PxSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PxSystemDialog extends BaseDialog {

	private final PxSystem pxSystem;

	/**
	 * @param discovered the discovered system (a PxSystem)
	 */
	public PxSystemDialog(final Object discovered) {
		super(null, "Protos X System", true);
		pxSystem = (discovered instanceof PxSystem) ? (PxSystem) discovered : null;
		final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Group", "Position", "Part Number" }, 0) {
			@Override
			public boolean isCellEditable(final int row, final int column) {
				return false;
			}
		};
		if (pxSystem != null) {
			for (final AdcBaseGroup group : pxSystem) {
				final List<AdcModule> modules = (group.getNumChassis() > 0) ? group.getChassis(0).getModules()
						: java.util.Collections.<AdcModule>emptyList();
				for (int i = 0; i < modules.size(); i++) {
					if (modules.get(i) != null) {
						rows.addRow(new Object[] { group.getGroupNumber(), i, modules.get(i).getPartNumber() });
					}
				}
			}
		}
		getContentPane().add(new JLabel("Take the Protos X groups found in the PLC's configuration:"), BorderLayout.NORTH);
		final JScrollPane table = new JScrollPane(new JTable(rows));
		table.setPreferredSize(new Dimension(360, 240));
		getContentPane().add(table, BorderLayout.CENTER);
		addOkCancelButtons(e -> {
			setAccepted(pxSystem != null);
			dispose();
		}).setEnabled(pxSystem != null);
		pack();
		setLocationRelativeTo(null);
	}

	public PxSystem getPxSystem() {
		return pxSystem;
	}
}
