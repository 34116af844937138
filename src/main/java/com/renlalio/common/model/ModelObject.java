/*
 * Marks the objects of the project model that the editors change, copy and transfer. Nested
 * are the kinds of model object that carry a name the user can give: parts (ports, HMI pages),
 * module nodes and modules made of named parts. resolve makes an independent copy of a model
 * object.
 */
package com.renlalio.common.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.project.AdcProject;

public interface ModelObject extends Cloneable, Serializable {

    /** A model part with a name the user gives and a UUID that stays with it. */
    interface IdentifiablePart extends ModelObject {
        String getName();

        void setName(String name);

        UUID getUuid();

        void setUuid(UUID uuid);

        /** Whether this part can take the place of other, keeping its custom names. */
        default boolean isCompatible(IdentifiablePart other) {
            // A part of the same kind takes the place of another (parts are matched in order).
            return other != null && getClass() == other.getClass();
        }
    }

    /** A module shown as a node of the hardware tree, under its own name. */
    interface ModuleNode extends ModelObject {
        String getName();

        void setName(String name);
    }

    /** A module made of named parts, whose names instructions can refer to. */
    interface IdentifiableModule extends ModelObject {
        /** The named parts of the module. */
        List<IdentifiablePart> getIdentifiableParts();

        /** The prefix of the default name of part at the given location indexes. */
        String getDefaultNamePrefix(IdentifiablePart part, int[] indexes);

        /**
         * Applies the module's part names to the instructions that name them, moving them from
         * the original location to the new one.
         */
        void applyCustomNames(AdcProject project, boolean notify, int[] originalLocation, int[] newLocation,
                Map<IdentifiablePart, List<CustomNameInstruction>> customNames);
    }

    /**
     * An independent copy of data made by serializing it and reading it back; data that is not
     * serializable is returned as it is.
     */
    static Object resolve(Object data) throws IOException, ClassNotFoundException {
        if (!(data instanceof Serializable)) {
            return data;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }
}
