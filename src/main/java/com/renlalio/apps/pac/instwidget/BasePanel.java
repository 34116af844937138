/*
 * Transparent sub-panel of the instruction widgets; it lays out its parts left to right with a
 * CompactFlowLayout unless a subclass sets another layout.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.JPanel;

import unnamed.CompactFlowLayout;

@SuppressWarnings("serial")
public class BasePanel extends JPanel {

    public BasePanel() {
        super(new CompactFlowLayout());
        setOpaque(false);
    }
}
