/*
 * Base of the Modbus read and write instruction widgets: the shared panel with the status bits
 * and error text, the connection (port or IP address, node), polling, word options, Modbus address
 * and the tag source (tag list, indexed tags or string tag) that the subclasses fill from their
 * instruction.
 */
package com.renlalio.apps.pac.instwidget;

public abstract class ModbusWidgetBase extends InstructionWidget {

	protected ModbusWidgetBase(String title) {
		super(title);
	}

	protected void setStatus(Object busyBit, Object completeBit, Object successBit, Object errorBit,
			Object timeoutBit, Object errorString, boolean font) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setConnection(boolean usePort, Object portName, Object slaveIpAddress, Object tcpPort,
			Object slaveNode) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setPolling(boolean autoPolling, Object pollingRate, Object pollingOffset,
			boolean skipExecution, Object queueFullPercent) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setWordOptions(Object map32To16Bit, Object wordSwap) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setAddress(Object modbusAddress, Object addressing, Object functionCodeText) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setTagList(Object numberOfTags, Object tagNames, boolean selected, boolean font) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setIndexedTags(Object startTag, Object startIndex, Object endIndex, boolean selected,
			boolean font) {
		throw new UnsupportedOperationException("gap");
	}

	protected void setStringTag(Object stringTag, Object stringLength, Object byteSwap, boolean selected,
			boolean font) {
		throw new UnsupportedOperationException("gap");
	}
}
