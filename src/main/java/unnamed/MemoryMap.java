/*
 * The memory layout of a compiled project, from the start of system memory and of project
 * memory: where each tag lies (its canonical address) and which tag a local or indexed tag
 * stands for. The layout was chosen here: the compiler's registers fill system memory from its
 * start (ProjectCompiler.mapAddress), the project's tags lie in project memory from its start in
 * the order of the project's tag list, each on a 4-byte boundary, and the values the compiler
 * places itself (force flags and values, scan strings) follow the tags. A canonical address
 * carries its area in the top four bits: 1 for project memory.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcTag;

import java.util.IdentityHashMap;
import java.util.Map;

public class MemoryMap {

    /** The area bits of project memory in a canonical address. */
    public static final long PROJECT_AREA = 0x10000000L;

    private final ProjectCompiler compiler;
    private final long systemMemoryStart;
    private final long projectMemoryStart;
    /** Each tag or value its own place: two force flags of equal value are two flags. */
    private final Map<Object, Long> addresses = new IdentityHashMap<Object, Long>();
    private long tagsEnd = -1;
    private long end;

    public MemoryMap(ProjectCompiler compiler, long systemMemoryStart, long projectMemoryStart) {
        this.compiler = compiler;
        this.systemMemoryStart = systemMemoryStart;
        this.projectMemoryStart = projectMemoryStart;
    }

    /** Lays out the project's tags, once. */
    private void layoutTags() {
        if (tagsEnd < 0) {
            end = projectMemoryStart;
            for (AdcTag tag : compiler.getProject().getTags()) {
                place(tag, tag.getDataSize());
            }
            tagsEnd = end;
        }
    }

    private long place(Object key, int size) {
        Long address = addresses.get(key);
        if (address == null) {
            address = end;
            addresses.put(key, address);
            end += placeSize(size);
        }
        return address;
    }

    /** The bytes a value of the given size takes in the layout: whole 4-byte words, at least one. */
    public static int placeSize(int size) {
        return (Math.max(size, 1) + 3) & ~3;
    }

    /** The address of the tag in the CPU's memory, with its area in the top bits. */
    public long getCanonicalAddress(AdcAbstractTag tag) {
        layoutTags();
        AdcAbstractTag resolved = resolveTag(tag);
        return PROJECT_AREA | place(resolved, resolved.getDataSize());
    }

    /** The address of a value the compiler places in data memory itself (e.g. a force flag). */
    public long getValueAddress(Object value) {
        layoutTags();
        if (value instanceof ValueOperand) {
            ValueOperand operand = (ValueOperand) value;
            value = operand.getValue() != null ? operand.getValue() : operand;
            if (value == operand) {
                return place(value, operand.getSize());
            }
        }
        return value instanceof AdcAbstractTag ? getCanonicalAddress((AdcAbstractTag) value) & 0x0FFFFFFF : place(value, 4);
    }

    /** The tag that tag stands for in memory (the tag itself, or the one a local tag maps to). */
    public AdcAbstractTag resolveTag(AdcAbstractTag tag) {
        if (tag instanceof AdcLocalTag && ((AdcLocalTag) tag).getTagRef() != null) {
            return resolveTag(((AdcLocalTag) tag).getTagRef().getTag());
        }
        if (tag instanceof AdcArrayTag && ((AdcArrayTag) tag).getArrayTagRef() != null) {
            return resolveTag(((AdcArrayTag) tag).getArrayTagRef().getTag());
        }
        if (tag instanceof AdcBitOfWordTag && ((AdcBitOfWordTag) tag).getBaseTagRef() != null) {
            return resolveTag(((AdcBitOfWordTag) tag).getBaseTagRef().getTag());
        }
        AdcAbstractTag known = tag == null || tag.getTagName() == null ? null
                : compiler.getProject().getTagnameDictionary().findTag(tag.getTagName());
        return known != null ? known : tag;
    }

    /** The first address after the tags and values placed so far. */
    public long getEnd() {
        layoutTags();
        return end;
    }

    public long getProjectMemoryStart() {
        return projectMemoryStart;
    }

    public long getSystemMemoryStart() {
        return systemMemoryStart;
    }

    /** Prints the memory layout to standard output. */
    public void dump() {
        layoutTags();
        System.out.println("========== Memory Map ==========");
        for (Map.Entry<Object, Long> entry : (Iterable<Map.Entry<Object, Long>>) addresses.entrySet().stream()
                .sorted(Map.Entry.comparingByValue())::iterator) {
            Object key = entry.getKey();
            String name = key instanceof AdcAbstractTag ? ((AdcAbstractTag) key).getTagName() : String.valueOf(key);
            System.out.println(IntegerHexList.toHexLong(entry.getValue()) + " " + name);
        }
    }
}
