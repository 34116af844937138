/*
 * Stand-in for the commercial JIDE Components StatusBar: a row of status items; items added "fix"
 * keep their preferred width, "flexible" ones share the rest; separators between them.
 */
package com.jidesoft.status;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import com.jidesoft.swing.JideBoxLayout;

public class StatusBar extends JPanel {
    private boolean autoAddSeparator = true;

    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }

    public void setAutoAddSeparator(boolean autoAddSeparator) {
        this.autoAddSeparator = autoAddSeparator;
    }

    public void addSeparator() {
        super.add(new JSeparator(SwingConstants.VERTICAL), JideBoxLayout.FIX, -1);
    }

    @Override
    public void add(Component component, Object constraints) {
        if (autoAddSeparator && getComponentCount() > 0) {
            addSeparator();
        }
        super.add(component, constraints);
    }
}
