/*
 * Abstract base for PLC configuration panels that holds the PLC being edited. It defines the load,
 * commit, save, verify and change-tracking calls a subclass must implement, plus gathering its
 * data operands and adapting to a CPU module.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**	Base panel for editing a part of a PLC configuration.
*/
@SuppressWarnings("serial")
public abstract class AbstractPlcConfigPanel extends JPanel
{
	protected JButton actionButton = new JButton();

	protected AdcPlc plc = null;

	public AbstractPlcConfigPanel(){}
	
	/**
	 * Chains to the no-argument constructor, then stores the PLC for subclasses.
	 */
	public AbstractPlcConfigPanel(AdcPlc plc)
	{
		this();
		this.plc = plc;
	}
	
	/** Scan the model and initialize panel controls. */
	public abstract void loadFromModel();
	
	/** Re-applies the current values of the panel's controls. */
	protected abstract void commitValues();

	/** Commit values from the panel to the model. */
	protected abstract void saveState();
	
	/** Returns true when there are changes which have not been saved. */
	protected abstract boolean hasUnsavedChanges();
	
	/** Verifies the panel content before it is saved.
	* 
	* @return true when verification is successful.
	*/
	protected abstract boolean verify();

	/**	Collects the data operands referenced by the panel. */
	protected abstract List<AdcDataOperand> collectOperands();
	
	/**	Updates the panel for the capabilities of the selected CPU module. */
	protected abstract void applyCpuModule(AdcCpuModule status);
}
