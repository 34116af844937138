/*
 * Dialog configuring a chassis and its power supply.
 */
package unnamed;

public class ChassisConfigDialog extends BaseDialog {

}
