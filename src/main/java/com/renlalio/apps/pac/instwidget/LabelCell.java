/*
 * SHELL Label cell in instruction widgets; ctors () and (String)
 */
package com.renlalio.apps.pac.instwidget;

public class LabelCell extends javax.swing.JLabel {
}
