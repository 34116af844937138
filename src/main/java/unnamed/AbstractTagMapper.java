/*
 * Maps constants to persistent symbol tags.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.tag.AdcConstTag;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTagMapper {
    /** The persistent symbol tags of the user constants; edits re-file a tag under a new prefix. */
    protected static final SymbolTagTable UC = new SymbolTagTable();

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

    public int allocateNumber(String stringValue, int value, HashMap<String,Integer> hashMap, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public Long getBaseNumber() {
        throw new UnsupportedOperationException("gap");
    }

    public ProjectCompiler getCompiler() {
        throw new UnsupportedOperationException("gap");
    }

    public HashMap<String, Integer> getLastNumbers() {
        throw new UnsupportedOperationException("gap");
    }

    public HashMap<AdcPersistSymTag, AdcConstTag> getNewTags() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcPersistSymTag getPersistTag(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public Map<String, Long> getPrefixBases() {
        throw new UnsupportedOperationException("gap");
    }

    public Map<String, String[]> getPrefixGroups() {
        throw new UnsupportedOperationException("gap");
    }

    public Map<String, Integer> getPrefixMaxNumbers() {
        throw new UnsupportedOperationException("gap");
    }

    /** The symbol tags of the constants, by prefix (UC). */
    public SymbolTagTable getSymbols() {
        return UC;
    }

    public void registerPrefixes(String[] strings) {
        throw new UnsupportedOperationException("gap");
    }

    public void setEndNumber(long endNumber) {
        throw new UnsupportedOperationException("gap");
    }
}
