/*
 * Tab view of a high-speed or AMC module.
 */
package unnamed;

public interface ModuleTestView {

}
