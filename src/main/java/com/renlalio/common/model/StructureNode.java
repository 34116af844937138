/*
 * A settings page or dialog that hosts a structure chooser: it names the structure type its tags
 * use, gives the tag members the chooser fills from a structure, and hears when the chosen
 * structure or its use changes.
 */
package com.renlalio.common.model;

import java.util.Collection;
import java.util.Collections;

import unnamed.ConfigItem;
import unnamed.ProjectManager;
import unnamed.StructureChooserPanel;
import unnamed.TagNameDictionary;

public interface StructureNode {

    /** The name of the structure type the node's tags use. */
    String getStructureTypeName();

    /** The chooser panel of the node, or null when it has none. */
    default StructureChooserPanel getStructure() {
        return null;
    }

    /** Tells the node the chooser panel built for it. */
    default void setStructurePanel(StructureChooserPanel panel) {
    }

    /** The tags the chooser offers: those of the current project. */
    default TagNameDictionary getStructureField() {
        return ProjectManager.getTagnameDictionary();
    }

    /** The member editors that a chosen structure fills. */
    default Collection<? extends ConfigItem> getElements() {
        return Collections.emptyList();
    }

    /** Called when the chooser's structure changes. */
    default void onStructureChanged(StructureChooserPanel panel) {
    }

    /** Called when the node starts or stops using a structure. */
    default void setUsingStructure(boolean usingStructure) {
    }
}
