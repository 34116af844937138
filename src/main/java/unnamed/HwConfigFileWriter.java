/*
 * Serializes a PLC's hardware configuration into one binary file through a DataOutputStream.
 * generate picks the output file, then writes the local base group, each remote base group, the
 * native eDrive records and the project version, in that order. Each writer returns a count, and a
 * nonzero total appends a final marker. Each group writes a header int and an auto-verify payload,
 * then a header int and a rack record for every chassis. Each rack record gathers per-slot module
 * records built from the CompileContext's I/O entries, address ranges and size ranges. The plc,
 * project and compileData fields are set by the full constructor and read by every writer.
 */
package unnamed;

import unnamed.AddressRange;
import com.renlalio.common.compile.IoAllocation;
import unnamed.SizeRange;
import com.renlalio.common.model.ftp.ModuleRecord;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcConfigurableModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcHsConfigInterfaceModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.project.AdcProject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HwConfigFileWriter extends FileGenerator
{
	/**
	 * Maps each I/O kind to the ModuleRecord setter that takes its [start, length] pair.
	 * buildSlotRecord looks up every compile entry here, and a kind with no mapping is skipped.
	 */
	private static final Map<com.renlalio.common.compile.IoAllocation.IoKind, RecordFiller> handlersByIoType = Stream.of(
					new AbstractMap.SimpleEntry<com.renlalio.common.compile.IoAllocation.IoKind, RecordFiller>(com.renlalio.common.compile.IoAllocation.IoKind.DI, (record, offsets) -> record.setDi(offsets)),
					new AbstractMap.SimpleEntry<com.renlalio.common.compile.IoAllocation.IoKind, RecordFiller>(com.renlalio.common.compile.IoAllocation.IoKind.DO, (record, offsets) -> record.setDo(offsets)),
					new AbstractMap.SimpleEntry<com.renlalio.common.compile.IoAllocation.IoKind, RecordFiller>(com.renlalio.common.compile.IoAllocation.IoKind.AI, (record, offsets) -> record.setAi(offsets)),
					new AbstractMap.SimpleEntry<com.renlalio.common.compile.IoAllocation.IoKind, RecordFiller>(com.renlalio.common.compile.IoAllocation.IoKind.AO, (record, offsets) -> record.setAo(offsets)))
			.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	/**
	 * All three stay null after the no-argument constructor, and generate then returns an empty
	 * Vector because plc is null.
	 */
	private AdcPlc plc = null;
	private AdcProject project = null;
	private com.renlalio.common.compile.CompileContext compileData = null;

	public HwConfigFileWriter()
	{
	}

	/**
	 * pets goes to the superclass, and generate later reads the output directory back through
	 * getOutputFile().
	 */
	public HwConfigFileWriter(String filename, File pets, AdcProject project, AdcPlc aplc, com.renlalio.common.compile.CompileContext compileData) {
		super(filename, pets);
		plc = aplc;
		this.project = project;
		this.compileData = compileData;
	}

	/**
	 * @return Vector of files generated.  If plc is null, method returns an empty Vector.
	 */
	@Override
	public Vector<File> generate() {
		int i;

		if (plc == null) return new Vector<File>();

		// The output location is treated as a directory. The file name is resolved inside it, or
		// inside getDefaultDirectory() when it is null.
		File pets = getOutputFile();
		File uetsFile = null;
		if (pets == null)
			uetsFile = new File(getDefaultDirectory(), getFileName());
		else
			uetsFile = new File(pets, getFileName());

		try (FileOutputStream fos = new FileOutputStream(uetsFile);
				DataOutputStream dos = new DataOutputStream(fos)) {
			// The order of these calls is the order of records in the file: base groups, then
			// eDrives, then the project version.
			i = 0;
			i += writeBaseGroups(dos); // Write the baseGroups
			i += writeEdrives(dos);//Write Native eDrives 
			i += writeProjectVersion(dos);//just puts version number with HwConfig file  
			// The count comes from non-null slot modules, native eDrives and the project version.
			// Group headers and rack records alone do not count, so the final marker is skipped
			// when none of those three exist.
			if(i > 0) {
				writeHeader(dos);
			}
			dos.close();
			fos.close();
			addGeneratedFile(uetsFile);
		} catch (Exception e) {
			// Any failure, I/O or otherwise, is logged and null is returned, which callers must
			// tell apart from the empty Vector of the null-plc case.
			ErrorLogger.log(e);
			uetsFile.delete();
			return null;
		}
		return getGeneratedFiles();
	}

	/**
	 * Local group first, then remote groups, so when a local group exists it always precedes the
	 * others. The return value is the summed count of occupied slots.
	 */
	private int writeBaseGroups(DataOutputStream dos) throws IOException {
		int i = 0;
		i += writeLocalBaseGroup(dos); // Write the local baseGroup
		i += writeRemoteBaseGroups(dos); //Write the remote baseGroups
		return i;
	}

	private int writeLocalBaseGroup(DataOutputStream dos) throws IOException {
		// Write the local baseGroup
		AdcBaseGroup localBaseGroup = plc.getLocalBaseGroup();
		if (localBaseGroup != null) {
			// The local group is always written as group 0, which later selects transmit-only
			// remote I/O in writeChassis and the primary flag for comm interfaces in
			// buildSlotRecord.
			return writeGroup(dos, 0, localBaseGroup);
		}
		return 0;
	}

	private int writeRemoteBaseGroups(DataOutputStream dos) throws IOException {
		int i = 0;
		// Write the remote baseGroups
		Vector<AdcBaseGroup> remoteBaseGroups = plc.getRemoteBaseGroups();
		if (remoteBaseGroups != null) {
			for (AdcBaseGroup baseGroup : remoteBaseGroups) {
				// Each remote group is written under its own getGroupNumber(), which also keys the
				// compile entries looked up for every slot beneath it.
				i += writeGroup(dos, baseGroup.getGroupNumber(), baseGroup);                    
			}
		}
		return i;
	}

	/**
	 * Write baseGroup data to the configuration file.
	 * 
	 * @param dos  DataOutputStream object representing config file receiving the
	 *             baseGroup data
	 * @param baseGroupNumber  Base group number to which this baseGroup, chassis, and modules
	 *                         belong.
	 * @param baseGroup  AdcBaseGroup containing chassis & module tree for the baseGroup.
	 * @throws IOException
	 */
	private int writeGroup(DataOutputStream dos, int baseGroupNumber, AdcBaseGroup baseGroup) throws IOException {
		// i accumulates occupied-slot counts from writeChassis. A group with a null or empty
		// chassis list writes nothing, not even its header, and returns 0.
		int i = 0;

		// Write the hubModule parameter record
		AdcModule hubModule = baseGroup.getAdminModule(1, 0);
		
		// The sync flag is 1 only when the admin module fetched with (1, 0) is an
		// AdcRemoteSlaveModule whose auto-verify option is 0. Any other module type, or any other
		// option value, gives 0.
		int remoteSyncFlag = ((hubModule instanceof AdcRemoteSlaveModule)&& (hubModule.getAutoVerifyOption() == 0))? 1 : 0;
		// hubModule must be a non-null AdcHubModule here. Otherwise this line throws, and generate
		// catches the exception and returns null.
		int msgType = ((AdcHubModule)hubModule).getScanMessageType();
		
		// The record layout follows the running app version: at or above RECORD_FORMAT_VERSION the
		// new format is used.
		boolean newRecordFormat = AppVersion.current().compareTo(AppVersion.RECORD_FORMAT_VERSION) >= 0;
		// The group number is cast to a byte, so values above 127 wrap (200 becomes -56). The
		// local flag is true only for group 0.
		GroupAutoVerifyMessage groupAutoVerifyMessage = new GroupAutoVerifyMessage(newRecordFormat, (byte)baseGroupNumber, baseGroupNumber == 0, false, msgType, (byte)remoteSyncFlag);
		byte[] payload = groupAutoVerifyMessage.getPayload();
		

		Vector<AdcBaseChassis> chassis = baseGroup.getChassis();
		if (chassis != null && chassis.size() > 0) {
			// group header
			dos.writeInt(1196576768);
			dos.write(payload, 0, payload.length);
			for (AdcBaseChassis baseChassis : chassis) {
				// chassis header
				dos.writeInt(1111577413);
				// The chassis header is written before writeChassis is called. A chassis with null
				// slots therefore leaves a header with no rack record after it.
				i += writeChassis(dos, baseGroupNumber, baseChassis.getBaseNumber(), baseChassis, baseGroup);
			}
		}
		return i;
	}

	/**
	 * Write chassis data to the configuration file.
	 * 
	 * @param dos            DataOutputStream object representing config file receiving the
	 *                       chassis data
	 * @param baseGroupNumber        int representing the base group that the chassis is a member of
	 * @param baseNumber  int representing chassis number of baseChassis that is to be written to
	 *                       the configuration file
	 * @param baseChassis      AdcBaseChassis object containing chassis parameters (baseGroup
	 *                       membership, chassis number, module tree, etc.).
	 * @throws IOException
	 */
	private int writeChassis(DataOutputStream dos, int baseGroupNumber, int baseNumber, AdcBaseChassis baseChassis, AdcBaseGroup baseGroup) throws IOException {
		int i = 0;

		// A chassis whose getSlots() is null writes nothing and counts 0.
		if (baseChassis.getSlots() != null) {
			String[] moduleNames;
			int[] moduleIds;
			int[][][] configs;
			int[][] registers;
			boolean[][][] gvlConfigs;
			boolean[] autoverify;
			boolean[] configModule;
			AdcModule.IODataType[] moduleIn;
			AdcModule.IODataType[] moduleOut;
			int maxSlot = baseChassis.getNumSlots();
			int moduleOffset = 0;
			// The arrays are sized maxSlot-1 because slot 0 holds the admin module, so index j is
			// slotNumber-1. For example, a 10-slot chassis yields 9 entries for slots 1 to 9.
			moduleIds = new int[maxSlot-1];
			moduleNames = new String[maxSlot-1];
			configs = new int[maxSlot-1][][];
			registers = new int[maxSlot-1][];
			gvlConfigs = new boolean[maxSlot-1][][];
			autoverify = new boolean[maxSlot-1];
			configModule = new boolean[maxSlot-1];
			moduleIn = new AdcModule.IODataType[maxSlot-1];
			moduleOut = new AdcModule.IODataType[maxSlot-1];

			// Collect the per-slot module records (slot 0 holds the admin module)
			for (int slotNumber = 1, j = 0; slotNumber < maxSlot; slotNumber++, j++) {
				AdcModule module = baseChassis.getAdminModule(slotNumber);
				// An empty slot leaves its entries at their defaults: id 0, null name, configs,
				// registers and flags, autoverify false, and null data types.
				if (module != null) {
					// Option 0 maps to true here, just as it maps to 1 in writeEdrives and
					// writeGroup.
					autoverify[j] = module.getAutoVerifyOption() == 0 ? true : false;
					configModule[j] = module instanceof AdcConfigurableModule;
					moduleIn[j] = module.getInDataTypeOption();
					moduleOut[j] = module.getOutDataTypeOption();
					ModuleRecord record = buildSlotRecord(baseGroupNumber, baseNumber, slotNumber, module);
					if (record != null) {
						moduleIds[j] = record.getModuleId();
						moduleNames[j] = record.getName();
						configs[j] = record.getChannelConfigs();
						registers[j] = record.getRegisterMap();
						gvlConfigs[j]= record.getChannelFlags();
					}
					// i counts occupied slots, whether or not a record was built for them.
					i++;
				}
			}
			// Group 0 transmits and does not receive. A remote group receives, and also transmits
			// only when its CPU is a remote slave with IO update option 1.
			boolean txRemoteIO = true;
			boolean rxRemoteIO = false;
			if(baseGroupNumber != 0) {
				txRemoteIO = false;
				rxRemoteIO = true;

				// The CPU is always taken from chassis 1 of the group, whichever chassis is being
				// written, so every chassis of a remote group gets the same transmit flag.
				AdcModule cpu = baseGroup.getBaseChassis(1).getAdminModule(0);
				if(cpu instanceof AdcRemoteSlaveModule) {
					if(((AdcRemoteSlaveModule)cpu).getIOUpdateOption() == 1)
					{
						txRemoteIO = true;
					}
				}
			}
			// oldVersion is the inverse of newRecordFormat in writeGroup, so group and rack
			// records use matching formats.
			boolean oldVersion = AppVersion.current().compareTo(AppVersion.RECORD_FORMAT_VERSION) < 0;
			// The module count is maxSlot-1 cast to a byte and includes empty slots. The slot-0
			// module must be non-null, because its effective id is passed separately.
			RackConfigRecord record = new RackConfigRecord(oldVersion, (byte) baseGroupNumber, (byte) baseNumber,
					(byte) moduleIds.length, autoverify, configModule, moduleIn, moduleOut, false, txRemoteIO, rxRemoteIO, moduleOffset, 
					baseChassis.getAdminModule(0).getEffectiveModuleId(), moduleIds, moduleNames, configs, gvlConfigs, registers);       

			byte[] recordBytes = record.getPayload();
			dos.write(recordBytes, 0, recordBytes.length);
		}

		return i;
	}

	/**
	 * Builds one slot's record from the compile results keyed by (group, base, slot). I/O entries
	 * fill DI, DO, AI and AO as [start, length] pairs, followed by the part number, config address
	 * range, data size range and interface flags. It returns null only when the module is null.
	 */
	private ModuleRecord buildSlotRecord(int groupNum, int baseNum, int slotNum, AdcModule adcModule)
	{
		ModuleRecord record = null;

		if (adcModule == null) return null;
		record = new ModuleRecord(adcModule.getModuleId());
		for( IoAllocation entry : compileData.getEntries(groupNum, baseNum, slotNum) )
		{
			RecordFiller handler = handlersByIoType.get(entry.getKind());
			// Each entry is passed as a two-element array of its start and length. Entries with
			// unmapped kinds are ignored.
			if( handler != null ) handler.accept(record, new int[] {entry.getStart(), entry.getLength()});
		}
		record.setPartNumber(adcModule.getPartNumber());
		AddressRange config = compileData.getAddressRange(groupNum, baseNum,  slotNum);
		if( config != null ) record.setConfigRange(config.getAddress(), config.getSize());
		SizeRange wSec = compileData.getSizeRange(groupNum, baseNum, slotNum);
		if( wSec != null ) record.setDataRange(wSec.getAddress(), wSec.getSize());
		// A high-speed config interface sets both flags. A comm interface sets primary in group 0,
		// or secondary plus the comm flag in a remote group. A module of both types gets the union
		// of the flags.
		if( adcModule instanceof AdcHsConfigInterfaceModule )
		{
			record.setHsPrimary(true);
			record.setHsSecondary(true);
		}
		if( adcModule instanceof AdcCommInterfaceModule )
		{
			if(groupNum == 0)
			{	
				record.setHsPrimary(true);
			}
			else
			{
				record.setHsSecondary(true);
				record.setCommFlag(true);
			}
		}
		return record;
	}

	/**
	 * Write a record for each native eDrive of the PLC.  Nothing is written
	 * when the PLC has no CPU module or no eDrives.
	 * 
	 * @param dos DataOutputStream representing open network configuration
	 *							file
	 * @return number of eDrive records written
	 * @throws IOException
	 */
	private int writeEdrives(DataOutputStream dos) throws IOException {
		int i = 0;

		Vector<AdcGsDriveModule> edrives = plc.getEdrives();

		if ((plc.getCpuModule() != null) && (edrives != null)) {
			for (AdcGsDriveModule driveMod : edrives) {
				// Only native drives are written and counted, and the rest are skipped.
				// Auto-verify option 0 becomes byte 1, and any other value becomes 0.
				if (driveMod.isNative()) {
					writeDrive(dos, driveMod.getNodeNumber(), 
							driveMod.getAutoVerifyOption() == 0 ? (byte)1 : (byte)0, driveMod.getDriveType(), driveMod.getModelType());
					i++;
				}
			}
		}

		return i;
	}

	/**
	 * Write a single eDrive record to the network configuration file.
	 * 
	 * @param dos DataOutputStream representing open network configuration
	 *							file
	 * @throws IOException
	 */
	private void writeDrive(DataOutputStream dos, int nodeNum, byte autoVerifyOption, int driveType, int modelType) throws IOException {
		// The node number is cast to a byte and the drive and model types to shorts, so node 300
		// is stored as 44.
		byte[] payload = new DriveModuleRecord((byte)nodeNum, autoVerifyOption, (short)driveType, (short)modelType).getPayload();
		// eDrive header
		dos.writeInt(1162105430);
		dos.write(payload, 0, payload.length);
	}
	
	/**
	 * Writes a header int and the project's version id as a second int, 8 bytes in all. This
	 * counts as one record, and nothing is written when project is null.
	 */
	private int writeProjectVersion(DataOutputStream dos)throws IOException {
		int i = 0;
		if( project != null )
		{
			// project version header
			dos.writeInt(1296979277);
			dos.writeInt(project.getVersionIdIntValue());
			++i;
		}
		return i;
		
	}

	private void writeHeader(DataOutputStream dos) throws IOException
	{
		// closing marker, written after all records
		dos.writeInt(1162823201);
	}

	/**
	 * Names the BiConsumer shape held in handlersByIoType: a record and its [start, length] pair.
	 */
	private interface RecordFiller extends BiConsumer<ModuleRecord, int[]> {}
}
