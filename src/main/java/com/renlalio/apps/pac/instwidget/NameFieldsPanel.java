/*
 * SHELL Grid of label/value fields: setFieldLabels, setFieldValues
 */
package com.renlalio.apps.pac.instwidget;

public class NameFieldsPanel extends javax.swing.JPanel {
}
