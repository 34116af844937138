/*
 * Read-only table rows describing an EtherNet/IP server's data blocks, two rows per block (input,
 * then output). loadFromPlc walks the server's blocks and calls createRow for each data group.
 * createRow copies the values into package-visible fields. getValueAt formats those fields for
 * display, and setValueAt parses the same text back into them.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataBlock;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataGroup;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Vector;

@SuppressWarnings("serial")
public class EthernetIpDataGroupRow extends
		IoTableRow {

	
	/**
	 * Column headers in index order. The HTML labels break onto two lines, and the array length
	 * sets getColumnCount.
	 */
	static String[] labels;
	
	static {
		labels = new String[11];
		labels[0] = "<html>Data<br>Block";
		labels[1] = "I/O Type";
		labels[2] = "Enabled";
		labels[3] = "Tag Name";
		labels[4] = "Data Type";
		labels[5] = "<html>Element<br>Count";
		labels[6] = "<html>Message<br>Size";
		labels[7] = "<html>Connection<br>Point (I/O)";
		labels[8] = "<html>Class<br>(Explicit)";
		labels[9] = "<html>Instance<br>(Explicit)";
		labels[10] = "<html>Attribute<br>(Explicit)";
	}
	
	
	int blockNumber;
	boolean input;
	boolean enabled;
	String tagName;
	String dataType;
	String elementCount;
	String messageSize;
	int connectionPoint;
	int expClassId;
	int expInstanceId;
	int expAttributeId;

	
	public static String[] getColumnNames() {
		return labels;
	}

	
	public static Integer[] getColumnWidths() {
		// Eleven widths, one per label in the same order.
		return new Integer[] {20, 30, 25, 50, 50, 25, 25, 40, 30, 40, 30};
	}
	
	
	public static Integer[] getSpecialColumnIndices() {
		
		// Only column 0, the block number, is reported as needing special handling.
		return new Integer[] {
				0
		};
	}

	
	@Override
	public Object getValueAt(int columnIndex) {
		
		switch (columnIndex) {
		case 0:
			return String.valueOf(blockNumber);
			
		case 1:
			return input ? "Input" : "Output";
			
		case 2:
			return enabled ? "Yes" : "No";
			
		case 3:
			return tagName;
			
		case 4:
			return dataType;
			
		case 5:
			return elementCount;
			
		case 6:
			return messageSize;
			
		case 7:
			// Shows decimal and hexadecimal for the same argument, e.g. 100 becomes "100 (0x64)".
			return String.format("%1$d (0x%1$X)", connectionPoint);
			
		case 8:
			return String.format("%1$d (0x%1$X)", expClassId);
			
		case 9:
			return String.format("%1$d (0x%1$X)", expInstanceId);

		case 10:
			return String.format("%1$d (0x%1$X)", expAttributeId);
		}
	
		// Indices outside 0..10 yield null.
		return null;
	}

	
	@Override
	public void setValueAt(Object aValue, int columnIndex) {
		
		String val = aValue.toString();
		switch (columnIndex) {
		case 0:
			// Non-numeric text makes Integer.valueOf throw NumberFormatException.
			blockNumber = Integer.valueOf(val);
			break;
			
		case 1:
			// Any text other than "Input" makes the row an output row.
			input = val.equals("Input");
			break;
			
		case 2:
			// Accepts the displayed "Yes" as well as "true"
			enabled = val.equals("Yes") || Boolean.parseBoolean(val);
			break;
			
		case 3:
			tagName = val;
			break;
			
		case 4:
			dataType = val;
			break;
			
		case 5:
			elementCount = val;
			break;
			
		case 6:
			messageSize = val;
			break;
			
		case 7:
			// Reads the decimal part before the first space, the reverse of the display format:
			// "100 (0x64)" gives 100. Text without a space makes substring throw, because indexOf
			// returns -1.
			connectionPoint = Integer.valueOf(val.substring(0, val.indexOf(" ")));
			break;
			
		case 8:
			expClassId = Integer.valueOf(val.substring(0, val.indexOf(" ")));
			break;
			
		case 9:
			expInstanceId = Integer.valueOf(val.substring(0, val.indexOf(" ")));
			break;

		case 10:
			expAttributeId = Integer.valueOf(val.substring(0, val.indexOf(" ")));
			break;
		}
	}

	
	@Override
	public int getColumnCount() {
		return labels.length;
	}

	
	@Override
	public boolean isCellEditable(int columnIndex) {
		// Every cell is read-only, so setValueAt is not reached through normal table editing.
		return false;
	}


	public static Vector<EthernetIpDataGroupRow> loadFromPlc(AdcPlc plc) {
		
		Vector<EthernetIpDataGroupRow> result = new Vector<EthernetIpDataGroupRow>();
		
		// Add Ethernet IP server data info
		AdcEthernetIPServer tcpServer = 
				plc.getInternalServer(AdcEthernetIPServer.class);

		boolean tcpEnabled = tcpServer.getEnable();
		// Block numbers start at 1 and are shared by a block's two rows: three blocks give rows
		// numbered 1,1,2,2,3,3.
		int blockNum = 1;
		for (AdcEthernetIPServerDataBlock block : tcpServer.getDataBlocks()) {
			result.add(createRow(block.getInputDataGroup(), blockNum, tcpEnabled));
			result.add(createRow(block.getOutputDataGroup(), blockNum, tcpEnabled));

			blockNum++;
		}
		
		return result;
	}


	private static EthernetIpDataGroupRow createRow(AdcEthernetIPServerDataGroup group, int blockNum, boolean tcpEnabled) {
		
		EthernetIpDataGroupRow result = new EthernetIpDataGroupRow();

		result.blockNumber = blockNum;
		// A group counts as input only when its block-type code maps to INPUT; every other code
		// displays as "Output".
		result.input = com.renlalio.common.model.block.BlockType.fromCode(group.getBlockType()) == 
				com.renlalio.common.model.block.BlockType.INPUT;
		// A row shows as enabled only if both its group and the whole server are enabled. The
		// non-short-circuit & evaluates both operands.
		result.enabled = group.getEnable() & tcpEnabled;

		AdcDataOperand dataArray = group.getDataArray();
		AdcTag tag = dataArray != null ? (AdcTag)dataArray.getTag() : null;

		// Display tag name (or blank if there is no tag)
		result.tagName = tag != null ? tag.getTagName() : "";
		result.dataType = tag != null ? tag.getDisplayDataType() : "";

		int elemCount = group.getNumberElements();
		// Element count and message size are blank when no tag is attached, even though the group
		// still reports a count.
		result.elementCount = tag != null ? String.valueOf(elemCount) : "";
		// Message size is element size times element count, e.g. 4 × 10 gives "40".
		result.messageSize = tag != null ? String.valueOf(tag.getElementSize() * elemCount) : "";
		
		result.connectionPoint = group.getIOConnectionPoint();
		result.expClassId = group.getExpClassId();
		result.expInstanceId = group.getExpInstanceId();
		result.expAttributeId = group.getExpAttributeId();

		return result;
	}
	

	@Override
	public boolean isInputRow() {
		// Input and output flags always complement each other, as both come from the single input
		// field.
		return input;
	}

	
	@Override
	public boolean isOutputRow() {
		return !input;
	}
}
