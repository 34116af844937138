/*
 * Configuration editor of CPU modules.
 */
package unnamed;

public class CpuModuleEditor extends AbstractConfigPanel {

}
