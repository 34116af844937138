/*
 * Thrown when the modules of a PX base use more terminal, assembly or data resources than the base
 * has; it collects one message per problem, each with the number of the chassis it concerns (0 for
 * the base as a whole).
 */
package com.renlalio.common.model.plc.px;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseResourceUsageException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** A problem found in one chassis, or in the base as a whole (chassis 0). */
    public static class Entry {
        private final int chassis;
        private final String message;

        Entry(int chassis, String message) {
            this.chassis = chassis;
            this.message = message;
        }

        public int getChassis() {
            return chassis;
        }

        public String getMessage() {
            return message;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public BaseResourceUsageException() {
        super("Base resource usage exceeded");
    }

    public void add(int chassis, String message) {
        entries.add(new Entry(chassis, message));
    }

    public void add(String message) {
        add(0, message);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
