/*
 * Draws a debounce coil and, when wires are shown, adds two lines with the on and off times below
 * the coil's usual operands. The width, height and layout methods must agree: each adds the same
 * two labels to the base CoilWidget result. A change to one label must therefore be made in all
 * three methods.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_DBN;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;
import unnamed.GridSettings;
import unnamed.ResourceLoader;

public class AdcInst_DBN_Widget extends CoilWidget {
    public AdcInst_DBN_Widget() {
        super(ResourceLoader.getString("apps/uilabels/AdcInstructionLabel", "DBN"));
    }

    @Override
    public int getOperandWidth(Graphics g, DisplaySettings settings) {
        AdcInst_DBN inst = (AdcInst_DBN)this.getInstruction();
        int displayWidth = super.getOperandWidth(g, settings);
        int debounceWidth = 0;

        // Width is the wider of the two labels plus the scaled coil width, and the wider of that
        // and the base width wins. For example, labels of 40 and 55 with a coil of 20 give 75, so
        // a base width of 60 becomes 75.
        if (settings.isWireVisible()) {
            DisplaySettings.TextStyle style = settings.getDefaultStyle();
            int onTimeWidth = measureLabelWidth(g, style, settings, "On Time", inst.getDebounceOnTime());
            int offTimeWidth = measureLabelWidth(g, style, settings, "Off Time", inst.getDebounceOffTime());

            int labelTextWidth = Math.max(onTimeWidth, offTimeWidth);
            debounceWidth = labelTextWidth + scaledCoilWidth(settings.getScale());
        }

        return Math.max(displayWidth, debounceWidth);
    }

    @Override
    public int getOperandHeight(Graphics g, DisplaySettings settings, int width) {
        AdcInst_DBN inst = (AdcInst_DBN)this.getInstruction();
        int displayHeight = super.getOperandHeight(g, settings, width);
        int debounceHeight = 0;

        if (settings.isWireVisible()) {
            DisplaySettings.TextStyle style = settings.getDefaultStyle();
            double scale = settings.getScale();

            int onTimeHeight = measureLabelHeight(g, style, scale, "On Time", inst.getDebounceOnTime(), width);
            int offTimeHeight = measureLabelHeight(g, style, scale, "Off Time", inst.getDebounceOffTime(), width);

            // The labels stack one under the other, so their heights add to the base height rather
            // than taking the maximum.
            debounceHeight = onTimeHeight + offTimeHeight;
        }

        return displayHeight + debounceHeight;
    }

    @Override
    public Dimension layoutOperands(Graphics g, DisplaySettings settings, Dimension dim) {
        Dimension baseSize = super.layoutOperands(g, settings, dim);

        int labelWidth = baseSize.width;
        int labelHeight = 0;
        if (settings.isWireVisible()) {
            AdcInst_DBN inst = (AdcInst_DBN)this.getInstruction();

            int maxWidth = dim.width;

            // Draw the debounce labels below the base content, then restore the origin
            g.translate(0, baseSize.height);

            GridSettings.Alignment alignment = settings.getHeaderStyle().alignment;

            Dimension onTimeSize = drawLabel(g, settings, "On Time", settings.getHighlightColor(), inst.getDebounceOnTime(), settings.getErrorColor(), maxWidth, alignment);
            g.translate(0, onTimeSize.height);
            labelWidth = Math.max(labelWidth, onTimeSize.width);
            labelHeight += onTimeSize.height;

            Dimension offTimeSize = drawLabel(g, settings, "Off Time", settings.getHighlightColor(), inst.getDebounceOffTime(), settings.getErrorColor(), maxWidth, alignment);
            // At this point labelHeight holds only the on-time height, so moving up by the base
            // height plus that value puts the origin back where the method found it. Adding the
            // off-time height first would overshoot.
            g.translate(0, -baseSize.height - labelHeight);
            labelWidth = Math.max(labelWidth, offTimeSize.width);
            labelHeight += offTimeSize.height;
        }

        // Height is the base height plus both label heights, which matches what getOperandHeight
        // reports.
        return new Dimension(labelWidth, baseSize.height + labelHeight);
    }
}
