/*
 * A combo box listing structure names, for picking the structure an HMI object is mapped to.
 */
package unnamed;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class StructureNameComboBox extends JComboBox<String> {

	/** Replaces the listed names. */
	public void setStructureNames(List<String> names) {
		setModel(new DefaultComboBoxModel<>(names.toArray(new String[0])));
	}
}
