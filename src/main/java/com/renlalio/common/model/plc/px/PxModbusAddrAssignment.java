/*
 * The Modbus register blocks assigned to the terminals of a Protos X group: one block the coupler
 * reads (holding registers) and one it writes (multiple registers), and per terminal its part of
 * them. The group's registers start at address 0 with the input data, the output data follows;
 * in each, the discrete terminals' bytes come first, packed in stack order, then each analog
 * terminal's registers.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcModule;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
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
		final int inputSize = assign(false, 0, new HashMap<AdcModule, ModbusAddrBlock>());
		final int outputSize = assign(true, inputSize, new HashMap<AdcModule, ModbusAddrBlock>());
		// Inputs are read only: a write reaches none of them.
		return new ModbusAddrBlock[] {
				new ModbusAddrBlock(0, 0, (functionCode == FunctionCode.multiRegisterWrite) ? 0 : inputSize),
				new ModbusAddrBlock(inputSize, inputSize, outputSize) };
	}

	/**
	 * The blocks of one terminal, per function code.
	 */
	public Map<FunctionCode, List<ModbusAddrBlock>> get(final AdcModule module) {
		final Map<AdcModule, ModbusAddrBlock> inputBlocks = new HashMap<AdcModule, ModbusAddrBlock>();
		final Map<AdcModule, ModbusAddrBlock> outputBlocks = new HashMap<AdcModule, ModbusAddrBlock>();
		assign(true, assign(false, 0, inputBlocks), outputBlocks);
		final Map<FunctionCode, List<ModbusAddrBlock>> blocks = new EnumMap<FunctionCode, List<ModbusAddrBlock>>(FunctionCode.class);
		final List<ModbusAddrBlock> read = new ArrayList<ModbusAddrBlock>();
		final List<ModbusAddrBlock> write = new ArrayList<ModbusAddrBlock>();
		if (inputBlocks.containsKey(module)) {
			read.add(inputBlocks.get(module));
		}
		if (outputBlocks.containsKey(module)) {
			read.add(outputBlocks.get(module));
			write.add(outputBlocks.get(module));
		}
		blocks.put(FunctionCode.holdingRegisterRead, read);
		blocks.put(FunctionCode.multiRegisterWrite, write);
		return blocks;
	}

	/**
	 * Gives each terminal with data of the one direction its block from start on; returns the
	 * number of registers of that direction.
	 */
	private int assign(final boolean output, final int start, final Map<AdcModule, ModbusAddrBlock> blocks) {
		int bytes = 0;
		for (final AdcModule module : group.getModules()) {
			final int size = dataBytes(module, output);
			if (size > 0 && !(module instanceof PxAnalogModule)) {
				blocks.put(module, new ModbusAddrBlock(start + bytes / 2, start + bytes / 2, (bytes % 2 + size + 1) / 2));
				bytes += size;
			}
		}
		int registers = (bytes + 1) / 2;
		for (final AdcModule module : group.getModules()) {
			final int size = dataBytes(module, output);
			if (size > 0 && module instanceof PxAnalogModule) {
				blocks.put(module, new ModbusAddrBlock(start + registers, start + registers, size / 2));
				registers += size / 2;
			}
		}
		return registers;
	}

	private static int dataBytes(final AdcModule module, final boolean output) {
		if (!(module instanceof PxDataModule)) {
			return 0;
		}
		return output ? ((PxDataModule) module).getOutputDataBytes() : ((PxDataModule) module).getInputDataBytes();
	}
}
