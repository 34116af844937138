/*
 * Base for the message menu actions: enabled only when the caller allows it and the panel's
 * combined message count is under the cap, with the given tooltip.
 */
package unnamed;

import javax.swing.AbstractAction;

abstract class ViewAction extends AbstractAction {
  ViewAction(MqttDevicePanel panel, String name, boolean enabled, String tooltip) {
    super(name);
    // No more than eight messages in total per device
    this.setEnabled(enabled & panel.subscriberCount + panel.publisherCount < 8);
    this.putValue("ShortDescription", tooltip);
  }
}
