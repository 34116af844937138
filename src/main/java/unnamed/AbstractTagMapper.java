/*
 * Maps constants to persistent symbol tags.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;

public abstract class AbstractTagMapper {
    public AbstractTagMapper() {
    }

    public AbstractTagMapper(ProjectCompiler projectCompiler, long longValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void assignPrefix( AdcPersistSymTag pt ) {
        throw new UnsupportedOperationException("gap");
    }

    public int getTypeCode(AdcPersistSymTag persist) {
        throw new UnsupportedOperationException("gap");
    }

    public void registerAllPrefixes() {
        throw new UnsupportedOperationException("gap");
    }
}
