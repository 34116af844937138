/*
 * Builds or reads a rack configuration record as a Packet. The building constructor picks layout
 * version 1 or 2, sizes the record from the highest slot, then writes header bytes, one module
 * type byte per slot, the version 2 slot flags and one channel block per slot. The parsing
 * constructor only rebuilds the layout from the version byte at offset 2. Getters read the same
 * offsets the private setters write, so both must change together.
 */
package unnamed;

import java.util.Arrays;
import java.util.function.Predicate;

public class RackConfigRecord extends Packet {
	/**
	 * Layout version plus the start offset and per-slot size of the channel blocks; every other
	 * offset is fixed.
	 */
	private int param_version, offset_chanparams, recsiz_chanparams;

	
	/**
	 * Constructor for a new rack configuration record.
	 */
	public RackConfigRecord(boolean only3kv1fileformat, byte groupNumber, byte baseNumber, byte highestSlot,
			boolean[] inputEnabled, boolean[] outputEnabled, Enum<?>[] inputTypes, Enum<?>[] outputTypes,
			boolean criticalOption, boolean bumpBasedOnHighestSlot, boolean buHighestSlotAsBump, int moduleTypeSlot,
			int xioPortEnabled, int[] autoScanDwell, String[] scriptText, int[][][] analogFR, boolean[][][] analogRFF,
			int[][] analogTFF) {
		super();
		if (only3kv1fileformat){
			param_version = 1;
			offset_chanparams = 16;
			recsiz_chanparams = 44;
		} else {
			param_version = 2;
			offset_chanparams = 32;
			recsiz_chanparams = 64;
		}
		// Example: version 2 with highestSlot 8 gives 32 + 8 * 64 = 544; version 1 gives 16 + 8 *
		// 44 = 368.
		int msgpaylen = offset_chanparams + (highestSlot * recsiz_chanparams);
		allocate((short) 1, (short) 62, msgpaylen);
		initFields(groupNumber, baseNumber, highestSlot, inputEnabled, outputEnabled, inputTypes, outputTypes, criticalOption,
				bumpBasedOnHighestSlot, buHighestSlotAsBump, moduleTypeSlot, xioPortEnabled, autoScanDwell, scriptText, analogFR, analogRFF, analogTFF);
	}


	public RackConfigRecord(byte[] source, int srcpos) {
		super(source, srcpos);
		param_version = getLayoutVersion();
		// Any stored version of 1 or less, including 0, is read with the version 1 layout.
		if (param_version <= 1) {
			offset_chanparams = 16;
			recsiz_chanparams = 44;
		} else {
			offset_chanparams = 32;
			recsiz_chanparams = 64;
		}
	}
	
	
	public byte getGroupNumber() {
		return readByte(0);
	}
	
	
	public byte getBaseNumber() {
		return readByte(1);
	}
	
	
	public byte getLayoutVersion() {
		return readByte(2);
	}
	
	
	public byte getHighestSlot() {
		return readByte(3);
	}
	
	
	public boolean isCriticalOption() {
		return readByte(15) == 1;
	}
	
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(", groupNumber=");
		buf.append(getGroupNumber());
		buf.append(", baseNumber=");
		buf.append(getBaseNumber());
		buf.append(", highestSlot=");
		buf.append(getHighestSlot());
		buf.append(", criticalOption=");
		buf.append(isCriticalOption());

