/*
 * Panel of labelled value fields in one column, for instruction widgets that show several names
 * (port and server, address and port...). setFieldLabels makes one labelled field per label;
 * setFieldValues fills them in order.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class NameFieldsPanel extends JPanel {

    private final List<LabeledTextField> fields = new ArrayList<>();

    public NameFieldsPanel() {
        super(new GridBagLayout());
        setOpaque(false);
    }

    /** Makes one field per label, replacing any earlier fields. */
    public void setFieldLabels(String[] labels) {
        removeAll();
        fields.clear();
        for (int i = 0; i < labels.length; i++) {
            LabeledTextField field = new LabeledTextField();
            field.setLabel(labels[i]);
            fields.add(field);
            add(field, new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        revalidate();
    }

    /** Shows the values in the fields, in order; values beyond the fields are ignored. */
    public void setFieldValues(String... values) {
        for (int i = 0; i < values.length && i < fields.size(); i++) {
            fields.get(i).setCaption(values[i]);
        }
    }
}
