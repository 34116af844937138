/*
 * Shows one base group as its first chassis, bound through StackableChassisView, with a caption
 * above it when the chassis supplies label text for the group.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

class BaseGroupView extends JComponent {
    private JLabel label;
    private StackableChassisView chassisPanel;

    BaseGroupView(BaseGroupPanel baseGroupPanel, AdcBaseGroup group) {
        this.setAlignmentX(0.0F);
        this.setLayout(new GridBagLayout());
        AdcBaseChassis chassis = group.getChassis(0);
        // Without a chassis 0 the view stays empty and chassisPanel remains null.
        if (chassis != null) {
            this.chassisPanel = new StackableChassisView();
            this.chassisPanel.bindGroup(baseGroupPanel, group, chassis);
            if (chassis.getLabelText(group) != null) {
                this.label = new JLabel();
                // Anchor 18 is NORTHWEST; the 45-pixel left inset indents the caption relative to
                // the chassis on the row below.
                this.add(this.label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 18, 0, new Insets(5, 45, 5, 0), 0, 0));
                String s = this.chassisPanel.getChassis().getLabelText(this.chassisPanel.getOwnerGroup());
                if (s != null && this.label != null) {
                    this.label.setText(s);
                }
            }

            this.add(this.chassisPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 18, 0, new Insets(0, 0, 0, 0), 0, 0));
        }

    }

    StackableChassisView getChassisPanel() {
        return this.chassisPanel;
    }

    void destroy() {
        this.chassisPanel.destroy();
    }
}
