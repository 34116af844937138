/*
 * Static legend of two colored swatches, each beside its text label: magenta for USB 2.0 Type B
 * and green for USB 2.0 Type A.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class UsbPortLegendPanel extends AbstractConfigPanel
{
    public UsbPortLegendPanel()
    {
        buildLegend();
    }

    /**
     * The plc, module and listener arguments are not used; only showPortsPanel reaches the
     * superclass.
     */
    public UsbPortLegendPanel(AdcPlc plc, AdcModule module, ModuleEditorDialog.ModuleDialogListener dialogListener, boolean showPortsPanel)
    {
        super(showPortsPanel);
        buildLegend();
    }

    private void buildLegend()
    {
        // The swatches are opaque labels, so their background color is painted.
        setLayout(new GridBagLayout());
        JLabel icon = new JLabel();
        icon.setPreferredSize(new Dimension(20, 20));
        icon.setBackground(new Color(255, 0, 255));
        icon.setOpaque(true);
        add(icon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 15, 5, 5), 0, 0));
        add(new JLabel("USB 2.0 (Type B)"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 5, 15), 0, 0));
        icon = new JLabel();
        icon.setPreferredSize(new Dimension(20, 20));
        icon.setBackground(new Color(0, 255, 0));
        icon.setOpaque(true);
        add(icon, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 15, 5), 0, 0));
        add(new JLabel("USB 2.0 (Type A)"), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 15), 0, 0));
        // An empty label with full weights and fill BOTH takes all spare space, which keeps the
        // legend packed into the top-left corner.
        add(new JLabel(""), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    }
}
