/*
 * Stand-in for the commercial JIDE Grids CompoundTableModelEvent: an event a wrapping model fires
 * for a change of the model it wraps, carrying that model's original event.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class CompoundTableModelEvent extends TableModelEvent {
    private final TableModelEvent originalEvent;

    public CompoundTableModelEvent(TableModel source, TableModelEvent originalEvent) {
        super(source);
        this.originalEvent = originalEvent;
    }

    public TableModelEvent getOriginalEvent() {
        return originalEvent;
    }
}
