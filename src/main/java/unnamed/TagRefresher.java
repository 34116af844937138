/*
 * Keeps the Ethernet-port tag entries of a project in step with its configuration: the dictionary
 * of a project's named ports and modules is made once and made again after a port or module is
 * renamed, added or removed, or the configuration is converted.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.Map;
import java.util.WeakHashMap;

public class TagRefresher {

    private static final Map<AdcProject, TagNameDictionary> dictionaries = new WeakHashMap<>();

    /** The entry of a renamed or added port or module: the open project's entries are made again. */
    public void addItem(PaletteItem newEntry) {
        refresh(ProjectManager.getProject());
    }

    /** The dictionary of the project's named ports and modules. */
    public static synchronized TagNameDictionary getDictionary(AdcProject project) {
        return dictionaries.computeIfAbsent(project, ModuleRefresher::createDictionary);
    }

    /** Drops the project's entries, so that they are made again from its configuration. */
    public static synchronized void refresh(AdcProject project) {
        dictionaries.remove(project);
    }

    /** The entry of a renamed or removed port or module: the open project's entries are made again. */
    public void removeItem(PaletteItem originalEntry) {
        refresh(ProjectManager.getProject());
    }
}
