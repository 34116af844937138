/*
 * Mouse adapter of the popup menus that open on the platform's popup trigger: that trigger comes
 * with the press on some platforms and with the release on others, so a press that is the trigger
 * is handled as the release, where the menu is opened.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PopupTriggerAdapter extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            mouseReleased(event);
        }
    }
}
