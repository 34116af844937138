/*
 * Opens a firmware package file, checks its leading magic and header version against the expected
 * FileScope, and extracts the rest into a temporary folder. The extracted files are then mapped to
 * module ids, either from a checksummed info.txt or, when there is none, from the type byte in
 * each file's 32-byte header. Results are kept in parallel lists of module ids and versions, a map
 * of files per module and optional entry counts. A package whose header check fails, or that
 * throws while reading, reports isEmpty.
 */
package com.renlalio.common.model.ftp;

import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModuleDefine;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import unnamed.AppVersion;
import unnamed.FileChecksum;
import unnamed.LegacyLogger;
import com.renlalio.common.model.ftp.FileScope;
import unnamed.ProvisionFiles;
import unnamed.StreamUtils;

/**
 * Handles a firmware package. This is an archive of other packages,
 * optionally with an info.txt file indicating which module each package is for.
 * The contents are extracted to a temporary folder. Once you're done using
 * the firmware and files, you must call clear().
 */
public class FirmwarePackage {

	// Header read from the first 32 bytes of a package file.
	private class PackageHeader {
		private int dataSize;
		private int type;
		private AdcVersionId version;

		private PackageHeader(File file, String[] infoLine) throws IOException {
			try (FileInputStream fis = new FileInputStream(file)) {
				byte[] header = new byte[0x20];
				fis.read(header);

				// Bytes 0x10..0x13 are taken big-endian, so 00 00 12 34 gives 0x1234.
				dataSize
					= (header[0x10] & 0xFF) << 24
					| (header[0x11] & 0xFF) << 16
					| (header[0x12] & 0xFF) << 8
					| (header[0x13] & 0xFF);
				// The type is the single byte at 0x11, which also forms part of dataSize.
				type = header[0x11] & 0xFF;
				// Version comes from bytes 0x18..0x1B, the same layout FtpFileItem.readVersionId
				// reads.
				version = new AdcVersionId(header, 0x18);
			}
		}
	}

	private File packageDir = null;

	private List<Integer> moduleIds = new ArrayList<>();
	private List<AdcVersionId> versionIds = new ArrayList<>();

	private Map<Integer, List<FtpFileItem>> filesByModuleId = new HashMap<>();
	private Map<Integer, Integer> entryCounts = new HashMap<>();
	private String packageIdText;
	private AdcVersionId version;
	private FileScope firmwareType;
	private short headerVersion = -1;

	public FirmwarePackage(File file, AdcVersionId version) { 
		this(file, FileScope.FIRMWARE_1, version);
	}
	protected FirmwarePackage(File file, FileScope type) { 
		this(file, type, null);
	}
	private FirmwarePackage(File file, FileScope aFirmwareType, AdcVersionId version) {
		firmwareType = aFirmwareType;
		this.version = version;
		// readHeader consumes the magic, header version and package id, so extraction starts right
		// after them. If info.txt exists it alone decides the modules and scanFiles is skipped;
		// any exception is logged and clears moduleIds so the package reads as empty.
		try (FileInputStream fis = new FileInputStream(file)) {
			if(readHeader(fis)) {
				packageDir = StreamUtils.createTempDir();
				if (ProvisionFiles.extract(fis, aFirmwareType, packageDir.getPath()) == 0) {
					File[] files = packageDir.listFiles();

					// Do we have an info.txt file?
					for (File infoFile : files) {
						if (infoFile.getName().equals("info.txt")) {
							readInfoFile(infoFile);
							return;
						}
					}
					// Nope, so we'll read file headers
					scanFiles(files);
				}
			}
		} catch (Exception e) {
			LegacyLogger.log(e);
			moduleIds.clear();
		}
	}

	// Adds a file from the package to the files of a module.
	protected void addFileToModule(int moduleId, File file) {
		// Lists are created on first use, so hasModule is true for any id that got at least one
		// file.
		List<FtpFileItem> moduleFiles = filesByModuleId.get(moduleId);
		if(moduleFiles == null) {
			moduleFiles = new ArrayList<>();
			filesByModuleId.put(moduleId, moduleFiles);
		}

		FtpFileItem data = new FtpFileItem(file);
		// Duplicates are judged by local path through FtpFileItem.equals.
		if(!moduleFiles.contains(data)) {
			moduleFiles.add(data);
		}
	}

