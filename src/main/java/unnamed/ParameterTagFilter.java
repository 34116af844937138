/*
 * Filter of the tags offered for an instruction or table parameter: a tag is accepted when its
 * data type suits the parameter (ParamInfo). Without parameter information every value passes;
 * subclasses may refine accept.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class ParameterTagFilter extends BindingFilter {

    private final ParamInfo paramInfo;
    private final Object owner;
    private final boolean exact;

    public ParameterTagFilter() {
        this(null, null, false);
    }

    /**
     * @param paramInfo the parameter the tag is for
     * @param owner the object the parameter belongs to, or null
     * @param exact true when the data type must be the parameter's own
     */
    public ParameterTagFilter(ParamInfo paramInfo, Object owner, boolean exact) {
        this.paramInfo = paramInfo;
        this.owner = owner;
        this.exact = exact;
    }

    @Override
    public boolean matches(Object value) {
        return accept(value);
    }

    /**
     * True when the value may be offered: any non-tag, or a tag whose type suits the parameter
     * (with exact set, is the parameter's own type, the one a new tag for it takes).
     */
    public boolean accept(Object value) {
        if (paramInfo == null || !(value instanceof AdcAbstractTag)) {
            return true;
        }
        int dataType = ((AdcAbstractTag) value).getDataType();
        return exact ? Integer.valueOf(dataType).equals(paramInfo.getDefaultType()) : paramInfo.acceptsType(dataType);
    }
}
