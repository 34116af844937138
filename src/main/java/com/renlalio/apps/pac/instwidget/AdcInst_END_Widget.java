/*
 * Draws an END coil that has no operands: layoutOperands draws nothing and returns a zero-size
 * Dimension, so no operand area is reserved.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;
import unnamed.ResourceLoader;

public class AdcInst_END_Widget extends CoilWidget {
    public AdcInst_END_Widget() {
        super(ResourceLoader.getString("apps/uilabels/AdcInstructionLabel", "END"));
    }

    @Override
    public Dimension layoutOperands(Graphics g, DisplaySettings settings, Dimension dim) {
        return new Dimension();
    }
}
