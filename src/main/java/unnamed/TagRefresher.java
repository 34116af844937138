/*
 * Keeps the Ethernet-port tag entries of a project in step with its configuration.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

public class TagRefresher {
    public void addItem(PaletteItem newEntry) {
        throw new UnsupportedOperationException("gap");
    }

    public static TagNameDictionary getDictionary(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refresh(AdcProject project) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeItem(PaletteItem originalEntry) {
        throw new UnsupportedOperationException("gap");
    }
}
