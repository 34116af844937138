/*
 * Writes a fixed-layout binary header of 89 bytes. It holds a 64-byte name field, the version int
 * 2, a battery alarm record (8-byte tag id plus a 1-byte option) and a program usage record
 * (8-byte tag id plus a 4-byte percent). Each write step logs its own exception and carries on.
 * Only failures while opening or closing the streams reach generate, which then returns null.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;

public class ProjectHeaderExportTask extends FileGenerator {
	
	private AdcProject project;
	private AdcPlc plc;
	
	private int capacity;
	private int usedCount;
	private int extraCount;
	
	public ProjectHeaderExportTask() {

	}

	public ProjectHeaderExportTask(String fileName, File outputFile,
			AdcProject project, AdcPlc plc, int capacity, int usedCount,
			int extraCount) {

		super(fileName, outputFile);

		this.project = project;
		this.plc = plc;
		
		this.capacity = capacity;
		this.usedCount = usedCount;
		this.extraCount = extraCount;
	}

	@Override
	public Vector<File> generate() {

		File outFile = getOutputFile();		
		if (outFile == null) {
			
			outFile = new File(getDefaultDirectory(), getFileName());
		}
		else outFile = new File(outFile, getFileName());
		
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(outFile))) {

			writeName(dos);
			writeVersion(dos);
			writeBatteryStatus(dos);
			writeUsage(dos);

		} catch (Exception e) {

			LegacyLogger.log(e);
			
			return null;
		}

		addGeneratedFile(outFile);
		
		return getGeneratedFiles();
	}
	
	private void writeName(DataOutputStream dos) {

		try {

			String projectName = this.project.getFileName();
			
			// at most 50 characters of the name are written
			int TI_LENGTH = 50;
			
			// Names over 50 characters or 50 encoded bytes are cut to 50 bytes, and padding is sized from the written byte count. For
			// example, a 5-character name is followed by 59 zero bytes.
			int len = Math.min(projectName.length(), TI_LENGTH);
			
			byte[] nameBytes = projectName.substring(0, len).getBytes();
			len = Math.min(nameBytes.length, TI_LENGTH);
			dos.write(nameBytes, 0, len);

			// zero padding up to the 64 byte name field
			byte[] fillByte = new byte[64 - len];
			
			Arrays.fill(fillByte, (byte)0x00);
			
			dos.write(fillByte);			
			
		} catch (Exception e) {
			
			LegacyLogger.log(e);			
		}
	}
	
	private void writeVersion(DataOutputStream dos) {
		
		try {
			
			// The version field is always the constant 2.
			int version = 2;
			dos.writeInt(version);
        								
		}
		catch (Exception e) {
			
			LegacyLogger.log(e);
		}
	}
	
	private void writeBatteryStatus(DataOutputStream dos) {
		
		AdcCpuModule cpuModule = plc.getCpuModule();
		// Without a CPU module the option byte is written as 0.
		int batteryAlarmOption = (cpuModule == null) ? 0 : cpuModule.getBatteryAlarmOption();
		
		long wCommonTagId = 0;
		
		AdcTagDefine.TagDataType tagDataType = null;
		
		String tiBatteryAlarmOption = "SBR-001006"; 
		
		// GET THE BATTERY ALARM OPTION COMMON TAG ID
		tagDataType = AdcTagDefine.TagDataType.getEnum(tiBatteryAlarmOption);
		// The tag type is found from the identifier string, and that type then gives the 8-byte id
		// written ahead of the option.
		wCommonTagId = tagDataType.getSysId(tiBatteryAlarmOption);
		
		try {

			dos.writeLong(wCommonTagId);
			dos.writeByte(batteryAlarmOption);
			
		} 
		catch (Exception e) {
			
			LegacyLogger.log(e);
		}
	}
	
	private void writeUsage(DataOutputStream dos) {
		
		// A capacity of 0 or less reports 100 percent.
		int percent = 100;
    	
    	if (capacity > 0) {
    		
    		int totalBytes = capacity;
    		// Extra items count double. For example, capacity 1000, used 300 and extra 100 give
    		// 500, which is 50 percent.
    		int totalCount = usedCount + extraCount * 2;
    		
    		// Multiplying by 100L computes in long, so totalCount * 100 cannot overflow int before
    		// the division.
    		percent = (int)(totalCount * 100L / totalBytes);
    	}
    	
    	AdcTagDefine.TagDataType tagDataType = null;
    	String tiProgramUsage = "SWR-001512";
    	
    	tagDataType = AdcTagDefine.TagDataType.getEnum(tiProgramUsage);
    	long wBuiltInTagIndex = tagDataType.getSysId(tiProgramUsage);

		try {

			dos.writeLong(wBuiltInTagIndex);
			dos.writeInt(percent);
			
		} 
		catch (Exception e) {
			
			LegacyLogger.log(e);
		}
	}
}
