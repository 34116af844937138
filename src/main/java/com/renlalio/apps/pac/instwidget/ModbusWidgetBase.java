/*
 * Base of the Modbus read and write instruction widgets: the shared panel with the status bits
 * and error text, the connection (port or IP address, node), polling, word options, Modbus address
 * and the tag source (tag list, indexed tags or string tag) that the subclasses fill from their
 * instruction.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

public abstract class ModbusWidgetBase extends InstructionWidget {

	private final LabeledTextField connectionField = new LabeledTextField();
	private final LabeledTextField nodeField = new LabeledTextField();
	private final LabeledTextField pollingField = new LabeledTextField();
	private final LabeledTextField wordOptionsField = new LabeledTextField();
	private final LabeledTextField addressField = new LabeledTextField();
	private final LabeledTextField tagListField = new LabeledTextField();
	private final InstructionPanel startTagField = new InstructionPanel();
	private final LabeledTextField indexField = new LabeledTextField();
	private final InstructionPanel stringTagField = new InstructionPanel();
	private final LabeledTextField stringLengthField = new LabeledTextField();
	private final ResponseStatusPanel statusPanel = new ResponseStatusPanel();

	protected ModbusWidgetBase(String title) {
		super(title);
		setLayout(new GridBagLayout());
		LabeledTextField[] fields = { connectionField, nodeField, pollingField, wordOptionsField, addressField,
				tagListField, startTagField, indexField, stringTagField, stringLengthField };
		String[] labels = { "Connection", "Slave Node", "Polling", "Word Options", "Modbus Address", "Tags",
				"Start Tag", "Index Range", "String Tag", "String Length" };
		for (int i = 0; i < fields.length; i++) {
			fields[i].setLabel(labels[i]);
			add(fields[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		statusPanel.setLabels(new String[] { "In Progress", "Complete", "Success", "Error", "Timeout", "Exception" });
		statusPanel.setDetailLabels(new String[] { "", "", "", "", "", "Response String" });
		add(statusPanel, new GridBagConstraints(1, 0, 1, fields.length, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	}

	@Override
	public void afterLayout() {
		statusPanel.refresh();
		startTagField.refreshOperand();
		stringTagField.refreshOperand();
	}

	protected void setStatus(Object busyBit, Object completeBit, Object successBit, Object errorBit,
			Object timeoutBit, Object errorString, boolean font) {
		statusPanel.setStatus(this, font, busyBit, completeBit, successBit, errorBit, timeoutBit, errorString);
	}

	/** Over the Ethernet port (port option 0) the slave's IP address and TCP port, else the serial port. */
	protected void setConnection(boolean usePort, Object portName, Object slaveIpAddress, Object tcpPort,
			Object slaveNode) {
		connectionField.setValue(usePort ? slaveIpAddress + ":" + tcpPort : portName);
		nodeField.setValue(slaveNode);
	}

	protected void setPolling(boolean autoPolling, Object pollingRate, Object pollingOffset,
			boolean skipExecution, Object queueFullPercent) {
		String polling = autoPolling ? "Every " + pollingRate + " ms, offset " + pollingOffset + " ms" : "Off";
		pollingField.setValue(skipExecution ? polling + ", skip above " + queueFullPercent + "% full" : polling);
	}

	protected void setWordOptions(Object map32To16Bit, Object wordSwap) {
		List<String> options = new ArrayList<String>();
		if (Boolean.TRUE.equals(map32To16Bit)) {
			options.add("32 to 16 bit");
		}
		if (Boolean.TRUE.equals(wordSwap)) {
			options.add("Word Swap");
		}
		wordOptionsField.setValue(options.isEmpty() ? "None" : String.join(", ", options));
	}

	/** The address with its addressing (1 decimal, 2 zero based) and the function code. */
	protected void setAddress(Object modbusAddress, Object addressing, Object functionCodeText) {
		addressField.setValue(modbusAddress + (Integer.valueOf(2).equals(addressing) ? " (zero based)" : "") + ", "
				+ functionCodeText);
	}

	/** The tag names of the tag list, shown while that layout is chosen. */
	protected void setTagList(Object numberOfTags, Object tagNames, boolean selected, boolean font) {
		List<String> names = new ArrayList<String>();
		if (tagNames instanceof Iterable) {
			for (Object operand : (Iterable<?>) tagNames) {
				if (operand instanceof AdcDataOperand && hasOperandTag((AdcDataOperand) operand)) {
					names.add(getOperandTagName((AdcDataOperand) operand));
				}
			}
		}
		tagListField.setVisible(selected);
		tagListField.setValue(numberOfTags + ": " + String.join(", ", names));
	}

	protected void setIndexedTags(Object startTag, Object startIndex, Object endIndex, boolean selected,
			boolean font) {
		startTagField.updateOperand((AdcDataOperand) startTag, this, selected);
		indexField.setVisible(selected);
		indexField.setValue(startIndex + " - " + endIndex);
	}

	protected void setStringTag(Object stringTag, Object stringLength, Object byteSwap, boolean selected,
			boolean font) {
		stringTagField.updateOperand((AdcDataOperand) stringTag, this, selected);
		stringLengthField.setVisible(selected);
		stringLengthField.setValue(stringLength + (Boolean.TRUE.equals(byteSwap) ? ", Byte Swap" : ""));
	}
}
