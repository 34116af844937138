/*
 * Schedule part of a function block widget: when the block runs, its period with the time unit
 * and its adjustment rate, shown only while scheduling is enabled.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class TimingControl extends JPanel {

    private final LabeledTextField whenField = new LabeledTextField();
    private final LabeledTextField periodField = new LabeledTextField();
    private final LabeledTextField adjustField = new LabeledTextField();

    public TimingControl() {
        super(new FlowLayout(FlowLayout.LEFT, 10, 0));
        setOpaque(false);
        whenField.setLabel("When");
        periodField.setLabel("Period");
        adjustField.setLabel("Adjust Rate");
        add(whenField);
        add(periodField);
        add(adjustField);
    }

    /** Shows the schedule; hidden when enable is not set. */
    public void setSchedule(boolean enable, String when, String unit, int period, int adjustRate) {
        setVisible(enable);
        whenField.setCaption(when);
        periodField.setCaption(period + " " + unit);
        adjustField.setValue(adjustRate);
    }
}
