/*
 * Kind of a package file the program reads or writes: project, HMI, EDS store, loader and
 * comparison archives, and CPU and HMI firmware packages. A firmware package starts with the magic
 * number of its kind and a header version.
 */
package com.renlalio.common.model.ftp;

public enum FileScope {
    PROJECT,
    HMI,
    EDS,
    PSLOADER,
    ANALOGY,
    FIRMWARE_1,
    FIRMWARE_HMI;

    /** The magic number at the start of a firmware package of this kind. */
    public int getMagic() {
        throw new UnsupportedOperationException("gap");
    }

    /** The newest package header version this program reads for this kind. */
    public int getMaxHeaderVersion() {
        throw new UnsupportedOperationException("gap");
    }
}
