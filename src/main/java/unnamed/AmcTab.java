/*
 * AMC tab of the PLC overview.
 */
package unnamed;

public class AmcTab extends HierarchicalTablePanel {

}
