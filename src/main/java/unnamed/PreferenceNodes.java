/*
 * SHELL getNode(path) = forName(path): returns java.util.prefs.Preferences node
 */
package unnamed;

public class PreferenceNodes {
}
