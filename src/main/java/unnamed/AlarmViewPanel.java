/*
 * Lays out a single scroll pane that fills the panel, with a preferred size of 450 by 300, and
 * shows a trigger table built over a new alarm table model. The owning container reaches the table
 * only through refresh.
 */
package unnamed;

import com.jidesoft.swing.JideScrollPane;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class AlarmViewPanel extends JPanel {

    private AlarmTableModel alarmModel = null;
    private TriggerTable alarmTree = null;
    
    public AlarmViewPanel() {
        JideScrollPane scrollPane = new JideScrollPane();

        GroupLayout aViewPanelLayout = new GroupLayout(this);
        this.setLayout(aViewPanelLayout);
        aViewPanelLayout.setHorizontalGroup(
                aViewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                );
        aViewPanelLayout.setVerticalGroup(
                aViewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                );
        
        this.alarmModel = new AlarmTableModel();
        this.alarmTree = new TriggerTable(alarmModel);
        
        scrollPane.setViewportView(alarmTree);
        
        init();
    }
    
    private void init(){
    }
    
    /**
     * Refreshing here means deleting the table's selected rows, not reloading the model.
     */
    protected void refresh(){
        alarmTree.deleteSelectedRows();
    }
}
