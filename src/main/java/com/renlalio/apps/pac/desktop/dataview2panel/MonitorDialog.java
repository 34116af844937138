/*
 * Dialog that sends the tags of an instruction, device or module to the data view, as a new tab
 * named after them or appended to existing tabs: the data view's AddTagsToTabDialog under the name
 * its callers use.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.util.Vector;

import javax.swing.JFrame;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class MonitorDialog extends AddTagsToTabDialog {

    public MonitorDialog(JFrame owner, Vector<AdcAbstractTag> tags, String tabName) {
        super(owner, tags, tabName);
    }
}
