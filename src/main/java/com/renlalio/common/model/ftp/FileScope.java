/*
 * Kind of a package file the program reads or writes: project, HMI, EDS store, loader and
 * comparison archives, and CPU and HMI firmware packages. A firmware package starts with the magic
 * number of its kind (two bytes, 0x5001 up, one a kind) and a header version (two bytes, 1).
 */
package com.renlalio.common.model.ftp;

public enum FileScope {
    PROJECT(0x5001),
    HMI(0x5002),
    EDS(0x5003),
    PSLOADER(0x5004),
    ANALOGY(0x5005),
    FIRMWARE_1(0x5006),
    FIRMWARE_HMI(0x5007);

    /** The package header version this program writes and reads, for every kind. */
    private static final int HEADER_VERSION = 1;

    private final int magic;

    FileScope(int magic) {
        this.magic = magic;
    }

    /** The magic number at the start of a firmware package of this kind. */
    public int getMagic() {
        return magic;
    }

    /** The newest package header version this program reads for this kind. */
    public int getMaxHeaderVersion() {
        return HEADER_VERSION;
    }
}
