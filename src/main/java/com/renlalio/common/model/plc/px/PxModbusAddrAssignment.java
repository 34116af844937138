/*
 * The Modbus register blocks assigned to the terminals of a Protos X group: one block the coupler
 * reads (holding registers) and one it writes (multiple registers), and per terminal its part of
 * them.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcModule;

import java.util.List;
import java.util.Map;

public class PxModbusAddrAssignment {

	/** Modbus function codes the coupler uses. */
	public enum FunctionCode {
		holdingRegisterRead(3), multiRegisterWrite(16);

		private final int code;

		FunctionCode(final int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * One block of registers: its start address, its offset within the group's block, and its
	 * total size in registers.
	 */
	public static class ModbusAddrBlock {

		private final int address;
		private final int offset;
		private final int totalSize;

		public ModbusAddrBlock(final int address, final int offset, final int totalSize) {
			this.address = address;
			this.offset = offset;
			this.totalSize = totalSize;
		}

		public int getAddress() {
			return address;
		}

		public int getOffset() {
			return offset;
		}

		public int getTotalSize() {
			return totalSize;
		}
	}

	private final PxGroup group;

	public PxModbusAddrAssignment(final PxGroup group) {
		this.group = group;
	}

	public PxGroup getGroup() {
		return group;
	}

	/**
	 * The blocks of the whole group for one function code.
	 */
	public ModbusAddrBlock[] getModbusAddrBlocks(final FunctionCode functionCode) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * The blocks of one terminal, per function code.
	 */
	public Map<FunctionCode, List<ModbusAddrBlock>> get(final AdcModule module) {
		throw new UnsupportedOperationException("gap");
	}
}