		return buf.toString();
	}


	private void initFields(byte groupNumber, byte baseNumber, byte highestSlot, boolean[] inputEnabled, boolean[] outputEnabled,
			Enum<?>[] inputTypes, Enum<?>[] outputTypes, boolean criticalOption, boolean bumpBasedOnHighestSlot,
			boolean buHighestSlotAsBump, int moduleTypeSlot, int xioPortEnabled, int[] autoScanDwell, String[] scriptText,
			int[][][] analogFR, boolean[][][] analogRFF, int[][] analogTFF) {
		setGroupNumber(groupNumber);
		setBaseNumber(baseNumber);
		// Writing param_version here is what lets the parsing constructor choose the same layout
		// again.
		writeByte(2, (byte) param_version);
		setHighestSlot(highestSlot);
		setModuleTypes(inputEnabled, outputEnabled, inputTypes, outputTypes);
		setCriticalOption(criticalOption);
		// Slot flags and the int at 20 are written only for version 2, where the channel blocks
		// start at 32 instead of 16.
		if (param_version > 1) {
			setSlotFlags(bumpBasedOnHighestSlot, buHighestSlotAsBump, moduleTypeSlot);
			writeInt(20, xioPortEnabled);
		}
		setChannelConfigs(highestSlot, autoScanDwell, scriptText, analogFR, analogRFF, analogTFF);
		rewind();
	}
	
	
	private void setGroupNumber(byte groupNumber) {
		writeByte(0, groupNumber);
	}
	
	
	private void setBaseNumber(byte baseNumber) {
		writeByte(1, baseNumber);
	}
	
	
	private void setHighestSlot(byte highestSlot) {
		writeByte(3, highestSlot);
	}
	
	
	/**
	 * Runs over inputEnabled.length slots, so the other three arrays need at least that many
	 * entries.
	 */
	private void setModuleTypes(boolean[] inputEnabled, boolean[] outputEnabled, Enum<?>[] inputTypes, Enum<?>[] outputTypes) {

		// set type for input and output modules
		for (int ox = 0; ox < inputEnabled.length; ox++) {
			
			// set module enabled flags
			int modtyp = 0;
			// Bit 0 marks an enabled input and bit 1 an enabled output. Example: enabled input
			// only, input type name containing "discrete", no output type gives 1 | 4 = 5.
			if (inputEnabled[ox]) modtyp |= 1;
			if (outputEnabled[ox]) modtyp |= 2;
			
			// encode the input and output module types from the enum names
			String type = inputTypes[ox] == null ? "" : inputTypes[ox].name().toLowerCase();
			Predicate<String> isHybrid = s -> s.contains("hybrid");
			Predicate<String> isReal = s -> s.contains("float");
			Predicate<String> isInt = s -> s.contains("int");
			Predicate<String> isDiscrete = s -> s.contains("discrete");
			// Names are tested in the order hybrid, float, int, discrete, so a name containing
			// both "hybrid" and "int" gets the hybrid bits; a null type or none of these words
			// adds nothing.
			if (isHybrid.test(type)) modtyp |= 72;
			else if (isReal.test(type)) modtyp |= 12;
			else if (isInt.test(type)) modtyp |= 8;
			else if (isDiscrete.test(type)) modtyp |= 4;

			type = outputTypes[ox] == null ? "" : outputTypes[ox].name().toLowerCase();
			// Output types use bits 4 and 5 as input types use bits 2 and 3; -96 as a byte is
			// 0xA0, setting bits 5 and 7.
			if (isHybrid.test(type)) modtyp |= -96;
			else if (isReal.test(type)) modtyp |= 48;
			else if (isInt.test(type)) modtyp |= 32;
			else if (isDiscrete.test(type)) modtyp |= 16;

			// Slots 0 to 10 go to bytes 4 to 14, and slots from 11 start at byte 24, since 13 + 11
			// = 24.
			writeByte((ox < 11 ? 4 : 13) + ox, (byte) modtyp);
		}
	}
	
	
	private void setCriticalOption(boolean criticalOption) {
		writeByte(15, criticalOption ? (byte) 1 : (byte) 0);
	}
	
	
	private void setSlotFlags(boolean bumpBasedOnHighestSlot, boolean buHighestSlotAsBump, int moduleTypeSlot) {
 		int slotFlags = moduleTypeSlot;
		// moduleTypeSlot forms the low bits and the two flags set bits 15 and 14 before truncation
		// to a short.
		if (bumpBasedOnHighestSlot) slotFlags |= 0x8000;
		if (buHighestSlotAsBump) slotFlags |= 0x4000;
		writeShort(16, (short)slotFlags);
	}
	
	
	private void setChannelConfigs(byte highestSlot, int[] autoScanDwell, String[] scriptText, int[][][] analogFR,
			boolean[][][] analogRFF, int[][] analogTFF) {
		for (int cx = 0; cx < highestSlot; cx++) {
			int[][] fr_lohi = analogFR[cx];
			if (fr_lohi != null) {
				// Slots with a null analogFR entry are skipped. Example: version 2, slot 3 starts
				// at 32 + 3 * 64 = 224.
				int srcpos = offset_chanparams + (cx * recsiz_chanparams);
				int[] range32 = fr_lohi[0];
				int[] range16 = fr_lohi[1];
				int unscaled_min32 = range32[0];
				int unscaled_max32 = range32[1];
				int scaled_min32 = range32[2];
				int scaled_max32 = range32[3];
	
				writeInt(srcpos + 0, autoScanDwell[cx]);
				// A scaled limit of 0 falls back to the unscaled limit: scaled min 0 with unscaled
				// min 10 writes 10, scaled min 5 writes 5.
				writeInt(srcpos + 4, scaled_min32 != 0 ? scaled_min32 : unscaled_min32);
				writeInt(srcpos + 8, scaled_max32 != 0 ? scaled_max32 : unscaled_max32);
				writeInt(srcpos + 12, range32[4]);
				writeInt(srcpos + 16, range32[5]);
				int unscaled_min16 = range16[0];
				int unscaled_max16 = range16[1];
				int scaled_min16 = range16[2];
				int scaled_max16 = range16[3];
				
				writeShort(srcpos + 20, (short) (scaled_min16 != 0 ? scaled_min16 : unscaled_min16));
				writeShort(srcpos + 22, (short) (scaled_max16 != 0 ? scaled_max16 : unscaled_max16));
				writeShort(srcpos + 24, (short) range16[4]);
				writeShort(srcpos + 26, (short) range16[5]);
				writeBytesCount(srcpos + 28, scriptText[cx].getBytes(), 15);
				// Byte +43 is the last byte of a 44-byte version 1 block.
				writeByte(srcpos + 43, (byte)0);
	
				// Version 2 extends each block to 64 bytes: flag shorts at +44 and +46, unscaled
				// limits at +48 to +59, zero bytes at +60 to +63.
				if (param_version > 1) {
					boolean[][] rffArr = analogRFF[cx];
					boolean[] bit15Flags = rffArr[0], bit14Flags = rffArr[1];
					int[] tfflags = analogTFF[cx];
	
					int tffflag16 = tfflags[0];
					// Each flag short starts from its analogTFF value and takes bits 15 and 14
					// from the two analogRFF rows at the same index.
					if (bit15Flags[0]) tffflag16 |= 0x8000;
					if (bit14Flags[0]) tffflag16 |= 0x4000;
					writeShort(srcpos + 44, (short) tffflag16);
	
					tffflag16 = tfflags[1];
					if (bit15Flags[1]) tffflag16 |= 0x8000;
					if (bit14Flags[1]) tffflag16 |= 0x4000;
					writeShort(srcpos + 46, (short) tffflag16);

					// unscaled values are only written when a scaled value is set
					writeInt(srcpos + 48, unscaled_min32 != 0 && scaled_min32 != 0 ? unscaled_min32 : 0);
					writeInt(srcpos + 52, unscaled_max32 != 0 && scaled_max32 != 0 ? unscaled_max32 : 0);
					writeShort(srcpos + 56, (short) (unscaled_min16 != 0 && scaled_min16 != 0 ? unscaled_min16 : 0));
					writeShort(srcpos + 58, (short) (unscaled_max16 != 0 && scaled_max16 != 0 ? unscaled_max16 : 0));
					byte[] padding_zero = new byte[4];
					Arrays.fill(padding_zero, (byte) 0);
					writeBytes(srcpos + 60, padding_zero);
				}
			}
		}
	}
	
}
