/*
 * Dialog that monitors the tags of one data view tab: their current values read from the PLC,
 * under the tab's name.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class MonitorDialog extends JDialog {

    public MonitorDialog(JFrame owner, Vector<AdcAbstractTag> tags, String tabName) {
        super(owner, tabName, false);
        throw new UnsupportedOperationException("gap");
    }
}
