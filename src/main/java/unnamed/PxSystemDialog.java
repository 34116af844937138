/*
 * Dialog choosing a discovered PX system.
 */
package unnamed;

public class PxSystemDialog extends BaseDialog {

}
