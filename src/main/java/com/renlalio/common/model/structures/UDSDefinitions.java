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
import unnamed.RecipesTable;

@XmlRootElement
public class UDSDefinitions {
    public UDSDefinitions() {
    }

    public void addNotifier(RecipesTable recipesTable) {
        throw new UnsupportedOperationException("gap");
    }

    public Object checkNames() {
        throw new UnsupportedOperationException("gap");
    }

    public StructElementDef getDefinition(String typeName) {
        throw new UnsupportedOperationException("gap");
    }

    public Structure getStructure(String name) {
        throw new UnsupportedOperationException("gap");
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

    public void resolveStructReferences() {
        throw new UnsupportedOperationException("gap");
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
