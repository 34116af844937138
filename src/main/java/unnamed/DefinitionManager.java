/*
 * Dockable frame of the main window for the user-defined structure (UDS) definitions of the
 * project: it lists them, tells its views when they change, and exports and imports them as a
 * file.
 */
package unnamed;

import java.io.File;

@SuppressWarnings("serial")
public class DefinitionManager extends ToolFrame {

    private static DefinitionManager instance = null;

    public static synchronized DefinitionManager getInstance() {
        if (instance == null) {
            instance = new DefinitionManager();
        }
        return instance;
    }

    private DefinitionManager() {
        super("UDS Definitions", "User-Defined Structures", "UDS");
    }

    /** Follows the project's choice whether structures are allowed. */
    public void setStructuresEnabled(Boolean enabled) {
        throw new UnsupportedOperationException("gap");
    }

    /** Tells the views that the definitions changed. */
    public void fireDefinitionsChanged() {
        throw new UnsupportedOperationException("gap");
    }

    /** Writes the definitions to file. */
    public void exportDefinitions(File file) {
        throw new UnsupportedOperationException("gap");
    }

    /** Reads the definitions in file into the project. */
    public void importDefinitions(File file) {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
