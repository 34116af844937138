/*
 * A titled choice of an instruction widget: a box with a title showing one of a list of choices.
 * No selection (index null or a value not in the list) shows an empty box.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class ChoiceField extends JPanel {

    private final TitledBorder border = BorderFactory.createTitledBorder("");
    private final JComboBox<String> choices = new JComboBox<>();

    public ChoiceField() {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(border);
        add(choices, BorderLayout.CENTER);
    }

    public void setTitle(String title) {
        border.setTitle(title);
        repaint();
    }

    public void setChoices(String[] items) {
        choices.removeAllItems();
        for (String item : items) {
            choices.addItem(item);
        }
        choices.setSelectedIndex(-1);
    }

    /** Selects the choice at index; null selects none. */
    public void setSelectedIndex(Integer index) {
        choices.setSelectedIndex(index == null || index < 0 || index >= choices.getItemCount() ? -1 : index);
    }

    /** Selects the choice equal to the value's text; null or an unknown value selects none. */
    public void setValue(Object value) {
        int index = -1;
        if (value != null) {
            for (int i = 0; i < choices.getItemCount(); i++) {
                if (choices.getItemAt(i).equals(String.valueOf(value))) {
                    index = i;
                    break;
                }
            }
        }
        choices.setSelectedIndex(index);
    }
}
