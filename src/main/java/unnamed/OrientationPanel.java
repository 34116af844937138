/*
 * Page orientation part of a print dialog: portrait or landscape, loaded from and saved to the
 * print settings.
 */
package unnamed;

import java.awt.print.PageFormat;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OrientationPanel extends JPanel {

    private final JRadioButton portrait = new JRadioButton("Portrait", true);
    private final JRadioButton landscape = new JRadioButton("Landscape");

    public OrientationPanel(PrintSettings settings) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBorder(BorderFactory.createTitledBorder("Orientation"));
        ButtonGroup group = new ButtonGroup();
        group.add(portrait);
        group.add(landscape);
        add(portrait);
        add(landscape);
    }

    /** Shows the orientation of settings. */
    public void loadSettings(PrintSettings settings) {
        landscape.setSelected(settings.isLandscape());
        portrait.setSelected(!settings.isLandscape());
    }

    /** Stores the chosen orientation in settings. */
    public void saveSettings(PrintSettings settings) {
        settings.setLandscape(landscape.isSelected());
        // The shared page format lays out every printout that follows.
        PrintSupport.getPageFormat().setOrientation(landscape.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
    }
}
