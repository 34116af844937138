/*
 * SHELL Internet-service settings page: loadSettings, verify, saveSettings
 */
package unnamed;

public interface ServicePanel {
}
