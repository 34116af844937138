/*
 * Writes the project's alarm definitions to a fixed-layout binary file and registers that file as
 * generated output. generate opens the file in the output directory, or in the default directory
 * when none is set. writeAlarms then streams a header followed by one fixed-size record per alarm,
 * marking each alarm clean after writing it. The alarm manager comes from the project in the
 * three-argument constructor, so the no-argument constructor leaves it null.
 */
package unnamed;

import com.renlalio.common.model.alarms.Alarm;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

public class AlarmLogExporter extends FileGenerator
{
	private AlarmDataManager alarmManager;
	
	public AlarmLogExporter() 
	{
		super();
	}
	
	public AlarmLogExporter(String fileName, File outputFile, AdcProject project)
	{
		super(fileName, outputFile);
		
		alarmManager = project.getAlarmData();
	}
	
	/**
	 * Generate the alarm log data file
	 */
	@Override
	public Vector<File> generate() 
	{
		File alarmLogFile;
		// outputFile is treated as a directory, and the file name is appended to it.
		if (outputFile == null) 
			alarmLogFile = new File(getDefaultDirectory(), getFileName());
		else
			alarmLogFile = new File(outputFile, getFileName());
		
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try 
		{
			fos = new FileOutputStream(alarmLogFile);
			dos = new DataOutputStream(fos);
			
			// Writes the alarmManager data to a file
			writeAlarms(dos, alarmManager);
			
			addGeneratedFile(alarmLogFile);
			return getGeneratedFiles();
		}
		catch (IllegalArgumentException ex) 
		{
			// Only an IllegalArgumentException rethrown from writeAlarms lands here; other
			// failures are logged and also end in null.
			return null;
		}
		catch (Exception ex) 
		{
			LegacyLogger.log(ex);
		}
		finally 
		{
			StreamUtils.closeQuietly(dos);
			StreamUtils.closeQuietly(fos);
		}
		
		return null;
	}
	
	private void writeAlarms(DataOutputStream dos, AlarmDataManager alarmManager)
	{
		try
		{
			// Don't write it if there are no alarms
			if (!alarmManager.isEmpty()) 
			{
				// Header
				dos.writeInt(1);
				// The signature is zero-padded to 48 bytes, so the header takes 4 + 48 + 4 + 4 =
				// 60 bytes including the alarm count.
				dos.write(ByteBuffer.allocate(48).put("alarm_log_data\0".getBytes()).array()); // file signature
				dos.writeInt(0);
					
				// Size of alarm array
				dos.write(ByteBuffer.allocate(4).putInt(alarmManager.getAlarms().size()).array());
				// Writes all alarms in the array
				for (Alarm a : alarmManager.getAlarms()) 
				{
					AdcAbstractTag triggerTag = a.getTriggerTag();
					// Each record is 276 bytes: 4 id, 8 trigger id, 24 system id, 144 name, 4 each
					// for three thresholds, operation and color, 8 each for mask and state ids, 8
					// flag bytes and 52 message bytes. Two alarms give 60 + 552 = 612 bytes.
					// ByteBuffer is big-endian by default, matching DataOutputStream.
					dos.write(ByteBuffer.allocate(4).putInt(a.getAlarmId()).array());
					
					// Trigger tag id (long system id)
					if (triggerTag == null)
						dos.writeLong(0L);
					else
						dos.writeLong(triggerTag.getLongSystemId());
					
					// Trigger tag system id
					if (triggerTag == null)
						dos.write(ByteBuffer.allocate(24).put(Byte.valueOf("0").byteValue()).array());
					else
						dos.write(ByteBuffer.allocate(24).put(triggerTag.getSystemId().getBytes()).array());
					
					// Trigger tag name
					if (triggerTag == null)
						dos.write(ByteBuffer.allocate(144).put(Byte.valueOf("0").byteValue()).array());
					else
						dos.write(ByteBuffer.allocate(144).put(triggerTag.getTagName().getBytes()).array());
					
					// Threshold Low
					if (triggerTag != null ? triggerTag.isFloatTag() : false)
						dos.writeFloat(a.getThresholdLow());
					else
						dos.writeInt((int)a.getThresholdLow());
					
					// Threshold High
					if (triggerTag != null ? triggerTag.isFloatTag() : false)
						dos.writeFloat(a.getThresholdHigh());
					else
						dos.writeInt((int)a.getThresholdHigh());
					
					// Hysteresis
					if (triggerTag != null ? triggerTag.isFloatTag() : false)
						dos.writeFloat(a.getHysteresis());
					else
						dos.writeInt((int)a.getHysteresis());
					
					// Operation
					dos.writeInt(a.getOperation());
					
					// Message Color
					dos.writeInt(a.getAlarmMessageColor());
					
					// Mask Tag ID
					AdcAbstractTag maskTag = a.getMaskTag();
					// A missing mask or state tag is written as id 0.
					if (maskTag == null)
						dos.writeLong(0L);
					else
						dos.writeLong(maskTag.getLongSystemId());
					
					// State Tag ID
					AdcAbstractTag stateTag = a.getStateTag();
					if (stateTag == null)
						dos.writeLong(0L);
					else
						dos.writeLong(stateTag.getLongSystemId());
					
					// Five flags follow, padded with three false bytes to fill the 8-byte block.
					dos.writeBoolean(a.isAckRequired());
					dos.writeBoolean(a.isLogTriggered());
					dos.writeBoolean(a.isLogUserAck());
					dos.writeBoolean(a.isLogResolved());
					dos.writeBoolean(a.isDirty());
					dos.writeBoolean(false);
					dos.writeBoolean(false);
					dos.writeBoolean(false);
					
					// Strings use the platform default charset; text longer than its field makes
					// put throw BufferOverflowException, which generate logs and answers with null,
					// so the file ending mid-record is not registered.
					dos.write(ByteBuffer.allocate(52).put(a.getAlarmMessage().getBytes()).array());
					// Cleared only after the record is written, so the dirty flag above holds the
					// state before export, and an alarm whose write fails stays dirty.
					a.setClean();
				}
			}
		}
		catch (IllegalArgumentException ex) 
		{
			// Rethrown so generate can return null for it; any other exception is wrapped and
			// passed on so generate logs it and returns null.
			throw ex;
		}
		catch (Exception ex) 
		{
			throw new RuntimeException(ex);
		}
		
	}
	
}
