/*
 * Window that shows the value of a recipe's child entry in full, one shared window for the
 * program; showChild puts a value in it and showFrame brings it up.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class ChildValueFrame extends JFrame {

    private static ChildValueFrame instance;

    private final JTextArea text = new JTextArea();

    public static synchronized ChildValueFrame getInstance() {
        if (instance == null) {
            instance = new ChildValueFrame();
        }
        return instance;
    }

    private ChildValueFrame() {
        super("Recipe Value");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 300));
        pack();
    }

    /** Shows the frame over the main window and brings it to the front. */
    public void showFrame() {
        if (!isVisible()) {
            setLocationRelativeTo(SwingUiHelper.getMainFrame());
        }
        setVisible(true);
        toFront();
    }

    /** Shows the value; an empty text clears the frame. */
    public void showChild(String value) {
        text.setText(value == null ? "" : value);
        text.setCaretPosition(0);
    }
}
