/*
 * SHELL Function block timing/schedule control: setSchedule(5)
 */
package com.renlalio.apps.pac.instwidget;

public class TimingControl extends javax.swing.JPanel {
}
