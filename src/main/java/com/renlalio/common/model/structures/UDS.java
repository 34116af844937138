/*
 * A user-defined structure (or recipe) definition: its name, comment and fields. Each field has a
 * name, a basic data type or the name of a nested structure, array dimensions, a string length,
 * a retentive flag and a comment.
 */
package com.renlalio.common.model.structures;

import com.renlalio.common.model.tag.AdcTagDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import unnamed.TagUtils;

@XmlRootElement
public class UDS extends Structure implements Cloneable {

    /**
     * One field of a structure definition.
     */
    public static class UDSField {

        private String name = "";
        private int basicDataType;
        private String structName;
        private int[] dimensions = new int[0];
        private int strLength;
        private boolean retentive;
        private String comment = "";
        /** The nested structure structName names, once resolved. */
        private transient Structure structure;

        /**
         * An empty field (the blank row of the field table).
         */
        public UDSField() {
        }

        public UDSField(UDSField other) {
            name = other.name;
            basicDataType = other.basicDataType;
            structName = other.structName;
            dimensions = other.dimensions.clone();
            strLength = other.strLength;
            retentive = other.retentive;
            comment = other.comment;
            structure = other.structure;
        }

        @XmlElement
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Data type code of the field's elements; 0 for a structure field.
         */
        @XmlElement
        public int getBasicDataType() {
            return basicDataType;
        }

        public void setBasicDataType(int basicDataType) {
            this.basicDataType = basicDataType;
        }

        /**
         * Name of the nested structure type, or null.
         */
        @XmlElement
        public String getStructName() {
            return structName;
        }

        public void setStructName(String structName) {
            this.structName = structName;
        }

        @XmlElement
        public int[] getDimensions() {
            return dimensions.clone();
        }

        public void setDimensions(int[] dimensions) {
            this.dimensions = dimensions != null ? dimensions.clone() : new int[0];
        }

        public int getRank() {
            return dimensions.length;
        }

        @XmlElement
        public int getStrLength() {
            return strLength;
        }

        public void setStrLength(int strLength) {
            this.strLength = strLength;
        }

        @XmlElement
        public boolean isRetentive() {
            return retentive;
        }

        public void setRetentive(boolean retentive) {
            this.retentive = retentive;
        }

        @XmlElement
        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public boolean isArrayType() {
            return getRank() > 0;
        }

        public boolean isStringType() {
            return TagUtils.isStringType(basicDataType);
        }

        /**
         * Neither a known data type nor a structure.
         */
        public boolean isUnknownType() {
            return structName == null && !AdcTagDefine.TagDataType.isValidTypeNumber(basicDataType);
        }

        /**
         * A field with no name (the blank row).
         */
        public boolean isEmpty() {
            return name == null || name.isEmpty();
        }

        public boolean isValid() {
            return !isEmpty() && !isUnknownType();
        }

        /**
         * Looks up the nested structure by its name, through lookup.
         */
        public void resolve(Function<String, Structure> lookup) {
            structure = structName == null ? null : lookup.apply(structName);
        }

        /**
         * Makes the field one of structure, or of a basic type when null.
         */
        public void setStructure(Structure structure) {
            this.structure = structure;
            this.structName = structure == null ? null : structure.getName();
        }

        /**
         * Makes the field an array (of one element until its size is set) or a single value.
         */
        @XmlTransient
        public void setArrayType(boolean arrayType) {
            if (!arrayType) {
                dimensions = new int[0];
            } else if (dimensions.length == 0) {
                dimensions = new int[] {1};
            }
        }

        /**
         * Number of elements one value of the field takes, with its own array elements when
         * withArray is set.
         */
        public int getElementCount(boolean withArray) {
            int count = structure instanceof UDS ? ((UDS) structure).getMaxElementCount() : 1;
            if (withArray) {
                for (int dimension : dimensions) {
                    count *= Math.max(dimension, 1);
                }
            }
            return count;
        }

        /**
         * Whether the field's type is bound to I/O.
         */
        public boolean isIoType() {
            return structName == null && TagUtils.isSingleValueType(basicDataType);
        }

        /**
         * Whether the field's type can be kept retentive.
         */
        public boolean isRetentiveAvailable() {
            return structName == null && !isUnknownType() && !isIoType();
        }
    }

    private String name;
    private String comment;
    private List<UDSField> members = new ArrayList<>();
    private boolean recipe;

    public UDS() {
    }

    public UDS(String name, String comment, List<UDSField> members, boolean recipe) {
        this.name = name;
        this.comment = comment;
        this.members = new ArrayList<>(members);
        this.recipe = recipe;
    }

