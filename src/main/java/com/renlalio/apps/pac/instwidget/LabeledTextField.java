/*
 * SHELL Caption + value field for instruction widgets: setCaption/setLabel(Text)/setValue/setNumericValue
 */
package com.renlalio.apps.pac.instwidget;

public class LabeledTextField extends javax.swing.JPanel {
}
