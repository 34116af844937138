/*
 * Stand-in for the commercial JIDE Grids ExComboBox: a combo box with a value editor and a
 * drop-down chooser.
 */
package com.jidesoft.combobox;

public abstract class ExComboBox extends AbstractComboBox {
    protected ExComboBox() {
        super(0);
    }

    @Override
    public EditorComponent createEditorComponent() {
        return isEditable() ? new DefaultTextFieldEditorComponent(this, getType())
                : new DefaultRendererComponent(this, getType());
    }
}
