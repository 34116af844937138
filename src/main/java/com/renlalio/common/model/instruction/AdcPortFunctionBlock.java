/*
 * Base of the blocks that talk to a slave over Ethernet or serial: the port option and serial
 * port, the slave node numbers, the queue and sequencing settings and the transfer table.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public abstract class AdcPortFunctionBlock extends AdcPollingFunctionBlock {

	private int portOpt = 0;
	private String serialPortName = "";
	private int queueFullPercent = 0;
	private int sequentialOpt = 0;
	private int slaveEthernetNodeNum = 0;
	private int slaveSerialNodeNum = 0;
	private boolean skipExecution = false;
	private int stringLength = 0;

	/** Default instantiation constructor for JAXB */
	public AdcPortFunctionBlock() {
		super();
	}

	/** Construct with the given display name */
	public AdcPortFunctionBlock(String strInstructionName) {
		super(strInstructionName);
	}

	@XmlElement
	public int getPortOpt() {
		return portOpt;
	}

	public void setPortOpt(int portOpt) {
		this.portOpt = portOpt;
	}

	@XmlElement
	public String getSerialPortName() {
		return serialPortName;
	}

	public void setSerialPortName(String serialPortName) {
		this.serialPortName = serialPortName;
	}

	@XmlElement
	public int getQueueFullPercent() {
		return queueFullPercent;
	}

	public void setQueueFullPercent(int queueFullPercent) {
		this.queueFullPercent = queueFullPercent;
	}

	@XmlElement
	public int getSequentialOpt() {
		return sequentialOpt;
	}

	public void setSequentialOpt(int sequentialOpt) {
		this.sequentialOpt = sequentialOpt;
	}

	@XmlElement
	public int getSlaveEthernetNodeNum() {
		return slaveEthernetNodeNum;
	}

	public void setSlaveEthernetNodeNum(int slaveEthernetNodeNum) {
		this.slaveEthernetNodeNum = slaveEthernetNodeNum;
	}

	@XmlElement
	public int getSlaveSerialNodeNum() {
		return slaveSerialNodeNum;
	}

	public void setSlaveSerialNodeNum(int slaveSerialNodeNum) {
		this.slaveSerialNodeNum = slaveSerialNodeNum;
	}

	@XmlElement
	public boolean getSkipExecution() {
		return skipExecution;
	}

	public void setSkipExecution(boolean skipExecution) {
		this.skipExecution = skipExecution;
	}

	/** The editor's tag table, a view of the tag lists the block keeps (and saves). */
	@XmlTransient
	public abstract Vector<Vector<Object>> getInputTable();

	public abstract void setInputTable(Vector<Vector<Object>> inputTable);

	/** Table rows of two columns: row i holds the i-th item of each, null past a column's end. */
	static Vector<Vector<Object>> tableOf(List<?> first, List<?> second) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (int row = 0; row < Math.max(first.size(), second.size()); row++) {
			Vector<Object> cells = new Vector<Object>();
			cells.add(row < first.size() ? first.get(row) : null);
			cells.add(row < second.size() ? second.get(row) : null);
			rows.add(cells);
		}
		return rows;
	}

	/** The operands of one column of the table's rows. */
	static Vector<AdcDataOperand> columnOf(Vector<Vector<Object>> rows, int column) {
		Vector<AdcDataOperand> operands = new Vector<AdcDataOperand>();
		for (Vector<Object> row : rows) {
			operands.add((AdcDataOperand) row.get(column));
		}
		return operands;
	}

	@XmlElement
	public int getStringLength() {
		return stringLength;
	}

	public void setStringLength(int stringLength) {
		this.stringLength = stringLength;
	}

	/** The port in use: the Ethernet port name for port option 0, else the serial port name. */
	public String getPortName() {
		return portOpt == 0 ? getEthernetPortName() : serialPortName;
	}

	/** The slave node number on the port in use. */
	public int getSlaveNodeNum() {
		return portOpt == 0 ? slaveEthernetNodeNum : slaveSerialNodeNum;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcPortFunctionBlock) {
			AdcPortFunctionBlock dest = (AdcPortFunctionBlock) oDestination;
			dest.portOpt = this.portOpt;
			dest.serialPortName = this.serialPortName;
			dest.queueFullPercent = this.queueFullPercent;
			dest.sequentialOpt = this.sequentialOpt;
			dest.slaveEthernetNodeNum = this.slaveEthernetNodeNum;
			dest.slaveSerialNodeNum = this.slaveSerialNodeNum;
			dest.skipExecution = this.skipExecution;
			dest.stringLength = this.stringLength;
		}
		return super.copy(oDestination);
	}
}
