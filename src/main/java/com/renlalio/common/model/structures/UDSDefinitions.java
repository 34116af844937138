/*
 * Registry of the user-defined structures (UDS) of a project.
 */
package com.renlalio.common.model.structures;

import java.util.List;
import unnamed.RecipesTable;

public class UDSDefinitions {
    private Object definitions;

    public boolean addDefinition(UDS uDS) {
        throw new UnsupportedOperationException("gap");
    }

    public void addNotifier(RecipesTable recipesTable) {
        throw new UnsupportedOperationException("gap");
    }

    public Object checkNames() {
        throw new UnsupportedOperationException("gap");
    }

    public void deleteDefinition(List<String> list) {
        throw new UnsupportedOperationException("gap");
    }

    public StructElementDef getDefinition(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public UDS getDefinitionByName(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getDefinitionList() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getDefinitions() {
        return definitions;
    }

    public static UDSDefinitions getInstance() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getRecipeList() {
        throw new UnsupportedOperationException("gap");
    }

    public Structure getStructure(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean hasRecipes() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isNested(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUDS(String stringValue) {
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

    public void setDefinitions(Object definitions) {
        this.definitions = definitions;
    }

    public void updateInstanceComments(String stringValue, String stringValue2) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean updateInstances(UDS uDS, UDS uDS2) {
        throw new UnsupportedOperationException("gap");
    }

    public void updateUDSName(String stringValue, String stringValue2) {
        throw new UnsupportedOperationException("gap");
    }
}