    @XmlElement
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlElement
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @XmlElement
    public List<UDSField> getMembers() {
        return members;
    }

    @XmlElement
    public boolean isRecipe() {
        return recipe;
    }

    public void setRecipe(boolean recipe) {
        this.recipe = recipe;
    }

    @Override
    public StructElementDef getDefinition() {
        StructElementDef definition = new StructElementDef(UDSDefinitions.getInstance(), name);
        for (int i = 0; i < members.size(); i++) {
            UDSField field = members.get(i);
            int type = field.structName == null ? field.basicDataType
                    : AdcTagDefine.TagDataType.USTRUC.getTypeByRank(field.getRank()).getTypeNumber();
            definition.add(field.name, type, field.strLength, field.comment, field.structName);
            definition.setDimensions(i, field.dimensions);
            definition.setRetentive(i, field.retentive);
        }
        return definition;
    }

    /**
     * Tags of a user-defined structure take the user structure type.
     */
    @Override
    public AdcTagDefine.TagDataType getTagDataType() {
        return AdcTagDefine.TagDataType.USTRUC;
    }

    @Override
    public int getDepth() {
        int depth = 1;
        for (UDSField field : members) {
            if (field.structure != null) {
                depth = Math.max(depth, 1 + field.structure.getDepth());
            }
        }
        return depth;
    }

    @Override
    public boolean isRecursive(UDS structure) {
        return !search(structure).isEmpty();
    }

    @Override
    public <T> boolean testAny(Predicate<? super T> test, Class<T> type) {
        if (type.isInstance(this) && test.test(type.cast(this))) {
            return true;
        }
        for (UDSField field : members) {
            if ((type.isInstance(field) && test.test(type.cast(field)))
                    || (field.structure != null && field.structure.testAny(test, type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a field has a type that belongs to a device (I/O) rather than to memory.
     */
    public boolean containsDeviceDataType() {
        return members.stream().anyMatch(UDSField::isIoType);
    }

    /**
     * The paths of structures from this one down to structure, one path per place it is nested.
     */
    public List<List<UDS>> search(UDS structure) {
        List<List<UDS>> paths = new ArrayList<>();
        for (UDSField field : members) {
            if (field.structure instanceof UDS) {
                UDS nested = (UDS) field.structure;
                if (nested.getName().equals(structure.getName())) {
                    List<UDS> path = new ArrayList<>();
                    path.add(this);
                    paths.add(path);
                }
                for (List<UDS> below : nested.search(structure)) {
                    below.add(0, this);
                    paths.add(below);
                }
            }
        }
        return paths;
    }

    /**
     * Whether structure is nested in this one as an array field.
     */
    public boolean isArrayTypeElement(UDS structure) {
        return members.stream().anyMatch(field -> field.isArrayType() && structure.getName().equals(field.structName));
    }

    /**
     * Nesting levels below this structure down to (and including) structure.
     */
    public int getDepth(UDS structure) {
        return search(structure).stream().mapToInt(List::size).max().orElse(0);
    }

    /**
     * Largest array rank of the fields on the way down to structure.
     */
    public int getMaxRank(UDS structure) {
        int rank = 0;
        for (UDSField field : members) {
            if (field.structure instanceof UDS && (structure.getName().equals(field.structName) || ((UDS) field.structure).isRecursive(structure))) {
                rank = Math.max(rank, Math.max(field.getRank(), ((UDS) field.structure).getMaxRank(structure)));
            }
        }
        return rank;
    }

    /**
     * Largest number of elements structure takes within this one.
     */
    public int getMaxElementCount(UDS structure) {
        int count = 0;
        for (UDSField field : members) {
            if (structure.getName().equals(field.structName)) {
                count = Math.max(count, field.getElementCount(true));
            } else if (field.structure instanceof UDS) {
                count = Math.max(count, field.getElementCount(true) / Math.max(1, ((UDS) field.structure).getMaxElementCount())
                        * ((UDS) field.structure).getMaxElementCount(structure));
            }
        }
        return count;
    }

    /**
     * Number of elements a tag of this structure takes, nested fields included.
     */
    public int getMaxElementCount() {
        return members.stream().mapToInt(field -> field.getElementCount(true)).sum();
    }

    @Override
    public UDS clone() {
        try {
            UDS copy = (UDS) super.clone();
            copy.members = new ArrayList<>();
            members.forEach(f -> copy.members.add(new UDSField(f)));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
