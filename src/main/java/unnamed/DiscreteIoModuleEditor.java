/*
 * Point editor of discrete input/output modules.
 */
package unnamed;

public class DiscreteIoModuleEditor extends AbstractModulePanel {

}
