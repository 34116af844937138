/*
 * Builds a plain-text CPU report in a FileWriterThread and writes it to the given path. run first
 * adds the error and event histories, then sends two requests one at a time. After each send it
 * waits while suspended, and the reply callback appends its text and calls resume, so the date and
 * time section always comes before the scan statistics. Without a project link, run returns at
 * once and nothing is written.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.Serializable;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CpuInfoReport extends FileWriterThread {
	/**
	 * Each name is resolved to a system id once at class load; the order matters because each
	 * reply value is labeled by its position.
	 */
	private static final long[] SYSTEM_IDS = Stream.of("SWR-001501", "SWR-001502", "SWR-001503",
			"SWR-001504", "SWR-001505", "SWR-001506")
			.map(name -> AdcTagDefine.TagDataType.getEnum(name).getSysId(name))
			.mapToLong(id -> id)
			.toArray();
	/**
	 * Same length and order as SYSTEM_IDS: label i names value i.
	 */
	private static final String[] SCAN_LABELS = {
			"Last Scan Interval",
			"Peak Scan Interval",
			"Avg Scan Interval",
			"Last Scan Time",
			"Peak Scan Time",
			"Avg Scan Time"
	};
	
	private String NEWLINE = System.lineSeparator();
	private String outputPath;
	
	public CpuInfoReport(String outputPath)
	{
		this.outputPath = outputPath;
	}
	
	@Override
	public void run() {
		AdcProjectLink link = PlcManager.getProjectLink();
		if (link == null)
			return;
		
		PlcController controller = new PlcController();
		// A null history still gets its title and a trailing blank line.
		appendSection("Critical Error History", controller.getCpuErrors(link, 0));
		appendSection("Non-Critical Error History", controller.getCpuErrors(link, 1));
		appendSection("Event History", controller.getCpuEvents(link, 0));
		
		buffer.append("PAC Date and Time" + NEWLINE);
		// The callback appends the date line and calls resume, which ends the wait on the next
		// line.
		controller.sendRequest(new Request(link, SystemTypes.SystemCommand.GET_CPU_VARIABLE, Integer.valueOf(11), (req, res) -> appendCpuDateTime(res)));
		waitWhileSuspended();
		
		// The payload is a Vector holding the id count followed by the id array.
		controller.sendRequest(new Request(link, SystemTypes.SystemCommand.GET_SYSTEM_ID_DATA,
				Stream.of(new Serializable[]{Integer.valueOf(SYSTEM_IDS.length), SYSTEM_IDS}).collect(Collectors.toCollection(Vector::new)),
				(req, res) -> appendScanStats(res)));
		waitWhileSuspended();
		
		writeFile(buffer.toString(), outputPath);
	}
	
	private void appendSection(String title, Vector<?> history)
	{
		buffer.append(title + NEWLINE);
		if (history != null)
			history.stream()
					.map(Object::toString)
					.filter(str -> !str.startsWith("text= "))
					.forEach(str -> buffer.append(str.replaceAll("(text=|date=|time=)", "") + NEWLINE));
		buffer.append(NEWLINE);
	}
	
	private void appendCpuDateTime(Reply res)
	{
		if (res.getStatus() == 0)
		{
			byte[] data = (byte[])res.getData();
			// Written as month/day/year hour:minute:second and followed by a blank line.
			buffer.append(DateTimeBytes.getMonth(data) + "/" +
					DateTimeBytes.getDay(data) + "/" +
					DateTimeBytes.getYear(data) + " " +
					DateTimeBytes.getHour(data) + ":" +
					DateTimeBytes.getMinute(data) + ":" +
					DateTimeBytes.getSecond(data) +
					NEWLINE + NEWLINE);
		}
		else
			buffer.append("Unable to read CPU date and time." + NEWLINE + NEWLINE);
		// resume runs on both paths, so a failed read still ends run's wait.
		resume();
	}
	
	private void appendScanStats(Reply res)
	{
		if (res.getStatus() == 0)
		{
			@SuppressWarnings("unchecked")
			Vector<Object> replyData = (Vector<Object>)res.getData();
			// Element 1 of the reply holds the raw value bytes.
			byte[] systemIdData = (byte[])replyData.get(1);
			
			// each value is a big-endian 32-bit integer followed by two bytes to skip
			int offset = 2;
			// The value at index i starts at byte 2 + 6i (2, 8, 14, up to 32), so six values need
			// at least 36 bytes.
			for (int i = 0, len = SYSTEM_IDS.length; i < len; i++, offset += 2)
			{
				// Masking after each shift drops the sign extension of Java's signed bytes; bytes
				// 00 00 01 2C give 300.
				int int32 = (systemIdData[offset++] << 24 & 0xFF000000) | 
						(systemIdData[offset++] << 16 & 0xFF0000) |
						(systemIdData[offset++] << 8 & 0xFF00) |
						(systemIdData[offset++] & 0xFF);
				buffer.append(SCAN_LABELS[i] + ": " + int32 + NEWLINE);
			}
		}
		else
			buffer.append("Unable to retrieve scan statistics from CPU" + NEWLINE);
		resume();
	}
}
