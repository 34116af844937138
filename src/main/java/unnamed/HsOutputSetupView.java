/*
 * Setup tab of a high-speed output channel.
 */
package unnamed;

public class HsOutputSetupView extends HsInputSetupView {

}
