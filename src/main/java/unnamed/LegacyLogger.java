/*
 * Deprecated ErrorLogger subclass that adds no members, so it inherits all its behaviour.
 */
package unnamed;

@Deprecated
public class LegacyLogger extends ErrorLogger {
}
