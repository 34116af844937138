/*
 * Registry of the predefined system structures (PDS): their names and comments, listed for the
 * tag dialogs, and the check whether a name belongs to one of them.
 */
package com.renlalio.common.model.structures;

import java.util.ArrayList;
import java.util.List;

public class PDSDefinitions {

    /** One predefined system structure. */
    public static class PDS {
        private final String name;
        private final String comment;

        public PDS(String name, String comment) {
            this.name = name;
            this.comment = comment;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }
    }

    private PDSDefinitions() {
    }

    /** Every predefined system structure. */
    public static PDS[] getAllPDSs() {
        throw new UnsupportedOperationException("gap");
    }

    /** The names of the predefined system structures. */
    public static List<String> getStructureNameList() {
        List<String> names = new ArrayList<>();
        for (PDS pds : getAllPDSs()) {
            names.add(pds.getName());
        }
        return names;
    }

    /** Whether name is the name of a predefined system structure. */
    public static boolean isPDS(String name) {
        for (PDS pds : getAllPDSs()) {
            if (pds.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
