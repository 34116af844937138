/*
 * Builds and writes a binary block table. buildTables() fills the 256-entry BlockTable with RAM
 * addresses and sizes from the compile context, places the project files after the data area and
 * links the SSID-capable blocks to the SSID table. generate() then writes every entry as a fixed
 * 24-byte record and passes the computed RAM range to the ProjectFileBuilder registry. The PlcFile
 * objects in filesByName, which is shared with the caller, get their addresses set here.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.compile.CompileFunction;
import com.renlalio.common.model.ftp.BlockTableEntry;
import com.renlalio.common.model.ftp.BlockTable;
import com.renlalio.common.model.ftp.OffsetRange;
import com.renlalio.common.model.ftp.FtpPackFile;
import com.renlalio.common.model.project.AdcProject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

public class BinaryConfigWriter extends FileGenerator {

  private CompileContext compiler = null;
  private HashMap<String, FtpPackFile> filesByName = null;

  /**
   * Map of ssid table entries.
   */
  private HashMap<Integer, OffsetRange> blockEntries = null;

  /**
   * The main table that is written to the file.
   */
  private BlockTable blockTable = null;
  private ProjectFileBuilder registry;
  /**
   * Connection type from the constructor; mode 2 reserves extra data space in buildTables().
   */
  private int mode = 1;

  /**
   * Start and end of the run-time memory range reported to the registry; both are set by
   * buildTables().
   */
  private int dataAddress = 0;
  private int endAddress = 0;

  public BinaryConfigWriter() {
  }

  public BinaryConfigWriter(String configFile, File outputDir, CompileContext compiler, int connectionType,
      int i, HashMap<String, FtpPackFile> filesByName,
      HashMap<Integer, OffsetRange> blockEntries, AdcProject adcProject, ProjectFileBuilder registry) {
    super(configFile, outputDir);
    mode = connectionType;
    this.compiler = compiler;
    this.filesByName = filesByName;
    this.blockEntries = blockEntries;
    this.blockTable = new BlockTable(adcProject, filesByName.values());
    this.registry = registry;
  }

  /**
   * Method that actually generates the file.
   * @return Vector<File>
   */
  @Override
  public Vector<File> generate() {
    File userFile;
    File generatedFile = getOutputFile();
    // The output location is used as a directory; with none set, the shared default directory is
    // used.
    if (generatedFile == null)
      generatedFile = getDefaultDirectory();
    userFile = new File(generatedFile, getFileName());

    // Set up table whose contents will be written to the file
    buildTables();

    // generate file
    try (final FileOutputStream fos = new FileOutputStream(userFile);
              final DataOutputStream dos = new DataOutputStream(fos)) {
      // Always writes all 256 entries of 24 bytes each, so a successful write produces a 6144-byte
      // file. Missing entries are written as zeros.
      final int tblMax = BlockTable.MAX_ENTRIES;
      final BlockTable tbl = blockTable;
      for (int entryNum = 0; entryNum < tblMax; entryNum++)
        writeBlock(dos, tbl.getEntry(entryNum));

      addGeneratedFile(userFile);
    }
    catch (Exception e) {
      // A write error is only logged. The file is then not added to the list, yet the registry is
      // still updated below.
      LegacyLogger.log(e);
    }

    // Add the RAM usage range to the registry file
    registry.setRtMemStart(dataAddress);
    registry.setRtMemEnd(endAddress);

    return getGeneratedFiles();
  }

  /**
   * Method to set up where things will be located in RAM.
   */
  private void buildTables() {

    // Each fixed entry takes its address and size from a compiler block whose number differs from
    // the entry number.
    BlockTableEntry entry = blockTable.getEntry(0x81);
    entry.setAddress(compiler.getBlockAddress(CompileContext.CODE_BLOCK));
    entry.setSize(compiler.getBlockSize(CompileContext.CODE_BLOCK));
    entry = blockTable.getEntry(0x82);
    entry.setAddress(compiler.getBlockAddress(CompileContext.DATA_BLOCK));
    entry.setSize(compiler.getBlockSize(CompileContext.DATA_BLOCK));
    entry = blockTable.getEntry(0xB1);
    entry.setAddress(compiler.getBlockAddress(CompileContext.REGISTER_BLOCK));
    entry.setSize(compiler.getBlockSize(CompileContext.REGISTER_BLOCK));
    entry = blockTable.getEntry(0xB2);
    entry.setAddress(compiler.getBlockAddress(CompileContext.VALUE_BLOCK));
    entry.setSize(compiler.getBlockSize(CompileContext.VALUE_BLOCK));
    entry = blockTable.getEntry(0xB3);
    entry.setAddress(compiler.getBlockAddress(CompileContext.CONSTANT_BLOCK));
    entry.setSize(compiler.getBlockSize(CompileContext.CONSTANT_BLOCK));
    entry = blockTable.getEntry(0xB4);
    entry.setAddress(compiler.getBlockAddress(0x3E));
    entry.setSize(compiler.getBlockSize(0x3E));
    entry = blockTable.getEntry(0x8F);
    entry.setAddress(compiler.getTableAddress());
    entry.setSize(compiler.getTableSize());

    // Function blocks
    for (int blockId = 0; blockId < BlockTable.MAX_ENTRIES; blockId++) {
      CompileFunction block = compiler.getFunction(blockId);
      if (block != null) {
        entry = blockTable.getEntry(blockId);
        if (entry != null) {
          entry.setAddress(block.getAddress());
          entry.setSize(block.getSize());
        }
      }
    }

    blockTable.getEntry(0xBE).setData(compiler, compiler);
    dataAddress = compiler.getDataStart();

    // Update the sections of each file; the file takes the address of its sections
    filesByName.values().stream()
        .forEach(file -> Stream.of(file.getSections())
            .filter(section -> section != null)
            .peek(section -> section.setData(compiler, file))
            .forEach(section -> file.setAddress(section.getAddress())));

    // In mode 2 the start moves past half the data length plus one; for example, a data length of
    // 100 adds 51.
    if (mode == 2) {
      dataAddress += compiler.getDataLength()/2 + 1;
    }

    // Round up to the next 256 byte boundary
    dataAddress = (dataAddress & ~0xFF) + 0x100;

    // The rounding above always advances, even from an aligned address: 0x1234 becomes 0x1300, and
    // 0x1200 also becomes 0x1300. The file entries are then laid out upward from this point.
    endAddress = dataAddress;

    // Must run before linkSsidTable(), which reads the SSID table address that addFileEntry()
    // assigns.
    addFileEntries();

    linkSsidTable();

  }

  /**
   * Method to write 24 byte entry to binary config file
   * @param dos DataOutputStream The target file stream
   * @param tblEntry BlockTableEntry The table entry to write
   */
  private void writeBlock(DataOutputStream dos, BlockTableEntry tblEntry) {
    // Zero name bytes for an empty entry.
    final byte[] blankBlock = new byte[BlockTableEntry.NAME_LENGTH];
    try {
      if (tblEntry != null) {
        // DataOutputStream writes each int big-endian: address, attributes and size, followed by
        // exactly 12 name bytes.
        dos.writeInt(tblEntry.getAddress());
        dos.writeInt(tblEntry.getAttributes());
        dos.writeInt(tblEntry.getSize());
        dos.write(tblEntry.getNameBytes(), 0, BlockTableEntry.NAME_LENGTH);
      }
      else {
        dos.writeInt(0);
        dos.writeInt(0);
        dos.writeInt(0);
        dos.write(blankBlock, 0, blankBlock.length);
      }
    }
    catch (Exception e) {
      // An error is logged, and the caller still attempts the remaining entries.
      LegacyLogger.log(e);
    }

  }

  /**
   * Method to add file entries to block table.
   */
  private void addFileEntries() {
    // Bytecode
    addFileEntry("bytecode.dat", 0xf2, "BYTE");
    // MODBUS configuration file
    addFileEntry("modbus.cfg", 0xf4, "MODB");
    // SRAM table
    addFileEntry("sram_tbl.cfg",0xf5, "SRAM");
    // SSID table
    addFileEntry("ssid_tbl.cfg", 0xf6, "SSID");
  }

  /**
   * Method to add an entry in the master block table for the specified file.
   * @param fileName String The name by which the file can be retrieved
   * @param entryNum The block table entry number
   * @param fileType The 4-character file type that identifies the file
   */
  private void addFileEntry(String fileName,int entryNum,String fileType) {
    // A file missing from the map leaves its table entry untouched.
    FtpPackFile file = filesByName.get(fileName);
    if (file != null) {
      int len = file.getSize();
      // The entry is replaced even for an empty file, which then keeps the values passed to the
      // constructor.
      BlockTableEntry entry = new BlockTableEntry(fileType, 0xF0, 0, 0, 0x81);
      blockTable.setEntry(entryNum, entry);
      if (len > 0) {
        // Each non-empty file starts on the next 256-byte boundary above endAddress and leaves
        // 0x20 bytes after it. For example, endAddress 0x1300 and length 0x50 give address 0x1400
        // and a new endAddress of 0x1470, so the next file starts at 0x1500.
        int adr = ((endAddress & ~0xFF) + 0x100);
        entry.setAddress(adr);
        entry.setSize(len);
        file.setAddress(adr);
        endAddress = adr + len + 0x20;
      }
    }
  }

  private void linkSsidTable() {
    // If the table was found in the BlockTable, pass its starting address when updating the other blocks
    final int tableAddr = Optional.ofNullable(blockTable.getEntry(0xf6)).map(BlockTableEntry::getAddress).orElse(0);
    // The address is 0 when entry 0xf6 is absent, so the linked blocks then get their bare
    // offsets.
    linkAllBlocks(tableAddr);
  }

  /**
   * Method to update all table block addresses.
   * @param tableAddr The address of the SSID table
   */
  private void linkAllBlocks(int tableAddr) {
    // Update table entries which support SSIDs
    linkBlock(0x41, tableAddr);
    linkBlock(0x42, tableAddr);
    linkBlock(0x51, tableAddr);
    linkBlock(0x52, tableAddr);
    linkBlock(0x53, tableAddr);
    linkBlock(0x55, tableAddr);
    linkBlock(0x56, tableAddr);
    linkBlock(0x61, tableAddr);
    linkBlock(0x62, tableAddr);
    linkBlock(0x65, tableAddr);
    linkBlock(0x66, tableAddr);
    linkBlock(0x67, tableAddr);
    linkBlock(0x68, tableAddr);
    linkBlock(0x71, tableAddr);
    linkBlock(0x72, tableAddr);
    linkBlock(0x75, tableAddr);
    linkBlock(0x76, tableAddr);
    linkBlock(0x73, tableAddr);
    linkBlock(0x74, tableAddr);

  }

  /**
   * Blocks without an OffsetRange or without a table entry are skipped. The address is the SSID
   * table address plus the block's offset, so table 0x1400 with offset 0x10 gives 0x1410. The size
   * is set to the number of entries, not a byte count.
   */
  private void linkBlock(int tableEntryNumber, int tableAddress) {
    OffsetRange blockEntry = blockEntries.get(Integer.valueOf(tableEntryNumber));
    if (blockEntry != null) {
      int offset = blockEntry.getOffset();
      int number = blockEntry.getNumEntries();
      BlockTableEntry table = blockTable.getEntry(tableEntryNumber);
      if (table != null) {
        table.setAddress(tableAddress + offset);
        table.setSize(number);
      }
    }
  }

}
