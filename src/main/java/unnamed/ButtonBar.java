/*
 * A row of buttons of equal width, placed with a FlowLayout alignment (FlowLayout.LEFT, CENTER or
 * RIGHT).
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ButtonBar extends JPanel {

    public ButtonBar(int alignment, JButton[] buttons) {
        super(new FlowLayout(alignment));
        int width = 0;
        for (JButton button : buttons) {
            width = Math.max(width, button.getPreferredSize().width);
        }
        for (JButton button : buttons) {
            button.setPreferredSize(new Dimension(width, button.getPreferredSize().height));
            add(button);
        }
    }
}
