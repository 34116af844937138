/*
 * Registry of the user-defined structures (UDS) of a project.
 */
package com.renlalio.common.model.structures;

import java.util.stream.Collectors;
import java.util.Map;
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
public class UDSDefinitions {
    public UDSDefinitions() {
    }

    public void addNotifier(RecipesTable recipesTable) {
        throw new UnsupportedOperationException("gap");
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
        throw new UnsupportedOperationException("gap");
    }

    public Structure getStructure(String name) {
        return definitions.get(name);
    }

    public boolean isNested(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void makeCopy(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeNotifier(RecipesTable recipesTable) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Points each member of a nested structure type at that structure's definition here.
     */
    public void resolveStructReferences() {
        definitions.values().forEach(uds -> uds.getMembers().forEach(field -> field.resolve(this::getStructure)));
    }

    public void updateInstanceComments(String stringValue, String stringValue2) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean updateInstances(UDS uds, UDS uds2) {
        throw new UnsupportedOperationException("gap");
    }

    public void updateUDSName(String stringValue, String stringValue2) {
        throw new UnsupportedOperationException("gap");
    }

    private static final UDSDefinitions instance = new UDSDefinitions();

    private Map<String, UDS> definitions = new LinkedHashMap<>();

    public static UDSDefinitions getInstance() {
        return instance;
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
        return true;
    }

    public void deleteDefinition(List<String> names) {
        names.forEach(definitions::remove);
    }
}
