/*
 * Operand type classes: which tag data types an instruction operand accepts. _IN classes are read
 * by the instruction, _OUT classes written, so they leave out the read-only system types; _1D and
 * _AR classes take 1-D or any arrays of their kind.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;

public enum PlcDataType {
    ANY(true, t -> true),
    ANY_IN(true, t -> true),
    ANY_OUT(false, t -> true),
    BOOLEAN_IN(true, t -> scalar(t) && TagUtils.isBooleanType(t)),
    BOOLEAN_OUT(false, t -> scalar(t) && TagUtils.isBooleanType(t)),
    BOOLEAN_AR(true, t -> TagUtils.isArrayType(t) && TagUtils.isBooleanType(t)),
    INTEGER_IN(true, t -> scalar(t) && TagUtils.isIntegerType(t)),
    INTEGER_OUT(false, t -> scalar(t) && TagUtils.isIntegerType(t)),
    INTEGER_1D(true, t -> TagUtils.is1DArrayType(t) && TagUtils.isIntegerType(t)),
    HEX_INTEGER_IN(true, t -> scalar(t) && TagUtils.isIntegerType(t)),
    HEX_INTEGER_OUT(false, t -> scalar(t) && TagUtils.isIntegerType(t)),
    NUMBER_IN(true, t -> scalar(t) && number(t)),
    NUMBER_OUT(false, t -> scalar(t) && number(t)),
    NUMBER_1D(true, t -> TagUtils.is1DArrayType(t) && number(t)),
    NUMBER_AR(true, t -> TagUtils.isArrayType(t) && number(t)),
    NUMBER_32AND16BIT_IN(true, t -> scalar(t) && number(t) && !TagUtils.isByteType(t)),
    FLOAT_IN(true, t -> scalar(t) && TagUtils.isFloatType(t)),
    FLOAT_OUT(false, t -> scalar(t) && TagUtils.isFloatType(t)),
    STRING_IN(true, t -> scalar(t) && TagUtils.isStringType(t)),
    STRING_OUT(false, t -> scalar(t) && TagUtils.isStringType(t)),
    STRING_AR(true, t -> TagUtils.isArrayType(t) && TagUtils.isStringType(t)),
    PRIMITIVE_IN(true, t -> scalar(t) && !TagUtils.isStructureType(t)),
    PRIMITIVE_OUT(false, t -> scalar(t) && !TagUtils.isStructureType(t)),
    PRIMITIVE_1D(true, t -> TagUtils.is1DArrayType(t) && !TagUtils.isStructureType(t)),
    PRIMITIVE_AR(true, t -> TagUtils.isArrayType(t) && !TagUtils.isStructureType(t)),
    STRUCTURE(true, t -> TagUtils.isStructureType(t)),
    STATUS_BITS(false, t -> scalar(t) && TagUtils.isIntegerType(t));

    /**
     * Every data type code the type catalogue and TagUtils know.
     */
    private static final int[] ALL_TYPES = { 1, 2, 3, 4, 11, 12, 14, 15, 16, 23, 25, 26, 33, 35, 36, 41, 42, 43, 45, 46, 53, 55, 56,
        61, 62, 63, 65, 66, 93, 95, 96, 103, 105, 106, 113, 115, 116, 141, 142, 151, 152, 160, 173, 175, 176, 180,
        200, 205, 206, 300, 305, 306 };

    /**
     * Read-only system types (system bit read, system word read), which cannot be written.
     */
    private static final int[] READ_ONLY_TYPES = { 11, 151 };

    private final boolean input;
    private final IntPredicate accepts;

    PlcDataType(boolean input, IntPredicate accepts) {
        this.input = input;
        this.accepts = accepts;
    }

    private static boolean scalar(int type) {
        return !TagUtils.isArrayType(type);
    }

    private static boolean number(int type) {
        return TagUtils.isNumericType(type) && !TagUtils.isArrayType(type) || TagUtils.isIntegerType(type) || TagUtils.isFloatType(type);
    }

    /**
     * Whether the instruction reads the operand (rather than writes it).
     */
    public boolean isInput() {
        return input;
    }

    public boolean accepts(int typeCode) {
        return accepts.test(typeCode) && (input || Arrays.stream(READ_ONLY_TYPES).noneMatch(r -> r == typeCode));
    }

    /**
     * The data type codes this class accepts.
     */
    public List<Integer> getDataTypes() {
        return Arrays.stream(ALL_TYPES).filter(this::accepts).boxed().collect(Collectors.toList());
    }
}
