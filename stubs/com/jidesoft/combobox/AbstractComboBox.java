/*
 * Stand-in for the commercial JIDE Grids AbstractComboBox: a value shown in an editor component
 * (a text field or a label) beside a button that pops up a panel to choose the value.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import com.jidesoft.converter.ObjectConverterManager;

public abstract class AbstractComboBox extends JPanel {
    /** The component that shows, and where editable edits, the combo box's value. */
    public abstract static class EditorComponent extends JPanel {
        protected final AbstractComboBox comboBox;
        protected final Class<?> type;

        protected EditorComponent(AbstractComboBox comboBox, Class<?> type) {
            super(new BorderLayout());
            this.comboBox = comboBox;
            this.type = type;
        }

        public abstract Object getItem();

        public abstract void setItem(Object item);
    }

    /** An editor component with a text field; the text is converted to the type. */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {
        private final JTextField textField = new JTextField();

        public DefaultTextFieldEditorComponent(AbstractComboBox comboBox, Class<?> type) {
            super(comboBox, type);
            textField.setBorder(BorderFactory.createEmptyBorder());
            textField.addActionListener(e -> comboBox.setSelectedItem(getItem()));
            add(textField, BorderLayout.CENTER);
        }

        public JTextField getTextField() {
            return textField;
        }

        @Override
        public Object getItem() {
            return type == null || type == String.class ? textField.getText()
                    : ObjectConverterManager.fromString(textField.getText(), type);
        }

        @Override
        public void setItem(Object item) {
            textField.setText(ObjectConverterManager.toString(item, type));
        }
    }

    /** An editor component that only shows the value. */
    public static class DefaultRendererComponent extends EditorComponent {
        private final JLabel label = new JLabel();
        private Object item;

        public DefaultRendererComponent(AbstractComboBox comboBox, Class<?> type) {
            super(comboBox, type);
            add(label, BorderLayout.CENTER);
        }

        @Override
        public Object getItem() {
            return item;
        }

        @Override
        public void setItem(Object item) {
            this.item = item;
            label.setText(ObjectConverterManager.toString(item, type));
        }
    }

    private Class<?> type = String.class;
    private boolean editable = true;
    private Object selectedItem;
    private EditorComponent editorComponent;
    private AbstractButton button;

    protected AbstractComboBox() {
        this(0);
    }

    /** The style argument is kept for callers; all combo boxes here drop down below the value. */
    protected AbstractComboBox(int style) {
        super(new BorderLayout());
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        if (this.editable != editable && editorComponent != null) {
            this.editable = editable;
            initComponent();
        }
        this.editable = editable;
    }

    public Object getSelectedItem() {
        return editorComponent != null && editable ? editorComponent.getItem() : selectedItem;
    }

    public void setSelectedItem(Object item) {
        Object old = selectedItem;
        selectedItem = item;
        if (editorComponent != null) {
            editorComponent.setItem(item);
        }
        firePropertyChange("selectedItem", old, item);
    }

    public EditorComponent getEditor() {
        return editorComponent;
    }

    /** Builds the editor component and the button; subclasses call it once their type is set. */
    public void initComponent() {
        removeAll();
        editorComponent = createEditorComponent();
        editorComponent.setItem(selectedItem);
        button = createButtonComponent();
        button.addActionListener(e -> showPopup());
        add(editorComponent, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        revalidate();
    }

    public abstract EditorComponent createEditorComponent();

    public abstract PopupPanel createPopupComponent();

    public AbstractButton createButtonComponent() {
        JButton arrow = new JButton("\u25be");
        arrow.setMargin(new java.awt.Insets(0, 2, 0, 2));
        return arrow;
    }

    /** Pops the chooser panel up under the value; a choice there becomes the value. */
    public void showPopup() {
        PopupPanel panel = createPopupComponent();
        if (panel == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        panel.setSelectedObject(getSelectedItem());
        panel.addPropertyChangeListener("selectedObject", e -> setSelectedItem(e.getNewValue()));
        popup.add(panel);
        Dimension size = panel.getPreferredSize();
        popup.setPopupSize(Math.max(size.width, getWidth()), size.height + 4);
        Component anchor = this;
        popup.show(anchor, 0, getHeight());
    }
}
