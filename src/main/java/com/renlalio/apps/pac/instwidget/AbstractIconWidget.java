/*
 * Paints an instruction widget either as an icon code string or through the subclass's paintBody,
 * chosen by the INSTICON feature flag. A selected widget gets its background filled, and the break
 * line is always drawn before the body, with antialiasing on; the caller's rendering hints and
 * colour are restored at the end.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import unnamed.FeatureRegistry;
import unnamed.DisplaySettings;
import unnamed.GridSettings;

public abstract class AbstractIconWidget extends AbstractInstructionWidget {
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected) {
    Color oldColor = g.getColor();
    Boolean rungEnabled = getBooleanValue();

    if (isSelected) {
      fillBooleanBackground(g, bounds, dc, rungEnabled);
    }
    
    drawBreakLine(g, bounds, dc, rungEnabled, isSelected);
    Graphics2D g2d = (Graphics2D)g;
    RenderingHints oldHints = g2d.getRenderingHints();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    if (FeatureRegistry.Feature.INSTICON.isEnabled()) {
      // getInstruction() must return an AdcContact.NormalContact here, or the cast throws
      // ClassCastException.
      AdcContact.NormalContact ins = (AdcContact.NormalContact) getInstruction();
      AdcDataOperand operand = ins.getOperand();
      String iconCode = ins.getIconCode(GridSettings.getIconCodeStyle(), GridSettings.getIconCodeVariant());
      // Centered layout is used only when an operand exists, its tag is used by the HMI and HMI
      // icons are enabled; otherwise the contact layout is used.
      if ((operand != null) && (operand.getTag().isUsedByHMI() && GridSettings.isHmiIconEnabled()))
        drawCenteredText(g, bounds, dc, rungEnabled, isSelected, iconCode);
      else {
        drawContactText(g, bounds, dc, rungEnabled, isSelected, iconCode);
      }
    }
    else {
      paintBody(g2d, bounds, dc, rungEnabled, isSelected);
    }

    g2d.setRenderingHints(oldHints);
    g.setColor(oldColor);
  }

  protected abstract void paintBody(Graphics g, Dimension size, DisplaySettings settings, Boolean logicValue, boolean isEnabled);
}
