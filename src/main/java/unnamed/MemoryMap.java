/*
 * The memory layout of a compiled project, from the start of system memory and of project
 * memory: where each tag lies (its canonical address) and which tag a local or indexed tag
 * stands for.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class MemoryMap {

    private final ProjectCompiler compiler;
    private final long systemMemoryStart;
    private final long projectMemoryStart;

    public MemoryMap(ProjectCompiler compiler, long systemMemoryStart, long projectMemoryStart) {
        this.compiler = compiler;
        this.systemMemoryStart = systemMemoryStart;
        this.projectMemoryStart = projectMemoryStart;
    }

    /** The address of the tag in the CPU's memory, with its area in the top bits. */
    public long getCanonicalAddress(AdcAbstractTag tag) {
        throw new UnsupportedOperationException("gap");
    }

    /** The tag that tag stands for in memory (the tag itself, or the one a local tag maps to). */
    public AdcAbstractTag resolveTag(AdcAbstractTag tag) {
        throw new UnsupportedOperationException("gap");
    }

    /** Prints the memory layout to standard output. */
    public void dump() {
        throw new UnsupportedOperationException("gap");
    }
}
