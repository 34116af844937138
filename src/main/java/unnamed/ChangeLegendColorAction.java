/*
 * Single shared action that opens a color chooser seeded with the selected legend's current color
 * and applies the chosen color through LegendManager.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;

/**
 *  Brings up a color-choosing dialog, and then sets the color of the selected
 *  legend to the selection.
 */
public class ChangeLegendColorAction extends ActionBase {

    private static ChangeLegendColorAction self = null;

    /**
     * Protected, so callers within this package can obtain the instance.
     */
    protected static synchronized ChangeLegendColorAction getInstance() {
        if (self == null)
            self = new ChangeLegendColorAction();
        return self;
    }

    private ChangeLegendColorAction() {
        super("Change Color...");
    }

    /** Sets the color of the legend to the selection, if one was made */
    @Override
    public void performAction(ActionEvent e) {
        // Any exception thrown while fetching the legend or showing the dialog is logged instead
        // of reaching the action caller.
        try {
            TagLegend legend = LegendManager.getInstance().getSelectedLegend();
            Color newColor = JColorChooser.showDialog(new JColorChooser(legend
                    .getColor()), "Choose Legend Color", legend.getColor());

            // showDialog returns null when the user cancels, which leaves the legend color
            // unchanged.
            if (newColor != null)
                LegendManager.getInstance().setLegendColor(legend, newColor);

        } catch (Exception ex) {
            LegacyLogger.log(ex);
        }
    }
}
