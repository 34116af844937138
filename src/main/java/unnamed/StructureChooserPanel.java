/*
 * Lets a structure node's simple members be addressed through a named structure, using a Use
 * Structure check box and a tag selector bound to the node's structure field. Toggling the box or
 * changing the selector runs applyStructureName, which rewrites each simple member's tag,
 * structure name and value. It also runs updateChooserState, which enables the controls from the
 * project's structure setting and the box. The EditableValue value methods delegate to the
 * selector, and validateStructure checks the name.
 */
package unnamed;

import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StructureChooserPanel extends JPanel implements EditableValue {
    private String tag = "";
    /**
     * Stops the first applyStructureName call from prefixing member values, so initial values are
     * kept.
     */
    private boolean firstPass = true;

    private StructureNode structureNode = null;

    private TagSelectorField structureChooser; // Select the structure to use
    private CheckBoxField useStructureBox; // Check box to enable the use of structure from the chooser


    public StructureChooserPanel() {
        // Setup the structure panel
        buildUi();
    }

    /**
     * Registers the panel with the node, then binds the selector to the node's structure field,
     * filtered to structure tags.
     */
    public StructureChooserPanel(StructureNode node) {
        // Setup the structure panel
        buildUi();

        node.setStructurePanel(this);
        this.structureNode = node;

        // Attach the structure chooser to the node's field
        structureChooser.bind(node.getStructureField(), new TagFilter(ItemKind.STRUCTURE), node.getStructureTypeName());
        // On each selector value change, the node is told first, then the controls and member
        // names are refreshed.
        addValueListener(new ValueListener() {
            @Override
            public void valueChanged(EditableValue source, Object value) {
                // Update the node
                if (node != null) {
                    node.onStructureChanged(StructureChooserPanel.this);
                }

                updateChooserState(false);
                applyStructureName();
            }
        });
    }

    /**
     * A panel built with a node is needed whenever values are given; only simple members whose
     * member name maps to a non-null entry are set.
     */
    public void setValues(HashMap<String, String> structureValues) {
        // Set the values for all of the simple nodes using the structure names and values
        if (structureValues != null) {
            for (ConfigItem configField : structureNode.getElements()) {
                if (configField.isSimpleNode() && structureValues.get(configField.getMemberName()) != null) {
                    configField.setCurrentValue(structureValues.get(configField.getMemberName()));
                }
            }
        }
    }

    public void setStructureName(String newName) {
        this.structureChooser.getTextField().setCurrentValue(newName);
    }

    /**
     * Never returns null: a missing text value becomes empty, and surrounding spaces are trimmed.
     */
    public String getStructureName() {
        String szName = structureChooser.getTextField().getText();

        if (szName == null) {
            szName = "";
        }

        return szName.trim();
    }

    public TagSelectorField getStructureChooser() {
        return structureChooser;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String newTag) {
        this.tag = newTag;
    }

    public boolean isUsingStructure() {
        return useStructureBox.isSelected();
    }

    public void setUsingStructure(boolean state) {
        useStructureBox.setValue(state);
    }

    public CheckBoxField getUseStructureBox() {
        return useStructureBox;
    }

    /**
     * With the box unchecked, any name is accepted. Otherwise each failing check shows one error
     * dialog and returns false. A name passes only if it is non-empty, not a number, has a legal
     * path, and its base name is either unknown to the dictionary or a basic structure.
     */
    public boolean validateStructure() {
        boolean isValid = false;
        String structName = getStructureName();

        if (useStructureBox.isSelected()) {
            Window parent = SwingUtilities.getWindowAncestor(this);

            if (structName.length() == 0) {
                JOptionPane.showMessageDialog(parent, "The structure name is missing", "Error", JOptionPane.ERROR_MESSAGE);
                return isValid;
            } else if (TagUtils.isNumberLiteral(structName)) {
                JOptionPane.showMessageDialog(parent, "The structure name cannot be a number", "Error", JOptionPane.ERROR_MESSAGE);
                return isValid;
            }

            // Check whether we have an existing named tag or not
            TagNameDictionary tagTable = ProjectManager.getTagnameDictionary();

            // Check whether the tag name (excluding any array index) is of the right type
            boolean isBasicStruct = TagUtils.parseOperand(structName, tagTable, new TagFilter(ItemKind.STRUCTURE), false).getTag().isBasicStructure();
            // Removes parenthesised groups, optionally comma-separated, so Motor(1),(2) becomes
            // Motor before the dictionary and path checks.
            String tagName = structName.replaceAll("\\(.*?\\)(,?\\(.*?\\))*", "");

            if (!tagTable.containsTagName(tagName) || isBasicStruct) {
                if (TagUtils.isValidTagNamePath(tagName, isBasicStruct)) {
                    isValid = true;
                } else {
                    JOptionPane.showMessageDialog(parent, "The structure name contains illegal characters", "Error", JOptionPane.ERROR_MESSAGE);
                    return isValid;
                }
            } else {
                JOptionPane.showMessageDialog(parent, "The named tag is not a basic structure", "Error", JOptionPane.ERROR_MESSAGE);
                return isValid;
            }
        } else {
            // No name for temporary structures
            isValid = true;
        }

        return isValid;
    }

    /**
     * Without a modifiable project that has structures enabled, both the box and the selector are
     * disabled.
     */
    private void updateChooserState(boolean isForced) {
        AdcProject modifiableProject = ProjectManager.getProject();

        if ((modifiableProject != null) && (modifiableProject.isStructuresEnabled())) {
            // Enable / disable the controls based on the state of the use structure check box
            boolean isUsing = useStructureBox.isSelected();

            if (isUsing) {
                structureChooser.setEnabled(true);
            } else {
                structureChooser.setEnabled(false);
            }

            // Update the enabled and required state of the members
            Collection<? extends ConfigItem> configItems = null;

            // Falls back to no members when they cannot be read, including for a panel created
            // without a node.
            try {
                configItems = this.structureNode.getElements();
            } catch (Exception e) {
                configItems = new ArrayList<ConfigItem>();
            }

            for (ConfigItem configField : configItems) {
                if (configField instanceof TagSelectorField) {
                    // Simple selector members are disabled while a structure is in use, since
                    // applyStructureName then sets their values. Forced calls also mark selector
                    // members as required, and nothing here undoes that.
                    if (configField.isSimpleNode()) {
                        ((TagSelectorField)configField).setEnabled(isUsing ? false : true);
                    }

                    if (isForced) {
                        ((TagSelectorField)configField).setForceRequired(true);
                    }
                }
            }
        } else {
            useStructureBox.setEnabled(false);
            structureChooser.setEnabled(false);
        }
    }

    /**
     * When a structure is used, each simple member gets the panel's tag, the structure name, and
     * its bare member name as value. Otherwise the structure name is cleared and, after the first
     * pass, the value becomes name, dot, member, e.g. Motor1 and Speed give Motor1.Speed.
     */
    private void applyStructureName() {
        if (structureNode != null) {
            String name = getStructureName();
            String prefix = (name.length() > 0 ? name + "." : "");

            // Apply the structure name to all of the simple nodes contained in the structure
            Collection<? extends ConfigItem> configItems = structureNode.getElements();
            boolean isUsing = useStructureBox.isSelected();

            for (ConfigItem configField : configItems) {
                if (configField.isSimpleNode()) {
                    if (isUsing) {
                        configField.setTag(tag);
                        configField.setStructureName(name);
                        configField.setCurrentValue(configField.getMemberName());
                    } else {
                        configField.setStructureName("");

                        if (name.length() > 0 && !firstPass) {
                            // Prefix the member name with the structure name
                            configField.setCurrentValue(prefix + configField.getMemberName());
                        }
                    }
                }
            }
        }

        // Cleared even without a node, so the first call always uses up the initial pass.
        firstPass = false;
    }

    @Override
    public Object getValue() {
        return this.structureChooser.getValue();
    }

    @Override
    public Object getDefaultValue() {
        return this.structureChooser.getOriginalValue();
    }

    @Override
    public void setDefaultValue(Object defValue) {
        this.structureChooser.setValue(defValue);
    }

    /** The chooser's value, taken as its starting value too. */
    @Override
    public void setValue(Object value) {
        this.structureChooser.setValue(value);
    }

    @Override
    public void setCurrentValue(Object newValue) {
        this.structureChooser.changeValue(newValue);
    }

    @Override
    public boolean isModified() {
        return this.structureChooser.isChanged();
    }

    @Override
    public void addValueListener(ValueListener listener) {
        this.structureChooser.addValueListener(listener);
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // Not used
    }

    @Override
    public void commitValue() {
        // Not used
    }

    /**
     * Reports whether the Use Structure check box has been modified.
     */
    public boolean hasStructureOption() {
        return (useStructureBox.isModified());
    }


    /**
     * Member names are rewritten before enabling is recomputed, and then the node's using flag is
     * updated.
     */
    private void updateStructure(boolean isForced) {
        applyStructureName();
        updateChooserState(isForced);

        if (this.structureNode != null) {
            this.structureNode.setUsingStructure(isUsingStructure());
        }
    }

    public void refreshStructure() {
        updateStructure(false);
    }

    private void buildUi() {
        this.structureChooser = new TagSelectorField();
        this.useStructureBox = new CheckBoxField();

        setAlignmentX(Component.LEFT_ALIGNMENT);
        structureChooser.setValue(null);
        useStructureBox.setText("Use Structure");
        useStructureBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                onUseStructureToggled(event);
            }
        });

        // Assemble the panel
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        add(useStructureBox);

        Component struct = Box.createHorizontalStrut(10);
        add(struct);
        add(structureChooser);
        // Runs before any node is attached, so the member lookup falls back to an empty list here.
        updateChooserState(false);

        structureChooser.getAccessibleContext().setAccessibleName("structChooser");
        this.getAccessibleContext().setAccessibleName("structureComponent");
    }

    /**
     * A user toggle forces the selector members to become required.
     */
    private void onUseStructureToggled(ActionEvent event) {
        updateStructure(true);
    }
}