	// Handles one line of the info file: id, file name, mode and an optional entry count.
	protected void addInfoEntry(int moduleId, File file, String[] infoLine) throws IOException {
		PackageHeader header = new PackageHeader(file, infoLine);
		int mode = Integer.parseInt(infoLine[2].trim());
		// Mode 1 registers the module with its header version, plus an entry count when a fourth
		// field exists; mode 0 or lower only adds the file. A mode above 1 adds the file only when
		// this package's version is at least AppVersion.minSupportedVersion, so with no version,
		// as through the protected constructor, such entries are dropped.
		if(mode <= 1) {
			if(mode == 1) {
				if(infoLine.length > 3) {
					int entryCount = Integer.parseInt(infoLine[3].trim());				
					addModuleWithEntries(moduleId, header.version, file, entryCount);
				} else {
					addModule(moduleId, header.version, file);
				}
			} else {
				addFileToModule(moduleId, file);
			}

			// Modules in a hub also go under id 0
			Class<?> definition = AdcModuleDefine.getModelClass(moduleId);
			// Ids whose model class is an AdcHubModule also get the file under id 0.
			if (definition != null && (AdcHubModule.class.isAssignableFrom(definition))) {
				addFileToModule(0, file);
			}
		}
		else {
			if(version != null && version.compareTo(AppVersion.minSupportedVersion) >= 0) {
				addFileToModule(moduleId, file);
			}
		}
	}
	protected void addModule(int moduleId, AdcVersionId version, File dir) {
		// moduleIds and versionIds grow together, so index i of one matches index i of the other;
		// the same id may appear more than once.
		moduleIds.add(moduleId);
		versionIds.add(version);
		addFileToModule(moduleId, dir);
	}
	private void addModuleWithEntries(int moduleId, AdcVersionId version, File dir, int entryCount) {
		addModule(moduleId, version, dir);
		entryCounts.put(moduleId, entryCount);
	}

	private void readInfoFile(File infoFile) throws IOException {
		try (FileInputStream fis = new FileInputStream(infoFile)) {
			// The computed checksum is masked to 16 bits, so the stored four-byte value matches
			// only when its top two bytes are zero.
			int dataInt = FileChecksum.checksum(infoFile, 32) & 0xFFFF;

			// The first four header bytes hold the checksum
			byte[] header = new byte[0x20];
			fis.read(header);
			// Packs header bytes 0..3 big-endian.
			int verifyInt = IntStream.range(0, 4).map(i -> header[i]).reduce(0, (a, b) -> a << 8 | b & 0xFF);
			// Checksum match?
			if(verifyInt == dataInt) {
				// Each line: id, file name, mode[, entry count]
				try (FileReader fr = new FileReader(fis.getFD()); BufferedReader br = new BufferedReader(fr)) {
					String line;
					while((line = br.readLine()) != null) {
						// Fields are split on commas with any spaces around them, e.g. "0x1A,
						// fw.bin, 1, 8"; lines with fewer than three fields are skipped.
						String lineSplit[] = line.split("\\s*,\\s*");

						if(lineSplit.length > 2) {
							String idStr = lineSplit[0].trim();
							if(idStr.startsWith("0x")) {
								idStr = idStr.substring(2);
							}

							// The id is hex with an optional 0x prefix, parsed as a long and
							// narrowed, so values up to 0xFFFFFFFF fit.
							int id = (int) Long.parseLong(idStr.trim(), 16);
							File entryFile = new File(infoFile.getParent(), lineSplit[1].trim());
							// Entries whose canonical path lies outside the extraction folder,
							// such as names with "..", are skipped.
							if (isInsideDir(infoFile.getParentFile(), entryFile)) {
								addInfoEntry(id, entryFile, lineSplit);
							}
						}
					}
				}
			}
		}
	}

