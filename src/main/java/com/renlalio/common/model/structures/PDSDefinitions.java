/*
 * Registry of the predefined system structures (PDS): their names and comments, listed for the
 * tag dialogs, and the check whether a name belongs to one of them. They are read once from the
 * resource SystemStructure.txt, one a line: Name=<name>; Comment=<comment>; Elements=<element>:<type> ...
 */
package com.renlalio.common.model.structures;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;

import unnamed.LegacyLogger;
import unnamed.ResourceLoader;

public class PDSDefinitions {

    /** One predefined system structure. */
    public static class PDS {
        private final String name;
        private final String comment;
        private final StructElementDef definition;

        public PDS(String name, String comment) {
            this.name = name;
            this.comment = comment;
            this.definition = new StructElementDef(UDSDefinitions.getInstance(), name);
        }

        /** The elements of the structure. */
        public StructElementDef getDefinition() {
            return definition;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }
    }

    private static PDS[] all;

    private PDSDefinitions() {
    }

    /** Every predefined system structure. */
    public static synchronized PDS[] getAllPDSs() {
        if (all == null) {
            List<PDS> read = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(ResourceLoader.getResourceStream(AdcSystem.Xx() + "SystemStructure.txt")))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                        continue;
                    }
                    Map<String, String> entries = new HashMap<>();
                    for (String entry : line.split(";")) {
                        int equals = entry.indexOf('=');
                        entries.put(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
                    }
                    PDS pds = new PDS(entries.get("Name"), entries.getOrDefault("Comment", ""));
                    for (String element : entries.getOrDefault("Elements", "").split("\\s+")) {
                        if (element.isEmpty()) {
                            continue;
                        }
                        String[] nameAndType = element.split(":");
                        pds.definition.add(nameAndType[0], TagDataType.valueOf(nameAndType[1]).getTypeNumber(), 0, "", nameAndType[0]);
                    }
                    read.add(pds);
                }
            } catch (IOException | RuntimeException e) {
                LegacyLogger.log(e);
            }
            all = read.toArray(new PDS[0]);
        }
        return all;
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
