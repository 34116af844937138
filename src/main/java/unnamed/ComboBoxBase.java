/*
 * Editable combo box of names: tag names from a tag dictionary, or the names of palette items
 * (EditValue). A binding filter limits the offered entries. Item changes made between beginUpdate
 * and endUpdate are not reported as selections. Subclasses hear the editor's focus and action
 * events through focusLost and actionPerformed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public class ComboBoxBase extends JComboBox<Object> implements FocusListener, ActionListener {

    private static final int DEFAULT_COLUMNS = 20;

    private final List<EditValue> palettes = new ArrayList<>();
    private BindingFilter bindingFilter;
    private TagNameDictionary dictionary;
    private Object appContext;
    private int updateDepth;

    public ComboBoxBase() {
        this(DEFAULT_COLUMNS);
    }

    public ComboBoxBase(int columns) {
        setEditable(true);
        getEditorField().setColumns(columns);
        getEditorField().addFocusListener(this);
        addActionListener(this);
    }

    /** The text field in which names are typed. */
    public JTextField getEditorField() {
        return (JTextField) getEditor().getEditorComponent();
    }

    /** Sets the width of the text field in characters. */
    public void setColumnCount(int columns) {
        getEditorField().setColumns(columns);
    }

    /** Offers the names of the items of a palette. */
    public void addBinding(EditValue palette) {
        palettes.add(palette);
    }

    /** Limits the offered entries to those the filter matches. */
    public void addBinding(BindingFilter filter) {
        setBindingFilter(filter);
    }

    /** Sets the filter of the offered entries; null offers every entry. */
    public void setBindingFilter(BindingFilter filter) {
        this.bindingFilter = filter;
    }

    /** Offers the tag names of the dictionary. */
    public void setDictionary(TagNameDictionary dictionary) {
        this.dictionary = dictionary;
        reloadItems();
    }

    /** The dictionary whose tag names are offered, or null. */
    protected TagNameDictionary boundDictionary() {
        return dictionary;
    }

    /** Sets the application context the offered tags come from. */
    public void setAppContext(Object context) {
        this.appContext = context;
    }

    /** Fills the list from the bindings added so far. */
    public void initialize() {
        reloadItems();
    }

    /** Fills the list again from the palettes, or the tag dictionary, under the filter. */
    public void reloadItems() {
        Object selected = getSelectedItem();
        beginUpdate();
        try {
            removeAllItems();
            for (EditValue palette : palettes) {
                for (EditValue.ItemGroup group : palette.getGroups().values()) {
                    for (PaletteItem item : group) {
                        if (bindingFilter == null || bindingFilter.matches(item.getData())) {
                            addItem(item.getName());
                        }
                    }
                }
            }
            TagNameDictionary tags = dictionary != null ? dictionary
                    : palettes.isEmpty() ? ProjectManager.getTagnameDictionary() : null;
            if (tags != null) {
                TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                for (AdcAbstractTag tag : tags.values()) {
                    if (bindingFilter == null || bindingFilter.matches(tag)) {
                        names.addAll(bindingFilter == null ? List.of(tag.getTagName()) : bindingFilter.getNames(tag));
                    }
                }
                names.forEach(this::addItem);
            }
            setSelectedItem(selected);
            // The typed text, emptied with the old items, comes back (a field set before it is bound).
            if (isEditable() && selected != null)
                getEditor().setItem(selected);
        } finally {
            endUpdate();
        }
    }

    /** Starts a change of the items that is not reported as selections. */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0) {
            updateDepth--;
        }
    }

    protected boolean isUpdating() {
        return updateDepth > 0;
    }

    @Override
    protected void fireActionEvent() {
        if (!isUpdating()) {
            super.fireActionEvent();
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A table's cell editor commits the typed name through the combo box's own handling.
        if (e.getSource() != this) {
            super.actionPerformed(e);
        }
    }
}
