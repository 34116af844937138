/*
 * Maps constants to persistent symbol tags: the symbols are filed by prefix in UC; prefixes of
 * one group share a base number and one numbering, up to the group's maximum, in bytes.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.tag.AdcConstTag;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTagMapper {

    /** The persistent symbol tags of the user constants; edits re-file a tag under a new prefix. */
    protected static final SymbolTagTable UC = new SymbolTagTable();

    private ProjectCompiler compiler;
    private Long baseNumber = Long.valueOf(0);
    private long endNumber;
    private final Map<String, String[]> prefixGroups = new HashMap<String, String[]>();
    private final Map<String, Long> prefixBases = new HashMap<String, Long>();
    private final Map<String, Integer> prefixMaxNumbers = new HashMap<String, Integer>();
    private final HashMap<String, Integer> lastNumbers = new HashMap<String, Integer>();
    private final HashMap<AdcPersistSymTag, AdcConstTag> newTags = new HashMap<AdcPersistSymTag, AdcConstTag>();

    public AbstractTagMapper() {
    }

    public AbstractTagMapper(ProjectCompiler projectCompiler, long base) {
        this.compiler = projectCompiler;
        this.baseNumber = Long.valueOf(base);
        this.endNumber = base;
    }

    /** Gives the symbol the prefix of its kind. */
    public abstract void assignPrefix( AdcPersistSymTag pt );

    /** The data type number of the symbol's constant. */
    public abstract int getTypeCode(AdcPersistSymTag persist);

    /** Registers every prefix this mapper numbers. */
    public abstract void registerAllPrefixes();

    /**
     * The next number of the prefix's group for a symbol of size bytes, on a 4-byte boundary when
     * aligned is set; lastNumbers keeps where each group's numbering stands. A number past the
     * group's maximum is a compile error.
     */
    public int allocateNumber(String prefix, int size, HashMap<String,Integer> numbers, boolean aligned) {
        String[] group = prefixGroups.get(prefix);
        String key = group == null ? prefix : group[0];
        int number = numbers.getOrDefault(key, 0);
        if (aligned) {
            number = (number + 3) & ~3;
        }
        numbers.put(key, number + size);
        Integer max = prefixMaxNumbers.get(prefix);
        if (max != null && number + size > max.intValue()) {
            compiler.addErrorKind(CompileException.ErrorCode.SIZE_ERR_INST_BUFFERS, number + size, max);
        }
        return number;
    }

    public Long getBaseNumber() {
        return baseNumber;
    }

    public ProjectCompiler getCompiler() {
        return compiler;
    }

    public HashMap<String, Integer> getLastNumbers() {
        return lastNumbers;
    }

    /** The symbols mapped in this compile and not yet numbered, with their constants. */
    public HashMap<AdcPersistSymTag, AdcConstTag> getNewTags() {
        return newTags;
    }

    /** The symbol filed under that name, or a new one. */
    public AdcPersistSymTag getPersistTag(String name) {
        for (String prefix : prefixGroups.keySet()) {
            for (AdcPersistSymTag tag : UC.getSymbolTagsByPrefix(prefix)) {
                if (tag.getName().equals(name)) {
                    return tag;
                }
            }
        }
        return new AdcPersistSymTag();
    }

    public Map<String, Long> getPrefixBases() {
        return prefixBases;
    }

    public Map<String, String[]> getPrefixGroups() {
        return prefixGroups;
    }

    public Map<String, Integer> getPrefixMaxNumbers() {
        return prefixMaxNumbers;
    }

    /** The symbol tags of the constants, by prefix (UC). */
    public SymbolTagTable getSymbols() {
        return UC;
    }

    /**
     * Starts the numbering of the prefixes afresh: their symbols of an earlier compile are
     * dropped, and their groups number from 0 again.
     */
    public void registerPrefixes(String[] prefixes) {
        for (String prefix : prefixes) {
            for (AdcPersistSymTag tag : UC.getSymbolTagsByPrefix(prefix).toArray(new AdcPersistSymTag[0])) {
                UC.removeSymbolTag(tag);
            }
            String[] group = prefixGroups.get(prefix);
            lastNumbers.remove(group == null ? prefix : group[0]);
        }
    }

    public long getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(long endNumber) {
        this.endNumber = endNumber;
    }
}
