/*
 * SHELL Host of StructureChooserPanel: getStructureTypeName, onStructureChanged, getMembers... Aliases: StructureConfigHost, StructureOwner, StructureTypeProvider, StructureClient
 */
package com.renlalio.common.model;

public interface StructureNode {
}
