/*
 * SHELL Structure table column ids (ModBus, Value, Edit, Force, ViewAs / StrLength, Comment, ModBusStart/End)
 */
package unnamed;

public enum StructureColumn {
}
