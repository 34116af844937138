/*
 * Registry of the user-defined structures (UDS) of a project.
 */
package com.renlalio.common.model.structures;

import java.util.stream.Collectors;
import java.util.Arrays;
import com.renlalio.common.model.tag.AdcTag;
import unnamed.AppContext;
import unnamed.TagDeleteEdit;
import unnamed.UndoHistory;
import unnamed.TagNameDictionary;
import unnamed.TagRegistry;
import com.renlalio.common.model.system.AdcSystem;
import java.util.Map;
import java.util.Objects;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import javax.xml.bind.annotation.XmlRootElement;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;
import unnamed.HexFormat;
import unnamed.RecipesTable;
import unnamed.SwingUiHelper;

@XmlRootElement
public class UDSDefinitions implements java.io.Serializable {
    public UDSDefinitions() {
    }

    public void addNotifier(RecipesTable recipesTable) {
        notifiers.add(recipesTable);
    }

    /**
     * Checks the structure and member names against the rule the tag names follow (ASCII only);
     * warns when some are not, and returns whether all names pass.
     */
    public boolean checkNames() {
        boolean allAscii = definitions.values().stream().allMatch(uds -> HexFormat.isAscii(uds.getName(), false)
                && uds.getMembers().stream().allMatch(field -> HexFormat.isAscii(field.getName(), false)));
        if (!allAscii && !GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(
                    SwingUiHelper.activeWindow(),
                    "Some structure names are found to have non-ASCII characters which are not supported.\n"
                            + "Please check the structures and correct their names before editing the project.",
                    "Illegal Characters",
                    JOptionPane.WARNING_MESSAGE);
        }
        return allAscii;
    }

    public StructElementDef getDefinition(String typeName) {
        UDS uds = definitions.get(typeName);
        if (uds != null) {
            return uds.getDefinition();
        }
        return Arrays.stream(PDSDefinitions.getAllPDSs()).filter(pds -> pds.getName().equals(typeName))
                .map(PDSDefinitions.PDS::getDefinition).findFirst().orElse(null);
    }

    public Structure getStructure(String name) {
        return definitions.get(name);
    }

    public boolean isNested(String structName) {
        return definitions.values().stream().anyMatch(uds -> uds.getMembers().stream().anyMatch(field -> structName.equals(field.getStructName())));
    }

    public void makeCopy(String name) {
        UDS original = definitions.get(name);
        int number = 1;
        while (definitions.containsKey(name + "_" + number) || PDSDefinitions.isPDS(name + "_" + number)) {
            number++;
        }
        UDS copy = original.clone();
        addDefinition(new UDS(name + "_" + number, copy.getComment(), copy.getMembers(), copy.isRecipe()));
    }

    public void removeNotifier(RecipesTable recipesTable) {
        notifiers.remove(recipesTable);
    }

    /**
     * Points each member of a nested structure type at that structure's definition here.
     */
    public void resolveStructReferences() {
        definitions.values().forEach(uds -> uds.getMembers().forEach(field -> field.resolve(this::getStructure)));
    }

    public void updateInstanceComments(String name, String comment) {
        UDS uds = definitions.get(name);
        replace(name, new UDS(name, comment, uds.getMembers(), uds.isRecipe()));
    }

    public boolean updateInstances(UDS existingUds, UDS editedUds) {
        // The fields deleted in the definition editor stand as nulls in their places.
        editedUds.getMembers().removeIf(Objects::isNull);
        replace(editedUds.getName(), editedUds);
        resolveStructReferences();
        for (AdcTag tag : TagRegistry.getInstance().getAllTags()) {
            if (tag.isStructure() && editedUds.getName().equals(tag.getStructureTypeName())) {
                editedUds.getDefinition().adjustElementTags(tag);
            }
        }
        return true;
    }

    public void updateUDSName(String oldName, String newName) {
        Map<String, UDS> renamed = new LinkedHashMap<>();
        definitions.forEach((name, uds) -> renamed.put(name.equals(oldName) ? newName : name,
                name.equals(oldName) ? new UDS(newName, uds.getComment(), uds.getMembers(), uds.isRecipe()) : uds));
        definitions = renamed;
        definitions.values().forEach(uds -> uds.getMembers().stream().filter(field -> oldName.equals(field.getStructName()))
                .forEach(field -> field.setStructName(newName)));
        resolveStructReferences();
        for (AdcTag tag : TagRegistry.getInstance().getAllTags()) {
            if (tag.isStructure() && oldName.equals(tag.getStructureTypeName())) {
                tag.setStructureTypeName(newName);
            }
        }
        fireChanged();
    }

    private static final UDSDefinitions instance = new UDSDefinitions();

    private final List<Runnable> notifiers = new ArrayList<>();

    /** Puts uds in the place of the definition named name and tells the notifiers. */
    private void replace(String name, UDS uds) {
        definitions.put(name, uds);
        fireChanged();
    }

    /** Tells the notifiers, and marks the open project changed. */
    private void fireChanged() {
        new ArrayList<>(notifiers).forEach(Runnable::run);
        AppContext.markDirty();
    }

    private Map<String, UDS> definitions = new LinkedHashMap<>();

    /**
     * The definitions of the dictionary being read or of the open project, which the project file
     * keeps; the shared registry while there is neither.
     */
    public static UDSDefinitions getInstance() {
        TagNameDictionary dictionary = AdcSystem.getTagnameDictionary();
        if (dictionary == null) {
            return instance;
        }
        if (dictionary.getUDSDefinitions() == null) {
            dictionary.setUDSDefinitions(new UDSDefinitions());
        }
        return dictionary.getUDSDefinitions();
    }

    public Map<String, UDS> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(Map<String, UDS> definitions) {
        this.definitions = definitions;
    }

    public UDS getDefinitionByName(String name) {
        return definitions.get(name);
    }

    public boolean isUDS(String name) {
        return definitions.containsKey(name);
    }

    public List<UDS> getDefinitionList() {
        return new ArrayList<>(definitions.values());
    }

    public List<UDS> getRecipeList() {
        return definitions.values().stream().filter(UDS::isRecipe).collect(Collectors.toList());
    }

    public boolean hasRecipes() {
        return definitions.values().stream().anyMatch(UDS::isRecipe);
    }

    /**
     * Adds a definition under its name; false when the name is taken.
     */
    public boolean addDefinition(UDS uds) {
        if (definitions.containsKey(uds.getName())) {
            return false;
        }
        definitions.put(uds.getName(), uds);
        resolveStructReferences();
        fireChanged();
        return true;
    }

    /** Deletes the definitions and the tags of their types. */
    public void deleteDefinition(List<String> names) {
        names.forEach(definitions::remove);
        TagRegistry.getInstance().getAllTags().stream().filter(tag -> tag.isStructure() && names.contains(tag.getStructureTypeName()))
                .collect(Collectors.toList()).forEach(tag -> UndoHistory.performAndPost(new TagDeleteEdit(tag, null)));
        fireChanged();
    }
}
