/*
 * Draws a contact in a rung: two parallel bars on the wire, crossed by a diagonal for a normally
 * closed contact, with an arrow for an edge contact (up for the rising edge, down for the falling)
 * and the compare sign for a compare contact.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcEdgeContact;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NCE;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class ContactWidget extends AbstractIconWidget {

    /** The signs of the compare types, by type number. */
    private static final String[] COMPARE_SIGNS = { "=", "<>", ">", ">=", "<", "<=" };

    @Override
    protected void paintBody(Graphics g, Dimension size, DisplaySettings settings, Boolean logicValue,
            boolean isEnabled) {
        drawParallelLines(g, size, settings, logicValue, isEnabled);
        if (getInstruction() instanceof AdcInst_NC || getInstruction() instanceof AdcInst_NCE) {
            drawDiagonalLine(g, size, settings, logicValue, isEnabled);
        }
        if (getInstruction() instanceof AdcEdgeContact) {
            if (((AdcEdgeContact) getInstruction()).getEdgeType() == 0) {
                drawUpArrow(g, size, settings, logicValue, isEnabled);
            } else {
                drawDownArrow(g, size, settings, logicValue, isEnabled);
            }
        } else if (getInstruction() instanceof AdcInst_COMP) {
            int type = ((AdcInst_COMP) getInstruction()).getCompareType();
            String sign = type >= 0 && type < COMPARE_SIGNS.length ? COMPARE_SIGNS[type] : "?";
            Font font = settings.getDefaultStyle().font;
            g.setFont(font.deriveFont((float) (font.getSize2D() * settings.getScale())));
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(sign, (size.width - metrics.stringWidth(sign)) / 2,
                    (size.height + metrics.getAscent()) / 2 - metrics.getDescent());
        }
    }
}
