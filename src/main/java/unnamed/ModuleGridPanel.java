/*
 * Grid of node-addressed module cards with add, delete and renumber edits.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import javax.swing.JPanel;

public abstract class ModuleGridPanel<T extends AdcPeripheralSlaveModule> extends JPanel {

}
