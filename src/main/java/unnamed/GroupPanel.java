/*
 * Declares the operations a panel offers for viewing and editing one base group of the PLC rack:
 * showing a group, checking slot vacancy, selecting devices and reporting unsaved changes. It also
 * provides shared highlight and disabled colours. GroupValidator checks the module counts in a
 * group against the limits reported by the group's hub module.
 */
package unnamed;

import com.renlalio.common.model.ModuleCategories;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The user interface for managing and configuring the modules in a module
 * group in a particular base group of the PLC rack.
 */
interface GroupPanel
{
	/**
	 * Color used to highlight component items during selection.
	 */
	Color highlightColor = new Color(250, 235, 170);
	/**
	 * Color used to indicate unavailability of component item.
	 */
	Color disabledColor = new Color(150, 150, 150);


	void init();

	void destroy();

	/**
	 * Returns the current save data of the configured PLC system.
	 */
	ControllerSystem getControllerSystem();

	/**
	 * Returns a reference to the PLC system.
	 */
	AdcPlc getPlc();

	/**
	 * Returns the current base group.
	 */
	AdcBaseGroup getBaseGroup();

	/**
	 * Returns the chassis view for the given slot.
	 */
	ChassisView getModuleSlot( int slot );

	void refresh();

	/**
	 * Shows the given base group.
	 *
	 * @param group group selected for display.
	 */
	void showGroup( AdcBaseGroup group );

	/**
	 * Checks whether the given number of adjacent slots starting
	 * at the given index are free.
	 *
	 * @param index	index of first slot to inspect.
	 * @param slots	number of adjacent slots starting from original
	 * index to check for vacancy.
	 */
	boolean isSlotFree( int index, int slots );

	/**
	 * Removes the current selection.
	 */
	void clearSelection();

	void repaintAll();

	int getSelectedIndex();

	/**
	 * Highlights the device represented by the given handle for selection.
	 */
	void selectItem( BaseHeaderPanel item );

	/**
	 * Resets the given item to its deselected mode.
	 */
	void deselectItem( BaseHeaderPanel item );

	/**
	 * Returns true if unsaved changes have been made.
	 */
	boolean hasChanges();

	/**
	 * Handles verification of data entered at the group panel level.
	 */
	class GroupValidator
	{
		/**
		 * Confirms that the number of modules of each type allocated to the
		 * given group does not exceed the maximum number of modules of that
		 * type specified for each group.
		 *
		 * @param parent component relative to whose window the error
		 *               message is shown.
		 *
		 * @return <code>true</code> if check succeeded;
		 * 		 <code>false</code> if group modules are in violation.
		 *
		 * @see com.renlalio.common.model.plc.AdcHubModule#getMaxNumGroupModules(Class)
		 */
		static boolean validateModuleCounts( Component parent, AdcBaseGroup group )
		{
			// Counts are checked only when the admin module at position (1,0) is a hub; any other
			// module, or none, passes.
			AdcModule module = group.getAdminModule(1,0);
			if ( module instanceof AdcHubModule )
			{
				AdcHubModule hub = (AdcHubModule)module;
				// MODULE_TYPES and MODULE_TYPE_LABELS are read by the same index, so the two
				// arrays must stay parallel.
				for ( int i=0; i<ModuleCategories.MODULE_TYPES.length; i++ )
				{
					Class type = ModuleCategories.MODULE_TYPES[i];
					String label = ModuleCategories.MODULE_TYPE_LABELS[i];
					int maxCount = hub.getMaxNumGroupModules(type);
					int modCount = group.getModuleCount(type);
					// A count equal to the maximum passes. With a maximum of 4, five modules of
					// that type fail and four pass.
					if ( modCount > maxCount )
					{
						JOptionPane.showMessageDialog(SwingUtilities.getRoot(parent),
							"The number of "+label+" modules in base group "+
							group.getGroupNumber()+"\ncannot exceed the maximum of "+maxCount,
							"Error", JOptionPane.ERROR_MESSAGE );
						// Stops at the first type over its limit, so only one message is shown
						// even if several types are over.
						return false;
					}
				}
			}

			return true;
		}
	}
}
