/*
 * Parses module identity bytes into a ModuleVersionInfo.
 */
package unnamed;

public class ModuleInfoParser {

}
