/*
 * Stand-in for the commercial JIDE Components CollapsiblePane: a titled pane whose content a click on
 * the title shows or hides, telling its listeners.
 */
package com.jidesoft.pane;

import java.beans.PropertyVetoException;
import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

public class CollapsiblePane extends JPanel {
    private final JToggleButton titleButton = new JToggleButton();
    private final JPanel contentPane = new JPanel();
    private final List<CollapsiblePaneListener> listeners = new ArrayList<>();
    private int style;
    private boolean collapsed;

    public CollapsiblePane() {
        super(new BorderLayout());
        titleButton.setSelected(true);
        titleButton.setHorizontalAlignment(JToggleButton.LEFT);
        titleButton.addActionListener(e -> {
            try {
                setCollapsed(!titleButton.isSelected());
            } catch (PropertyVetoException vetoed) {
                titleButton.setSelected(!collapsed);
            }
        });
        add(titleButton, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setTitle(String title) {
        titleButton.setText(title);
    }

    public String getTitle() {
        return titleButton.getText();
    }

    public void setContentAreaFilled(boolean filled) {
        contentPane.setOpaque(filled);
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void addCollapsiblePaneListener(CollapsiblePaneListener listener) {
        listeners.add(listener);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** As in the library, a listener may veto the change. */
    public void setCollapsed(boolean collapsed) throws PropertyVetoException {
        if (this.collapsed == collapsed) {
            return;
        }
        CollapsiblePaneEvent event = new CollapsiblePaneEvent(this);
        listeners.forEach(l -> {
            if (collapsed) {
                l.paneCollapsing(event);
            } else {
                l.paneExpanding(event);
            }
        });
        this.collapsed = collapsed;
        titleButton.setSelected(!collapsed);
        contentPane.setVisible(!collapsed);
        revalidate();
        listeners.forEach(l -> {
            if (collapsed) {
                l.paneCollapsed(event);
            } else {
                l.paneExpanded(event);
            }
        });
    }
}
