/*
 * Wraps one alarm view panel in a border layout with a 10 by 10 minimum size and passes refresh
 * calls straight through to it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class AlarmContainerPanel extends JPanel {

    private AlarmViewPanel alarmViewPanel = null;
    
    protected AlarmContainerPanel()
    {
        super(new BorderLayout());
        this.setMinimumSize(new Dimension(10,10));
        alarmViewPanel = new AlarmViewPanel();
        add(alarmViewPanel);
    }
    
    protected void refresh(){
        alarmViewPanel.refresh();
    }
}
