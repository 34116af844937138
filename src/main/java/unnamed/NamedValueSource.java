/*
 * Marker type that adds no members to VerifiableEditor.
 */
package unnamed;

public interface NamedValueSource extends VerifiableEditor {}
