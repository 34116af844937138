/*
 * Stand-in for the commercial JIDE Grids EditorContext: the name under which a cell editor is
 * registered beside the value type, so one type can have several editors.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext {
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }
}
