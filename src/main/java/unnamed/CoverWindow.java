/*
 * The module window for the cover of the system (the entry whose id number is Integer.MAX_VALUE
 * in the tag search).
 */
package unnamed;

public final class CoverWindow {

    private CoverWindow() {
    }

    /** The module window that shows the cover. */
    public static ModuleWindow getWindow() {
        return ModuleWindow.getInstance();
    }
}
