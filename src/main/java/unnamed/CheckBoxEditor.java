/*
 * Swing editor that shows a boolean as a checkbox followed by a text label, inside a transparent
 * right-aligned panel with no gaps or border. Clicks are forwarded to the listener as a Boolean;
 * setValue keeps the raw value and mirrors it onto the checkbox, while getValue always reads the
 * checkbox.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CheckBoxEditor extends BaseEditor implements ActionListener
{
    protected JCheckBox  checkBox;
    protected JPanel panel;

    public CheckBoxEditor()
    {
        super();
        initComponents();
    }

    protected void initComponents()
    {
        titleLabel = new JLabel("");
        suffixLabel = new JLabel("");

        titleLabel.getFont();

        currentValue = Boolean.FALSE;

        panel = new JPanel( new FlowLayout(FlowLayout.RIGHT, 0, 0) );
        panel.setOpaque(false);

        EmptyBorder eb = new EmptyBorder(0, 0, 0, 0);
        panel.setBorder(eb);

        checkBox = new JCheckBox();
        checkBox.addActionListener(this);
        checkBox.setOpaque(false);
        panel.add(checkBox);

        panel.add(suffixLabel);
    }

    @Override
    public void dispose()
    {
        // The listener comes off before the base detach, so clicks stop being forwarded once the
        // editor is detached.
        checkBox.removeActionListener(this);
        super.dispose();
    }

    @Override
    public JComponent getComponent()
    {
        return checkBox;
    }

    @Override
    public JComponent getPanel()
    {
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(editListener != null)
            editListener.onValueChanged(this, new Boolean(checkBox.isSelected()));
    }

    @Override
    public Object getValue()
    {
        return new Boolean(checkBox.isSelected());
    }

    @Override
    public void setValue(Object v)
    {
        currentValue = v;
        updateDisplay(v);
    }

    @Override
    public void updateDisplay(Object v)
    {
        if(v instanceof Boolean)
            checkBox.setSelected(((Boolean)v).booleanValue());
        else
        {
            // Anything else is parsed from its string form, which gives true only for "true" in
            // any letter case; null becomes "null" and so false.
            Boolean bv = new Boolean( String.valueOf(v) );
            checkBox.setSelected(bv.booleanValue());
        }
    }
}
