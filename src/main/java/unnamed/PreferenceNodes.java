/*
 * Finds the user preference node where a part of the program keeps its settings. Node names are
 * written like package names ("com.renlalio.apps.pac.desktop"); each dot starts a child node.
 */
package unnamed;

import java.util.prefs.Preferences;

public class PreferenceNodes {

    private PreferenceNodes() {
    }

    /** The user preference node of the dotted path, created when missing. */
    public static Preferences getNode(String path) {
        return Preferences.userRoot().node(path.replace('.', '/'));
    }
}
