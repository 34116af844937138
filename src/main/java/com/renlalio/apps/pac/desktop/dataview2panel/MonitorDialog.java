/*
 * SHELL Monitor dialog for a data-view tab (owner, tags, name)
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

public class MonitorDialog extends javax.swing.JDialog {
}