	// Whether the file lies within the given folder.
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as "tmp2" from matching the folder "tmp".
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	// Registers each file by the type found in its header.
	private void scanFiles(File[] files) throws IOException {
		for(File file : files) {
			// Files of 32 bytes or less have no full header and are skipped.
			if (file.length() > 0x20) {
				PackageHeader header = new PackageHeader(file, null);

				switch(header.type) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Types 1 to 6 are shared files added for P3_550, P3_RS and id 0 without
					// registering a module.
					addFileToModule(AdcModuleDefine.P3ModelDef.P3_550.getId(), file);
					addFileToModule(AdcModuleDefine.P3ModelDef.P3_RS.getId(), file);

					// Also add to the 0 type.
					addFileToModule(0, file);
					break;
				case 0x11: {
					// Types 0x11 and 0x12 register P3_550 or P3_RS with the header version and
					// also add to id 0; 0x81 and 0x82 register P3_HSO or P3_HSI alone.
					addModule(AdcModuleDefine.P3ModelDef.P3_550.getId(), header.version, file);

					// Also add to the 0 type.
					addFileToModule(0, file);
					break;
				}
				case 0x12:
					addModule(AdcModuleDefine.P3ModelDef.P3_RS.getId(), header.version, file);
					// Also add to the 0 type.
					addFileToModule(0, file);
					break;
				case 0x81:
					addModule(AdcModuleDefine.P3ModelDef.P3_HSO.getId(), header.version, file);
					break;
				case 0x82:
					addModule(AdcModuleDefine.P3ModelDef.P3_HSI.getId(), header.version, file);
					break;
				default:
					// Other types go to P3_550 only when the package version is at least
					// minSupportedVersion.
					if (version != null && version.compareTo(AppVersion.minSupportedVersion) >= 0) {
						addFileToModule(AdcModuleDefine.P3ModelDef.P3_550.getId(), file);
					}
				}
			}
		}
	}

	public boolean isEmpty() {
		return moduleIds.isEmpty();
	}
	public boolean isIncompatible() {
		// headerVersion stays -1 when the header was never read, which counts as compatible.
		return headerVersion >= 0 && headerVersion > firmwareType.getMaxHeaderVersion();
	}
	private boolean readHeader(FileInputStream fis) throws IOException {
		DataInputStream dis = new DataInputStream(fis);

		if (firmwareType != null) {
			// readShort is signed, so a magic with its top bit set reads as negative.
			int magic = dis.readShort();
			headerVersion = dis.readShort();
			if (magic != firmwareType.getMagic() || headerVersion > firmwareType.getMaxHeaderVersion()) {
				return false;
			}

			int packageId = dis.readInt();
			String packageIdStr = "";
			// Appends each hex digit of the package id from the most significant, written in
			// decimal, so 0x12AB0000 gives "1210110000".
			for (int i = (8 - 1) * 4; i >= 0; i -= 4) {
				packageIdStr += ((packageId >> i) & 0xF);
			}
			packageIdText = "Package ID: " + packageIdStr;
		}
		return true;
	}

	public void clear() {
		// Does nothing when no folder was created, so repeated calls are harmless.
		if(packageDir != null) {			
			StreamUtils.delete(packageDir);
			packageDir = null;
			moduleIds.clear();
			versionIds.clear();
			filesByModuleId.clear();
		}
	}
	public String getPackageId() {
		return packageIdText;
	}

	public int getTotalSize(int moduleId) {
		int total = 0;
		List<FtpFileItem> items = filesByModuleId.get(moduleId);
		// The id must have files, as hasModule reports; otherwise the lookup gives null and the
		// loop throws.
		for(FtpFileItem item : items) {
			total += item.getFileSize();
		}
		return total;
	}
	public List<Integer> getModuleIds() {
		return moduleIds;
	}	
	public List<AdcVersionId> getVersionIds() {
		return versionIds;
	}
	public List<FtpFileItem> getFiles(int moduleId) {
		// Null for an id with no files.
		return filesByModuleId.get(moduleId);
	}
	public boolean hasModule(int moduleId) {
		return filesByModuleId.containsKey(moduleId);
	}
	public int getEntryCount(int moduleId) {
		Integer entryCount = entryCounts.get(moduleId);
		// 0 when no count was given in info.txt.
		return (entryCount != null) ? entryCount : 0;
	}
}
