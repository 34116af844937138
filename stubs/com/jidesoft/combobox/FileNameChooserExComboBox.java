/*
 * Stand-in for the commercial JIDE Grids FileNameChooserExComboBox: a file name with a button that
 * opens a file chooser.
 */
package com.jidesoft.combobox;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;

public class FileNameChooserExComboBox extends ExComboBox {
    public FileNameChooserExComboBox() {
        setType(String.class);
        initComponent();
    }

    @Override
    public AbstractButton createButtonComponent() {
        return new JButton("...");
    }

    /** The file chooser is opened from the button instead of a drop-down panel. */
    @Override
    public void showPopup() {
        Object current = getSelectedItem();
        JFileChooser chooser = new JFileChooser(current == null ? null : new File(current.toString()));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setSelectedItem(chooser.getSelectedFile().getPath());
        }
    }

    @Override
    public PopupPanel createPopupComponent() {
        return null;
    }
}
