/*
 * Tag filter of an HMI gadget parameter: accepts the data types of an item kind (or of an
 * explicit list of data-type codes), and constants when allowed.
 */
package unnamed;

import java.util.List;

public class ParamInfo extends TagFilter {

    /** Accepts the kind's data types, and constants when the kind allows them. */
    public ParamInfo(ItemKind kind) {
        this(kind, kind.isConstAllowed());
    }

    public ParamInfo(ItemKind kind, boolean allowConstants) {
        super(kind.getDataTypes());
        setAllowConstants(allowConstants);
    }

    public ParamInfo(List<Integer> dataTypes) {
        super(dataTypes);
    }
}
