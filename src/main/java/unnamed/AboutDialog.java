/*
 * The About box: product name, version and the Java runtime it runs on.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AboutDialog extends BaseDialog {

    public AboutDialog(Window owner) {
        super(owner, "About " + AppVersion.getProductName(), true, false);
        JPanel text = new JPanel(new GridLayout(0, 1, 0, 4));
        text.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
        text.add(new JLabel(AppVersion.getProductName()));
        text.add(new JLabel("Version " + AppVersion.getVersionString()));
        text.add(new JLabel("Java " + System.getProperty("java.version")));
        getContentPane().add(text, BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        addOkButton(close);
        setCancelButton(close);
        pack();
        setLocationRelativeTo(owner);
    }
}
