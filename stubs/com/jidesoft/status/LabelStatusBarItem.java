/*
 * Stand-in for the commercial JIDE Components LabelStatusBarItem: a status bar item showing a text.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelStatusBarItem extends JPanel {
    private final JLabel label = new JLabel();
    private int preferredWidth = -1;

    public LabelStatusBarItem() {
        super(new BorderLayout());
        add(label, BorderLayout.CENTER);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText();
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        label.setToolTipText(text);
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        if (label != null) {
            label.setForeground(color);
        }
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public void setAlignment(int alignment) {
        label.setHorizontalAlignment(alignment);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return preferredWidth < 0 ? size : new Dimension(Math.max(preferredWidth, size.width), size.height);
    }
}
