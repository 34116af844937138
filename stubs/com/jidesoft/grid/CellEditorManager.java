/*
 * Stand-in for the commercial JIDE Grids CellEditorManager: the registry of cell editor factories
 * by value type and editor context, which property tables look editors up in.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

public final class CellEditorManager {
    private static final Map<Class<?>, Map<String, CellEditorFactory>> FACTORIES = new HashMap<>();

    private CellEditorManager() {
    }

    /** Registers the plain editors: text for strings and numbers, a check box for booleans. */
    public static void initDefaultEditor() {
        registerEditor(String.class, () -> new TextFieldCellEditor(String.class));
        registerEditor(Integer.class, () -> new TextFieldCellEditor(Integer.class));
        registerEditor(Double.class, () -> new DoubleCellEditor());
        registerEditor(Boolean.class, () -> new javax.swing.DefaultCellEditor(new javax.swing.JCheckBox()));
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        FACTORIES.computeIfAbsent(type, t -> new HashMap<>()).put(context == null ? "" : context.getName(), factory);
    }

    /** A new editor for the type and context, falling back to the type's default context; null if none. */
    public static CellEditor getEditor(Class<?> type, EditorContext context) {
        Map<String, CellEditorFactory> byContext = FACTORIES.get(type);
        if (byContext == null) {
            return null;
        }
        CellEditorFactory factory = byContext.get(context == null ? "" : context.getName());
        if (factory == null) {
            factory = byContext.get("");
        }
        return factory == null ? null : factory.create();
    }
}
