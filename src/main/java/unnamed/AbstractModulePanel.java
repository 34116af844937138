/*
 * Base editor of the points of an I/O module.
 */
package unnamed;

public abstract class AbstractModulePanel extends AbstractConfigPanel {

}
