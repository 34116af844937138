/*
 * Marker type for module editors; adds nothing to VerifiableEditor.
 */
package unnamed;

public interface ModuleConfigurable extends VerifiableEditor {

}
