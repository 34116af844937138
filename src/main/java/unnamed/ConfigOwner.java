/*
 * Callbacks a config panel uses to report edits, set adapter state and parent dialogs.
 */
package unnamed;

import java.awt.Component;

public interface ConfigOwner
{
	void notifyChanged();
	void setAdapterEnabled(boolean enabled);
	Component getOwnerComponent();
}
