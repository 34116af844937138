/*
 * GS drives tab of the PLC overview.
 */
package unnamed;

public class GsTab extends HierarchicalTablePanel {

}
