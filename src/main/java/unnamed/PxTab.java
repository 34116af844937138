/*
 * PX tab of the PLC overview.
 */
package unnamed;

public class PxTab extends HierarchicalTablePanel {

}
