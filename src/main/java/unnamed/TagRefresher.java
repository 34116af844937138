/*
 * Keeps the Ethernet-port tag entries of a project in step with its configuration.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

public class TagRefresher {
    /**
     * Takes in a renamed entry. The named ports and modules are looked up in the configuration
     * itself each time, so no copy of the entry is kept to update.
     */
    public void addItem(PaletteItem newEntry) {
    }

    public static TagNameDictionary getDictionary(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refresh(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    /** Drops an entry under its former name; as with addItem, nothing is kept to update. */
    public void removeItem(PaletteItem originalEntry) {
    }
}
