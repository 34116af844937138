/*
 * Stand-in for the commercial JIDE Grids PopupPanel: the panel a combo box pops up to choose a
 * value; setting the selected object tells the combo box (property "selectedObject").
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PopupPanel extends JPanel {
    private Object selectedObject;
    private boolean needButtons = true;

    public PopupPanel() {
        super(new BorderLayout());
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        Object old = this.selectedObject;
        this.selectedObject = selectedObject;
        firePropertyChange("selectedObject", old, selectedObject);
    }

    public void setNeedButtons(boolean needButtons) {
        this.needButtons = needButtons;
    }

    public boolean isNeedButtons() {
        return needButtons;
    }
}
