/*
 * Configuration editor of remote slave modules.
 */
package unnamed;

public class RemoteSlaveModuleEditor extends AbstractConfigPanel {

}
