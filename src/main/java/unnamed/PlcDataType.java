/*
 * Operand type classes accepted by a TagFilter.
 */
package unnamed;

import java.util.List;

public enum PlcDataType {
    ANY,
    ANY_IN,
    ANY_OUT,
    BOOLEAN_AR,
    BOOLEAN_IN,
    BOOLEAN_OUT,
    FLOAT_IN,
    FLOAT_OUT,
    HEX_INTEGER_IN,
    HEX_INTEGER_OUT,
    INTEGER_1D,
    INTEGER_IN,
    INTEGER_OUT,
    NUMBER_1D,
    NUMBER_32AND16BIT_IN,
    NUMBER_AR,
    NUMBER_IN,
    NUMBER_OUT,
    PRIMITIVE_1D,
    PRIMITIVE_AR,
    PRIMITIVE_IN,
    PRIMITIVE_OUT,
    STATUS_BITS,
    STRING_AR,
    STRING_IN,
    STRING_OUT,
    STRUCTURE;

    public List<Object> getDataTypes() {
        throw new UnsupportedOperationException("gap");
    }
}
